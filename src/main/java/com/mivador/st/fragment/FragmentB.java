/*
 * Lists the municipalities of the department picked earlier in the wizard and records the one the
 * user taps. Each time the page becomes visible, setMenuVisibility reads the department from the
 * hosting WizardContentActivity and starts GetDataTask, and a pull-to-refresh starts the same
 * task. The task's onPostExecute queries that department's rows into the shared cursor field and
 * binds them to the list. Item clicks read that cursor and write the choice both to the database
 * opened in onCreateView and to the activity.
 */
package com.mivador.st.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivador.st.R;
import com.mivador.st.activity.WizardContentActivity;
import com.mivador.st.adapter.CursorListAdapter;
import com.mivador.st.dao.BDMunicipioDao;
import com.mivador.st.dao.DaoMaster;
import com.mivador.st.dao.DaoSession;
import com.mivador.st.util.conect;

import java.util.Vector;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class FragmentB extends Fragment implements OnRefreshListener {
	ListView listado;
	conect conect;
	String departamento;
	WizardContentActivity activity;
	public Vector<Long> id = new Vector<Long>();
	public Vector<String> nombre = new Vector<String>();
	CursorListAdapter adapter;
	TextView test1;
	/**
	 * Passed to GetDataTask by setMenuVisibility. This class leaves it at 0, so a page show opens
	 * the progress dialog, while a pull-to-refresh passes 1 instead.
	 */
	int r;
	private PullToRefreshLayout mPullToRefreshLayout;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private BDMunicipioDao municipioDao;
	RelativeLayout conection, emp;
	public ProgressDialog loading;
	private SQLiteDatabase db;
	int parametro;
	String iddepartamento;
	/**
	 * Replaced (and the previous one closed) on every load. Item clicks read the cursor the list
	 * shows, the one loaded last.
	 */
	Cursor cursor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_b, container, false);
		activity = (WizardContentActivity) getActivity();
		conect = new conect();
		mPullToRefreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.id.layoutTiendas1);
		emp = (RelativeLayout) rootView.findViewById(R.id.emp);
		conection = (RelativeLayout) rootView.findViewById(R.id.conection);
		listado = (ListView) rootView.findViewById(R.id.listview1);
		test1 = (TextView) rootView.findViewById(R.id.test1);
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "tecla-db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		municipioDao = daoSession.getMunicipioDao();
		// Pulling either the list or the empty view calls onRefreshStarted on this fragment.
		ActionBarPullToRefresh.from(getActivity())
				.theseChildrenArePullable(R.id.listview1,
						android.R.id.empty).listener(this)
				.setup(mPullToRefreshLayout);
		listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position doubles as the cursor row, which holds because the adapter is
				// built over this same cursor.
				seleccionarMunicipio(position, cursor);
			}
		});

		return rootView;
	}

	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		// Needs onCreateView to have set activity and test1 before the page turns visible.
		if (visible) {
			// String.valueOf turns a null into the text "null", so a missing department is
			// queried as "null" rather than passed as null.
			iddepartamento = String.valueOf(activity.getIddepartamento());
			departamento = String.valueOf(activity.getDepartamento());
			test1.setText(departamento);
			// The task keeps its own copy of the department id, so a later page show does not
			// change a task already running.
			new GetDataTask(r, iddepartamento).execute();
			Log.i("idDepartamento", iddepartamento);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		conect.verificaConexion(getActivity());

	}

	/**
	 * Acts only at the row equal to position. For example, a tap on position 3 moves to row 3 and
	 * uses its column 0 as the municipality id and its column 2 as the name.
	 */
	private void seleccionarMunicipio(int position, Cursor cursor) {
		for (int k = 0; k < cursor.getCount(); k++) {
			cursor.moveToPosition(k);
			if (position == k) {
				ContentValues valor = new ContentValues();
				// Clears estado on every MUNICIPIO row, since there is no where clause. After the
				// second update, only the tapped row of this department holds 1.
				valor.put("estado", "0");
				db.update("MUNICIPIO", valor, null, null);
				ContentValues valor1 = new ContentValues();
				valor1.put("estado", "1");
				db.update("MUNICIPIO", valor1, "idDepartamento = ? AND id = ?",
						new String[] { String.valueOf(iddepartamento), cursor.getString(0) });
				activity.setIdmunicipio(cursor.getString(0));
				activity.setMunicipio(cursor.getString(2));
				activity.getViewPager().setCurrentItem(2);
				activity.mostrarPaso3();
			}

		}
		// Runs whatever the loop found, so the wizard moves to page index 2 even when position
		// matched no row.
		activity.getViewPager().setCurrentItem(2);
		activity.mostrarPaso3();
	}

	@Override
	public void onRefreshStarted(View view) {
		new GetDataTask(1, iddepartamento).execute();

	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		int resultado;
		String iddepartamento;
		int r;
		
		public GetDataTask(int r, String iddepartamento) {
			this.iddepartamento = iddepartamento;
			this.r = r;
		}

		@Override
		protected void onPreExecute() {
			if (r != 1) {
				try {
					loading = new ProgressDialog(getActivity());
					loading.setMessage("Loading");
					loading.setCancelable(false);
					loading.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
		
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (resultado == 0) {
				conection.setVisibility(View.GONE);
				emp.setVisibility(View.GONE);
				// Closing the old cursor before replacing the field leaves only the cursor now
				// shown open.
				if (cursor != null) {
					cursor.close();
				}
				cursor = db.query(municipioDao.getTablename(), municipioDao.getAllColumns(), "idDepartamento = ?",
							new String[] { String.valueOf(iddepartamento) }, null, null, null);
				
				// When the department has no rows, the list is emptied.
				if (cursor.moveToFirst()) {
					adapter = new CursorListAdapter(getActivity(),
							cursor);
					listado.setAdapter(adapter);
					listado.setVerticalScrollBarEnabled(false);
				} else {
					listado.setAdapter(null);
				}
			} else if (resultado == 1) {
				emp.setVisibility(View.GONE);
			} else if (resultado == 2) {
				emp.setVisibility(View.GONE);
			} else if (resultado == 15) {
				Toast.makeText(getActivity(), R.string.nohayinternet,
						Toast.LENGTH_LONG).show();
				conection.setVisibility(View.VISIBLE);
			}
			else {
				conection.setVisibility(View.VISIBLE);
			}
			// Mirrors onPreExecute: the dialog exists only when r is not 1, and a refresh run ends
			// the pull indicator instead.
			if(r!=1){loading.dismiss();
			}else{
				mPullToRefreshLayout.setRefreshComplete();}
		}
	}
}

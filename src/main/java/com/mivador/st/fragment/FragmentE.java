/*
 * Final wizard step: it sends the chosen municipality and the selected list to a remote service,
 * then leaves the wizard. Each time the page becomes visible, setMenuVisibility reopens the
 * database, reads the push token from the first row of the push table and takes the chosen
 * municipality and list from the activity. Done starts PostTask, whose doInBackground posts
 * through MR03_PostConfiguracionMunicipio. When the returned error is 0, onPostExecute marks each
 * listed id with estado 2 in the db field, opens MainActivity and finishes this activity. The db
 * field must therefore still be open when the task ends.
 */
package com.mivador.st.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivador.st.R;
import com.mivador.st.activity.MainActivity;
import com.mivador.st.activity.WizardContentActivity;
import com.mivador.st.dao.BDMunicipioDao;
import com.mivador.st.dao.BDPushDao;
import com.mivador.st.dao.DaoMaster;
import com.mivador.st.dao.DaoSession;
import com.mivador.st.util.conect;
import com.mivador.st.ws.MR03_PostConfiguracionMunicipio;

import java.util.ArrayList;

public class FragmentE extends Fragment {
	WizardContentActivity activity;
	EditText edit_registro;
	private KeyListener originalKeyListener;
	Button btnRegistrar, btnDone, imageView4;
	public ProgressDialog loading;
	String token, municipio;
	ArrayList<String> municipios = new ArrayList<String>();
	conect conect;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private BDMunicipioDao municipioDao;
	TextView test1, test2, test3, test4;
	private BDPushDao pushDao;
	int variableAtras;
	View v;
	MR03_PostConfiguracionMunicipio postMunicipio;
	Cursor cursor;
	private SQLiteDatabase db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_e, container, false);

		activity = (WizardContentActivity) getActivity();
		conect = new conect();
		
		btnDone = (Button) rootView.findViewById(R.id.btnDone);
	
		return rootView;
	}

	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		if (visible) {
			// The database of the previous showing is replaced by this one.
			if (db != null) {
				db.close();
			}
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(),
					"tecla-db", null);
			db = helper.getWritableDatabase();
			 daoMaster = new DaoMaster(db);
			daoSession = daoMaster.newSession();
			municipioDao = daoSession.getMunicipioDao();
			pushDao = daoSession.getPushDao();
			cursor = db.query(pushDao.getTablename(),
					pushDao.getAllColumns(), null, null, null, null, null);
			// Expects at least one row in the push table, because the token is read from column 1
			// of the first row.
			cursor.moveToFirst();
			token = cursor.getString(1);
			cursor.close();
			municipio = activity.getIdmunicipio();
			municipios = activity.getMunicipios();
			// The listener is re-registered on each showing. It reads the token, municipio and
			// municipios fields at click time, so each post uses the values from the latest
			// showing.
			btnDone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new PostTask(token, municipio, municipios).execute();	
					
				}
			});
		
		}
	
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	
	}

	public class PostTask extends AsyncTask<Void, Void, Void> {
		String token, municipio;
		/**
		 * error starts at 3, not 0, so only a returned 0 counts as success.
		 */
		int alerta,error=3;
		ArrayList<String> municipios = new ArrayList<String>();
		public PostTask(String token, String municipio,
				ArrayList<String> municipios) {
			this.token = token;
			this.municipio = municipio;
			this.municipios = municipios;
		}

		@Override
		protected void onPreExecute() {
			try {
				loading = new ProgressDialog(getActivity());
				loading.setMessage("Cargando");
				loading.setCancelable(false);
				loading.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread. The result code is copied from the service object's error
			// field after PostSolicitud returns.
			postMunicipio = new MR03_PostConfiguracionMunicipio(token, municipio, municipios);
			postMunicipio.PostSolicitud();
			error = postMunicipio.error;
			Log.i("AsynTask",String.valueOf(postMunicipio.error));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (error == 0) {
				Log.d("POST", "DONEEEEEEEEEEEEEEEEEEEEEE");
				// Marks each sent municipality with estado 2. For example, a list of two ids
				// causes two updates, each matched on id only.
				for(int i= 0; i<municipios.size(); i++){
					ContentValues valor1 = new ContentValues();
				    valor1.put("estado", "2");
				    db.update("MUNICIPIO",valor1,"id = ?",new String[] { String.valueOf(municipios.get(i)) });
				}
	
				// Finishing the wizard activity after starting MainActivity keeps Back from
				// returning to the wizard.
				Intent i = new Intent(getActivity(), MainActivity.class);
				startActivity(i);
				getActivity().finish();
			
				
			} else {
				Toast.makeText(getActivity(), R.string.nohayinternet,
						Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed on both success and failure.
			loading.dismiss();
		}

	
	}
	
	

}

/*
 * Offers every municipality row whose estado is 0 as a tag in a CollectionPicker and collects the
 * ids the user selects. onActivityCreated reads the rows once, fills the picker and closes both
 * the cursor and the database before the user interacts. Each click on a tag adds its id to
 * municipios or removes it, depending on the tag's new selected state. The Done button hands that
 * list to the hosting activity and advances the wizard to page index 4.
 */
package com.mivador.st.fragment;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.librarytag.CollectionPicker;
import com.example.librarytag.Item;
import com.example.librarytag.OnItemClickListener;
import com.mivador.st.R;
import com.mivador.st.activity.WizardContentActivity;
import com.mivador.st.adapter.CursorListAdapter;
import com.mivador.st.dao.BDMunicipioDao;
import com.mivador.st.dao.DaoMaster;
import com.mivador.st.dao.DaoSession;
import com.mivador.st.util.conect;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class FragmentD extends Fragment {
	WizardContentActivity activity;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private BDMunicipioDao municipioDao;
	Cursor cursor;
	private SQLiteDatabase db;
	TextView test1,test2,test3;
	CollectionPicker mPicker;
	public ProgressDialog loading;
	RelativeLayout conection,emp;
	private PullToRefreshLayout mPullToRefreshLayout;
	CursorListAdapter adapter;
	ListView listado;
	conect conect;
	int counter;
	ArrayList<String> municipios = new ArrayList<String>();
	public Vector<Long> idSelected = new Vector<Long>();
	Button btnDone;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_d,
				container, false);
		activity=(WizardContentActivity)getActivity();
	
		return rootView;
	}
	
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The picker and button are looked up through the activity's view hierarchy, which
		// includes this fragment's view once onCreateView has returned.
		mPicker = (CollectionPicker) getActivity().findViewById(R.id.collection_item_picker);
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "tecla-db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		municipioDao = daoSession.getMunicipioDao();
		cursor = db.query(municipioDao.getTablename(), municipioDao
				.getAllColumns(), "estado = 0", null, null, null, null);
		List<Item> items = new ArrayList<Item>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			// Each tag pairs column 0 as its id with column 2 as its label.
			items.add(new Item(cursor.getString(0), cursor.getString(2)));
		}
		cursor.close();
		// Items hold plain strings, so the cursor and database can be closed before the picker is
		// filled.
		db.close();
		mPicker.setItems(items);
		mPicker.setOnItemClickListener(new OnItemClickListener() {
			public void onClick(Item selectedItem, int itemIndex) {
				// remove drops the first equal id string. Selecting, deselecting and reselecting
				// one tag therefore leaves it in the list once.
				if (selectedItem.isSelected) {
					counter++;
					municipios.add(selectedItem.id);
				} else {
					counter--;
					municipios.remove(selectedItem.id);
				}
			}
		});
		btnDone = (Button) getActivity().findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty list is passed as is when nothing was selected.
				activity.setMunicipios(municipios);
				activity.getViewPager().setCurrentItem(4);
				activity.mostrarPaso5();
			}
		});
	}
	}

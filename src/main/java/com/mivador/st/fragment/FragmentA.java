/*
 * Loads a list of departments in the background and shows their names in a pull-to-refresh list.
 * Tapping a name hands its id and name to the hosting WizardContentActivity and moves that
 * activity's pager to the second page. GetDataTask runs once when the activity is created, with a
 * blocking progress dialog, and again on each pull-to-refresh, without the dialog. The task fills
 * idDepartamento and Departamento from the service object, and onPostExecute uses its error code
 * to choose which of the empty and connection views to show. The two vectors stay paired by index,
 * so a list position maps to one id and one name.
 */
package com.mivador.st.fragment;

import android.app.ProgressDialog;
import android.database.Cursor;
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
import android.widget.Toast;

import com.mivador.st.R;
import com.mivador.st.activity.WizardContentActivity;
import com.mivador.st.adapter.ArrayListAdapter;
import com.mivador.st.util.conect;
import com.mivador.st.ws.MR09_GetDepartamentoMunicipio;

import java.util.Vector;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class FragmentA extends Fragment implements OnRefreshListener {

	
	public Vector<Long> idDepartamento = new Vector<Long>();//ID
    public Vector<String> Departamento = new Vector<String>();//NOMBRE
    public ProgressDialog loading;
    MR09_GetDepartamentoMunicipio getDepartamento;
    ListView listado;
    ArrayListAdapter adapter;
    RelativeLayout emp;
    RelativeLayout conection;
    Cursor cursor;
    conect conect;
	WizardContentActivity activity;
	private PullToRefreshLayout mPullToRefreshLayout;

	String[] nombre = new String[] {"La Libertad"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_a, container,
				false);
		// The cast requires the host to be a WizardContentActivity. seleccionarDepartamento later
		// calls that activity's setters and pager through this field.
		activity=(WizardContentActivity) getActivity();
		conect =new conect();
		mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.layoutTiendas);
		emp=(RelativeLayout)rootView.findViewById(R.id.emp);
		conection=(RelativeLayout)rootView.findViewById(R.id.conection);
		listado=(ListView) rootView.findViewById(R.id.listview);
		
		// Both the list and the empty view can start a pull, so a refresh is possible even when
		// the list shows nothing.
		ActionBarPullToRefresh.from(getActivity())
        .theseChildrenArePullable(new int[] { R.id.listview, android.R.id.empty })
        .listener(this)
        .setup(mPullToRefreshLayout);
		return rootView;
	}
	
	@Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The first load uses mode 0, which shows the progress dialog; pull-to-refresh uses mode
		// 1.
		new GetDataTask(0).execute();
		
		// The listener reads the vectors when the tap happens, so it sees the lists from the last
		// successful load.
		listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seleccionarDepartamento(position,idDepartamento,Departamento);
            }
        });
		
	}
	
	/**
	 * The loop acts only when position equals an index below ids.size(). A tap at position 2 uses
	 * ids.get(2) and nombres.get(2), and a position past the end does nothing. The id and name are
	 * set before the pager moves to page 1 and mostrarPaso2 runs.
	 */
	private void seleccionarDepartamento( int position,Vector<Long> ids,Vector<String> nombres) {
        for(int k = 0; k < ids.size();k++) {
            if(position == k) {
            	activity.setIddepartamento(ids.get(k).toString());
            	activity.setDepartamento(nombres.get(k));
            	activity.getViewPager().setCurrentItem(1);
                activity.mostrarPaso2();
            }
        }
    }


	@Override
	public void onRefreshStarted(View view) {
		new GetDataTask(1).execute();		
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * A value of 1 marks a pull-to-refresh run; any other value shows the progress dialog and
         * later dismisses it.
         */
        int r;
        public GetDataTask(int r2) {
			r=r2;
		}
        @Override
        protected void onPreExecute() {
            try {
            	if(r!=1) {
			        loading = new ProgressDialog(getActivity());
			        loading.setMessage("Cargando");
			        loading.setCancelable(false);
			        loading.show();
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int resultado;
        @Override
        protected Void doInBackground(Void... params) {
    		Log.d("paso","paso");	
    		getDepartamento = new MR09_GetDepartamentoMunicipio();
    		getDepartamento.getMunicipios(getActivity());
    		// onPostExecute branches on the same code. Only 0 causes the service's lists to be
    		// copied in.
    		resultado=getDepartamento.error;

            if(resultado==0) {
            	// The vectors are swapped for the service's own objects, and only on success. With
            	// any other code the earlier lists and adapter stay in place.
            	idDepartamento =getDepartamento.id;	
        		Departamento =  getDepartamento.departamento;
        		
        	
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
        	// Code 0 hides both status views and binds a new adapter. Codes 1 and 2 hide only the
        	// empty view. Code 15 shows a toast and the connection view, and any other code shows
        	// the connection view.
        	if (resultado == 0) {
				
					conection.setVisibility(View.GONE);
					emp.setVisibility(View.GONE);

					adapter = new ArrayListAdapter(getActivity(),Departamento);
	        	   	listado.setAdapter(adapter);
	        	   	listado.setVerticalScrollBarEnabled(false);
	        	   
			} else if (resultado == 1) {
				emp.setVisibility(View.GONE);
			} else if (resultado == 2) {
				emp.setVisibility(View.GONE);
			} else if(resultado==15){
				Toast.makeText(getActivity(), "No hay conexi\u00c3\u00b3n!", Toast.LENGTH_LONG).show();
				conection.setVisibility(View.VISIBLE);
			} else {
				conection.setVisibility(View.VISIBLE);
			}
        	 // Ends the same indicator that was started: the dialog for the first load, or the
        	 // pull-to-refresh header for mode 1.
        	 if(r!=1) {
		        	loading.dismiss();
		     } else {
	        		mPullToRefreshLayout.setRefreshComplete();
	         }
        }

    }
	
}

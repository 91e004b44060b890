/*
 * Shows the settings screen as a three-row list, each row with an icon and a label, and opens a
 * different activity for the row that is tapped. onCreateView inflates the layout and sets the
 * action bar title and up button. It then fills mList with one map per row from the label strings
 * and icon_values and binds that list through a SimpleAdapter. The click listener maps row
 * positions 0, 1 and 2 to the notification, municipios-of-interest and change-municipality
 * activities.
 */
package com.mivador.st.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mivador.st.R;
import com.mivador.st.activity.CambiarMunicipalidadActivity;
import com.mivador.st.activity.ConfiguracionNotificacionActivity;
import com.mivador.st.activity.MunicipiosInteresActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Configuracion_Fragment extends Fragment{

	String[] values;
	ListView listview;
	ActionBar actionbar;
	/**
	 * Read alongside values in onCreateView: entry i is the icon for label i. Both arrays must
	 * keep the same length and the order of the positions handled by the click listener.
	 */
	int[] icon_values ={R.drawable.img_notificaciones,R.drawable.img_interes,R.drawable.img_municipalidad};
	private final String LABEL = "label";
	private final String ICON = "icon";
	private List<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
	
	/**
	 * from and to pair by index: ICON goes to R.id.icon and LABEL goes to R.id.label.
	 * SimpleAdapter reads the ICON string as a drawable resource id.
	 */
	String[] from = new String[]{ICON, LABEL};
	int[] to = new int[]{R.id.icon,R.id.label};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_configuracion, container, false);
		listview = (ListView) rootView.findViewById(R.id.list);
		// The cast requires the host activity to be an ActionBarActivity; any other host throws
		// ClassCastException here.
		actionbar = ((ActionBarActivity)getActivity()).getSupportActionBar(); 	
		actionbar.setTitle(R.string.configuracion);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		values = new String[] {getActivity().getResources().getString(R.string.notificaciones), 
							   getActivity().getResources().getString(R.string.municipiosinteres), 
							   getActivity().getResources().getString(R.string.cambiarmunicipalidad)};

		// mList outlives the view, so a recreated view starts it again.
		mList.clear();
		for(int i=0;i<values.length;i++){
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put(LABEL, values[i]);
            // The map holds only strings, so the resource id is stored as its decimal text.
            hm.put(ICON, Integer.toString(icon_values[i]) );
            mList.add(hm);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), mList, R.layout.item_configuration, from, 
                to);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener( new AdapterView.OnItemClickListener(){
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Positions follow the order of values, so reordering that array changes which
				// activity each row opens. Any position other than 0, 1 or 2 does nothing.
				if(position==0){		
					Intent iNotificacion = new Intent(getActivity(),ConfiguracionNotificacionActivity.class);
					startActivity(iNotificacion);
				}else if(position==1){
					Intent iInteres = new Intent(getActivity(),MunicipiosInteresActivity.class);
					startActivity(iInteres);
				}else if(position==2){
					Intent iCambiar = new Intent(getActivity(),CambiarMunicipalidadActivity.class);
					startActivity(iCambiar);
				}
				
			}
			
		});	
		return rootView;
	}
	
	/**
	 * This override and onCreate only call the superclass and add no behavior.
	 */
	@Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

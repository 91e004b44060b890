package com.mivador.st.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivador.st.R;
import com.mivador.st.activity.WizardContentActivity;

/**
 * Wizard page 2 (step 3): shows the main municipio picked on page 1 and moves on to page 3.
 */
public class FragmentC extends Fragment {
	WizardContentActivity activity;
	TextView municipio;
	Button btnSiguiente;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_c, container, false);
		activity = (WizardContentActivity) getActivity();
		municipio = (TextView) rootView.findViewById(R.id.municipio);
		municipio.setText(activity.getMunicipio());
		btnSiguiente = (Button) rootView.findViewById(R.id.btnSiguiente);
		btnSiguiente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getViewPager().setCurrentItem(3);
				activity.mostrarPaso4();
			}
		});
		return rootView;
	}

	/**
	 * The pager builds this page before the municipio is picked, so the name is read again each
	 * time the page is shown. This can run before onCreateView.
	 */
	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		if (visible && municipio != null) {
			municipio.setText(activity.getMunicipio());
		}
	}
}

/*
 * Adapts a Vector of strings to a list, putting each string into the R.id.nombre TextView of an
 * item_lista row.
 */
package com.mivador.st.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.mivador.st.R;

import java.util.Vector;

/**
 * One item_lista row per string.
 */
public class ArrayListAdapter extends ArrayAdapter<String> {

	public ArrayListAdapter(Context context, Vector<String> nombres) {
		super(context, R.layout.item_lista, R.id.nombre, nombres);
	}
}

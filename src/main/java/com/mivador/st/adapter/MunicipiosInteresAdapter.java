package com.mivador.st.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * The municipios of interest in the swipe list: one name per row, as CursorListAdapter.
 */
public class MunicipiosInteresAdapter extends CursorListAdapter {

	public MunicipiosInteresAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}
}

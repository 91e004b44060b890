package com.mivador.st.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivador.st.R;

/**
 * One row per cursor row, showing column 2 (the name). A BaseAdapter, not a CursorAdapter: the
 * tables' key column is "id", not the "_id" CursorAdapter requires.
 */
public class CursorListAdapter extends BaseAdapter {
	Context context;
	Cursor cursor;

	public CursorListAdapter(Context context, Cursor cursor) {
		this.context = context;
		this.cursor = cursor;
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		cursor.moveToPosition(position);
		return cursor.getString(2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lista, parent, false);
		}
		((TextView) convertView.findViewById(R.id.nombre)).setText((String) getItem(position));
		return convertView;
	}
}

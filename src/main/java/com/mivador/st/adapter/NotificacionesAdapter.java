/*
 * Binds each row of a notification cursor to an item_notificacion view, reusing recycled views,
 * and takes the row icon from an array the caller passes in. It keeps the count and cursor
 * handling of CursorListAdapter and overrides only getView.
 */
package com.mivador.st.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivador.st.R;

/**
 * FEED rows: titulo [1], mensaje [2], fecha [6], and the icon img[tipoalerta - 1] when tipoalerta
 * [3] is 1 to 4 (no icon otherwise).
 */
public class NotificacionesAdapter extends CursorListAdapter {
	int[] img;

	public NotificacionesAdapter(Context context, Cursor cursor, int[] img) {
		super(context, cursor);
		this.img = img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notificacion, parent, false);
		}
		// The cursor is shared by all rows, so it must be moved to this row before any column is
		// read.
		cursor.moveToPosition(position);
		((TextView) convertView.findViewById(R.id.titulo)).setText(cursor.getString(1));
		((TextView) convertView.findViewById(R.id.mensaje)).setText(cursor.getString(2));
		((TextView) convertView.findViewById(R.id.fecha)).setText(cursor.getString(6));
		// Example: tipoalerta 3 shows img[2]. A value of 0 or 5 sets resource 0, which also clears
		// an icon left on a recycled view.
		int tipoalerta = cursor.getInt(3);
		((ImageView) convertView.findViewById(R.id.imagen))
				.setImageResource(tipoalerta >= 1 && tipoalerta <= 4 ? img[tipoalerta - 1] : 0);
		return convertView;
	}
}

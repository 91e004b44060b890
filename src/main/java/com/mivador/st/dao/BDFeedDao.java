/*
 * greenDAO mapping between BDFeed and the ten-column FEED table. bindValues fills statement slots
 * 1 to 10 and readEntity reads cursor columns offset to offset+9. Both follow the order of the
 * Properties ordinals and of CREATE TABLE, so a new column must go in the same place in all four.
 * The two primitive fields are always bound and read without a null check; every other field is
 * bound only when it is non-null.
 */
package com.mivador.st.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Dao of the FEED table. The column order is the cursor index order the app reads.
 */
public class BDFeedDao extends AbstractDao<BDFeed, Long> {

	public static final String TABLENAME = "FEED";

	public static class Properties {
		/**
		 * The ordinal is the column's position. NotificacionesAdapter reads cursor indexes 1, 2, 3
		 * and 6 by this order: titulo, mensaje, tipoalerta and fecha.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "id");
		public final static Property Titulo = new Property(1, String.class, "titulo", false, "titulo");
		public final static Property Mensaje = new Property(2, String.class, "mensaje", false, "mensaje");
		public final static Property Tipoalerta = new Property(3, int.class, "tipoalerta", false, "tipoalerta");
		public final static Property Municipio = new Property(4, int.class, "municipio", false, "municipio");
		public final static Property Text = new Property(5, String.class, "text", false, "text");
		public final static Property Fecha = new Property(6, String.class, "fecha", false, "fecha");
		public final static Property Longitud = new Property(7, Double.class, "longitud", false, "longitud");
		public final static Property Latitud = new Property(8, Double.class, "latitud", false, "latitud");
		public final static Property Orden = new Property(9, Long.class, "orden", false, "orden");
	}

	public BDFeedDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The column order here must match the ordinals above and the bind and read indexes below.
		db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLENAME + " (" +
				"id INTEGER PRIMARY KEY, titulo TEXT, mensaje TEXT, tipoalerta INTEGER, municipio INTEGER, " +
				"text TEXT, fecha TEXT, longitud REAL, latitud REAL, orden INTEGER)");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + TABLENAME);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, BDFeed entity) {
		// Cleared first so null fields bind as NULL rather than keeping a value from an earlier
		// use of the statement.
		stmt.clearBindings();
		if (entity.getId() != null) stmt.bindLong(1, entity.getId());
		if (entity.getTitulo() != null) stmt.bindString(2, entity.getTitulo());
		if (entity.getMensaje() != null) stmt.bindString(3, entity.getMensaje());
		// Bound without a null check because getTipoalerta and getMunicipio return primitives.
		stmt.bindLong(4, entity.getTipoalerta());
		stmt.bindLong(5, entity.getMunicipio());
		if (entity.getText() != null) stmt.bindString(6, entity.getText());
		if (entity.getFecha() != null) stmt.bindString(7, entity.getFecha());
		if (entity.getLongitud() != null) stmt.bindDouble(8, entity.getLongitud());
		if (entity.getLatitud() != null) stmt.bindDouble(9, entity.getLatitud());
		// Example: an entity with orden null leaves slot 10 unbound, and after the clear above it
		// is stored as NULL.
		if (entity.getOrden() != null) stmt.bindLong(10, entity.getOrden());
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// A NULL key column gives a null key, not 0.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected BDFeed readEntity(Cursor cursor, int offset) {
		BDFeed entity = new BDFeed();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, BDFeed entity, int offset) {
		// Read with no null branch because setId takes a primitive long.
		entity.setId(cursor.getLong(offset));
		entity.setTitulo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setMensaje(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		// The two primitive columns are read with getInt and no isNull check, because their
		// setters cannot take null.
		entity.setTipoalerta(cursor.getInt(offset + 3));
		entity.setMunicipio(cursor.getInt(offset + 4));
		entity.setText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setFecha(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		// Longitud and latitud keep null for a NULL column instead of becoming 0.0.
		entity.setLongitud(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
		entity.setLatitud(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
		entity.setOrden(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
	}

	@Override
	protected Long updateKeyAfterInsert(BDFeed entity, long rowId) {
		// id is INTEGER PRIMARY KEY, so the rowId returned by the insert is the id.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(BDFeed entity) {
		// A null entity gives a null key instead of throwing.
		return entity == null ? null : entity.getId();
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}

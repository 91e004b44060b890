/*
 * greenDAO mapping between BDMapsFeed and the nine-column MAPSFEED table, keyed by orden instead
 * of an id. bindValues fills statement slots 1 to 9 and readEntity reads cursor columns offset to
 * offset+8, both in the Properties order. Every field is nullable here: each one is bound only
 * when it is non-null and read back as null from a NULL column.
 */
package com.mivador.st.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Dao of the MAPSFEED table, keyed by orden. The column order is the cursor index order the app
 * reads.
 */
public class BDMapsFeedDao extends AbstractDao<BDMapsFeed, Long> {

	public static final String TABLENAME = "MAPSFEED";

	public static class Properties {
		/**
		 * orden is ordinal 0 and is marked as the primary key, so getKey, readKey and
		 * updateKeyAfterInsert all work on it.
		 */
		public final static Property Orden = new Property(0, Long.class, "orden", true, "orden");
		public final static Property Encabezado = new Property(1, String.class, "encabezado", false, "encabezado");
		public final static Property Texto = new Property(2, String.class, "texto", false, "texto");
		public final static Property Tipoalerta = new Property(3, Integer.class, "tipoalerta", false, "tipoalerta");
		public final static Property Municipio = new Property(4, Integer.class, "municipio", false, "municipio");
		public final static Property Text = new Property(5, String.class, "text", false, "text");
		public final static Property Fecha = new Property(6, String.class, "fecha", false, "fecha");
		public final static Property Longitud = new Property(7, Double.class, "longitud", false, "longitud");
		public final static Property Latitud = new Property(8, Double.class, "latitud", false, "latitud");
	}

	public BDMapsFeedDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// orden is the INTEGER PRIMARY KEY, so it is the row id. The column order must match the
		// ordinals, bind indexes and read offsets.
		db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLENAME + " (" +
				"orden INTEGER PRIMARY KEY, encabezado TEXT, texto TEXT, tipoalerta INTEGER, municipio INTEGER, " +
				"text TEXT, fecha TEXT, longitud REAL, latitud REAL)");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + TABLENAME);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, BDMapsFeed entity) {
		// Cleared first so a null field binds as NULL instead of a value from an earlier entity.
		stmt.clearBindings();
		if (entity.getOrden() != null) stmt.bindLong(1, entity.getOrden());
		if (entity.getEncabezado() != null) stmt.bindString(2, entity.getEncabezado());
		if (entity.getTexto() != null) stmt.bindString(3, entity.getTexto());
		// The Integer is unboxed and widened to long for bindLong, which is why the null check
		// comes first.
		if (entity.getTipoalerta() != null) stmt.bindLong(4, entity.getTipoalerta());
		if (entity.getMunicipio() != null) stmt.bindLong(5, entity.getMunicipio());
		if (entity.getText() != null) stmt.bindString(6, entity.getText());
		if (entity.getFecha() != null) stmt.bindString(7, entity.getFecha());
		if (entity.getLongitud() != null) stmt.bindDouble(8, entity.getLongitud());
		if (entity.getLatitud() != null) stmt.bindDouble(9, entity.getLatitud());
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// A NULL key column gives a null key, not 0.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected BDMapsFeed readEntity(Cursor cursor, int offset) {
		BDMapsFeed entity = new BDMapsFeed();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, BDMapsFeed entity, int offset) {
		// Example: with offset 0, orden comes from column 0 and latitud from column 8.
		entity.setOrden(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setEncabezado(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setTexto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		// Checked for NULL because the field is an Integer; a NULL column stays null instead of
		// becoming 0.
		entity.setTipoalerta(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setMunicipio(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		entity.setText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setFecha(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setLongitud(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
		entity.setLatitud(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
	}

	@Override
	protected Long updateKeyAfterInsert(BDMapsFeed entity, long rowId) {
		// The new rowId becomes orden, since orden is the INTEGER PRIMARY KEY.
		entity.setOrden(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(BDMapsFeed entity) {
		// A null entity gives a null key instead of throwing.
		return entity == null ? null : entity.getOrden();
	}

	@Override
	protected boolean isEntityUpdateable() {
		// True lets AbstractDao update rows that are already stored, not only insert new ones.
		return true;
	}
}

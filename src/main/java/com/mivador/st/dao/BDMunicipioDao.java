/*
 * greenDAO mapping between BDMunicipio and the five-column MUNICIPIO table. bindValues fills
 * statement slots 1 to 5 and readEntity reads cursor columns offset to offset+4, both in the
 * Properties order. Each field is bound only when it is non-null, and a NULL column is read back
 * as null.
 */
package com.mivador.st.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Dao of the MUNICIPIO table. The column order is the cursor index order the app reads.
 */
public class BDMunicipioDao extends AbstractDao<BDMunicipio, Long> {

	public static final String TABLENAME = "MUNICIPIO";

	public static class Properties {
		/**
		 * The ordinal is the column's position: nombre is ordinal 2, so a cursor over this table
		 * has the name at index 2.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "id");
		public final static Property IdDepartamento = new Property(1, Long.class, "idDepartamento", false, "idDepartamento");
		public final static Property Nombre = new Property(2, String.class, "nombre", false, "nombre");
		public final static Property Departamento = new Property(3, String.class, "departamento", false, "departamento");
		public final static Property Estado = new Property(4, Long.class, "estado", false, "estado");
	}

	public BDMunicipioDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// id is the INTEGER PRIMARY KEY, so it is the row id. The column order must match the
		// ordinals and the bind and read indexes.
		db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLENAME + " (" +
				"id INTEGER PRIMARY KEY, idDepartamento INTEGER, nombre TEXT, departamento TEXT, estado INTEGER)");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + TABLENAME);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, BDMunicipio entity) {
		// Cleared first so a null field binds as NULL rather than a value left in the statement.
		stmt.clearBindings();
		if (entity.getId() != null) stmt.bindLong(1, entity.getId());
		if (entity.getIdDepartamento() != null) stmt.bindLong(2, entity.getIdDepartamento());
		if (entity.getNombre() != null) stmt.bindString(3, entity.getNombre());
		if (entity.getDepartamento() != null) stmt.bindString(4, entity.getDepartamento());
		// Slot 5 is ordinal 4 plus one. A null estado is stored as NULL, not 0.
		if (entity.getEstado() != null) stmt.bindLong(5, entity.getEstado());
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// A NULL key column gives a null key, not 0.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected BDMunicipio readEntity(Cursor cursor, int offset) {
		BDMunicipio entity = new BDMunicipio();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, BDMunicipio entity, int offset) {
		// Example: with offset 0, id comes from column 0 and estado from column 4, each checked
		// for NULL first.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setIdDepartamento(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setNombre(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setDepartamento(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setEstado(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
	}

	@Override
	protected Long updateKeyAfterInsert(BDMunicipio entity, long rowId) {
		// id is the INTEGER PRIMARY KEY, so the rowId returned by the insert is the id.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(BDMunicipio entity) {
		// A null entity gives a null key instead of throwing.
		return entity == null ? null : entity.getId();
	}

	@Override
	protected boolean isEntityUpdateable() {
		// True lets AbstractDao update stored rows, for example when estado changes.
		return true;
	}
}

/*
 * greenDAO mapping between BDBienvenida and the BIENVENIDA table. The static methods create and
 * drop the table. bindValues writes an entity into an insert or update statement, and readEntity
 * and readKey rebuild it from a cursor starting at a given offset. updateKeyAfterInsert copies the
 * new row id back into the entity.
 */
package com.mivador.st.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Dao of the BIENVENIDA table: [0] id, [1] estado.
 */
public class BDBienvenidaDao extends AbstractDao<BDBienvenida, Long> {

	/**
	 * The table name shared by createTable and dropTable.
	 */
	public static final String TABLENAME = "BIENVENIDA";

	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "id");
		public final static Property Estado = new Property(1, Long.class, "estado", false, "estado");
	}

	public BDBienvenidaDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// Example: with ifNotExists true this runs CREATE TABLE IF NOT EXISTS BIENVENIDA (...), so
		// a second call does nothing instead of failing.
		db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLENAME + " (" +
				"id INTEGER PRIMARY KEY, estado INTEGER)");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + TABLENAME);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, BDBienvenida entity) {
		// The statement may be reused, so old bindings are cleared first; a null field then stays
		// NULL instead of keeping the previous entity's value.
		stmt.clearBindings();
		// Bind indexes start at 1, one above the property ordinal: Id (ordinal 0) binds to 1 and
		// Estado (ordinal 1) binds to 2.
		if (entity.getId() != null) stmt.bindLong(1, entity.getId());
		if (entity.getEstado() != null) stmt.bindLong(2, entity.getEstado());
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// A NULL key column gives a null key, not 0.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected BDBienvenida readEntity(Cursor cursor, int offset) {
		BDBienvenida entity = new BDBienvenida();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, BDBienvenida entity, int offset) {
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setEstado(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
	}

	@Override
	protected Long updateKeyAfterInsert(BDBienvenida entity, long rowId) {
		// id is INTEGER PRIMARY KEY, so SQLite's rowId is the id itself.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(BDBienvenida entity) {
		return entity == null ? null : entity.getId();
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}

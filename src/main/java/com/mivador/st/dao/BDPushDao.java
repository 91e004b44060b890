/*
 * Maps BDPush entities to rows of the PUSH table, whose key is the id column. Columns keep one
 * order, id, token and estado, across Properties, createTable, bindValues and readEntity. Writes
 * bind by 1-based statement index and reads go by cursor offset. After an insert, the id column
 * holds the new rowid and the entity gets that value.
 */
package com.mivador.st.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Dao of the PUSH table: [0] id, [1] token, [2] estado.
 */
public class BDPushDao extends AbstractDao<BDPush, Long> {

	public static final String TABLENAME = "PUSH";

	public static class Properties {
		/**
		 * The ordinals 0 to 2 must match the column order in createTable and the offsets that
		 * readEntity uses; true marks Id as the primary key.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "id");
		public final static Property Token = new Property(1, String.class, "token", false, "token");
		public final static Property Estado = new Property(2, Long.class, "estado", false, "estado");
	}

	public BDPushDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLENAME + " (" +
				"id INTEGER PRIMARY KEY, token TEXT, estado INTEGER)");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + TABLENAME);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, BDPush entity) {
		// Old values are cleared first, so that a null field of this entity binds SQL NULL instead
		// of a value left from an earlier entity on a reused statement.
		stmt.clearBindings();
		// Bind indices are 1-based, one more than each property ordinal: id 1, token 2, estado 3.
		if (entity.getId() != null) stmt.bindLong(1, entity.getId());
		if (entity.getToken() != null) stmt.bindString(2, entity.getToken());
		if (entity.getEstado() != null) stmt.bindLong(3, entity.getEstado());
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// A NULL id column gives a null key instead of the 0 that getLong would return.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected BDPush readEntity(Cursor cursor, int offset) {
		BDPush entity = new BDPush();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, BDPush entity, int offset) {
		// The offset is where this entity's columns begin in the cursor row: id at offset, token
		// at offset + 1, estado at offset + 2.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setEstado(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
	}

	@Override
	protected Long updateKeyAfterInsert(BDPush entity, long rowId) {
		// The id column is INTEGER PRIMARY KEY, so it holds the rowid; the value is copied into
		// the entity so that later updates and deletes find the row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(BDPush entity) {
		return entity == null ? null : entity.getId();
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}

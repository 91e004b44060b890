package com.mivador.st.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry point of the database: registers the five daos and builds sessions on one database.
 */
public class DaoMaster extends AbstractDaoMaster {

	public static final int SCHEMA_VERSION = 1;

	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		BDFeedDao.createTable(db, ifNotExists);
		BDMapsFeedDao.createTable(db, ifNotExists);
		BDMunicipioDao.createTable(db, ifNotExists);
		BDPushDao.createTable(db, ifNotExists);
		BDBienvenidaDao.createTable(db, ifNotExists);
	}

	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		BDFeedDao.dropTable(db, ifExists);
		BDMapsFeedDao.dropTable(db, ifExists);
		BDMunicipioDao.dropTable(db, ifExists);
		BDPushDao.dropTable(db, ifExists);
		BDBienvenidaDao.dropTable(db, ifExists);
	}

	/**
	 * A new database gets every table and the single PUSH row (id 1, empty token, notifications
	 * on) that getToken and getEstadoNotificar read.
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createAllTables(db, false);
			db.execSQL("INSERT INTO " + BDPushDao.TABLENAME + " (id, token, estado) VALUES (?, ?, ?)",
					new Object[] { 1, "", 1 });
		}
	}

	/**
	 * On upgrade all tables are dropped and created again, so every stored row is lost.
	 */
	public static class DevOpenHelper extends OpenHelper {

		public DevOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(BDFeedDao.class);
		registerDaoClass(BDMapsFeedDao.class);
		registerDaoClass(BDMunicipioDao.class);
		registerDaoClass(BDPushDao.class);
		registerDaoClass(BDBienvenidaDao.class);
	}

	public DaoSession newSession() {
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}
}

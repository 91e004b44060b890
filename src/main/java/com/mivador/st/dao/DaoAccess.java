package com.mivador.st.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Wraps one writable database opened through DaoMaster and offers typed queries over the FEED,
 * MAPSFEED, MUNICIPIO and PUSH tables. DaoInstantiate must run before any other method, because
 * every query uses db and the dao fields it sets.
 */
public class DaoAccess {
	
	 private DaoSession daoSession;
	 public BDFeedDao feeddao;
	 public BDMapsFeedDao mapsfeeddao;
	 public BDMunicipioDao municipiodao;
	 public BDPushDao pushdao;
	 public BDBienvenidaDao bienvenidadao;
	 
	 private SQLiteDatabase db;
	 private DaoMaster daoMaster;
	 /**
	  * Each query replaces this field. A cursor already handed to a caller stays usable, but this
	  * field only points at the latest one. Methods that return a value close their cursor.
	  */
	 Cursor cursor;

	 public DaoAccess() {
	}
		 
	 /**
	  * The order is required: the database is opened (or created as "tecla-db") first, DaoMaster
	  * is built on it, and the session is built from DaoMaster before the daos can be read.
	  */
	 public void DaoInstantiate(Context context)
	 {	
		 //Crear base de datos
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "tecla-db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		feeddao = daoSession.getBDFeedDao();
		municipiodao = daoSession.getMunicipioDao();
		pushdao = daoSession.getPushDao();
		bienvenidadao= daoSession.getBienvenidaDao();
		mapsfeeddao = daoSession.getBDMapsFeedDao();
	 }	

	 public void SaveFeed(String id,String titulo,String mensaje,String fecha)
	 {
		BDFeed feed = new BDFeed();
		// The new id is one past the highest id in FEED, so the id of a deleted row is not reused.
		feed.setId(DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(id), 0) + 1 FROM FEED", null));
		feed.setTitulo(titulo);
		feed.setMensaje(mensaje);
		feed.setFecha(fecha);
		feeddao.insert(feed);
	 }

	 //OBTENER ULTIMOS FEED
	 public Cursor getFeed()
	 {
		// Rows come back ordered by fecha descending. The cursor is already on the first row, or
		// past the end when the table is empty.
		cursor = db.query(feeddao.getTablename(), feeddao.getAllColumns(), null,null,null,null,"fecha DESC");
		cursor.moveToFirst();
		return cursor;
	 }
	 
	 //OBTENER ULTIMOS MAPSFEED
	 public Cursor getMapsFeed()
	 {
		cursor = db.query(mapsfeeddao.getTablename(), mapsfeeddao.getAllColumns(), null,null,null,null,null);
		cursor.moveToFirst();
		return cursor;
	 }
	 
	 //OBTENER DUPLICADOS
	 public void getDuplicate(String titulo)
	 {

		 cursor = db.query(feeddao.getTablename(), feeddao.getAllColumns(), "titulo = ?",new String[]{String.valueOf(titulo)},null,null,null);
		 cursor.moveToFirst();
		 // This only acts when more than one row shares the title. Zero or one match leaves the
		 // table untouched.
		 if(cursor.getCount() > 1)
		 {
			 for(int i=0;i <cursor.getCount();i++)
			 {
				 if(i != 0)
				 {
					 cursor.moveToNext();
					 DeleteFeed(cursor.getInt(0));

				 }
			 }
		 }
	 }
	 
	 //ELIMINAR ITEM DE FEED
	public boolean DeleteFeed(int id)
	  { 
	      // It returns true when at least one row with this id was removed, and false when none
	      // matched.
	      return  db.delete("FEED",  "id"+"=" + id,null) > 0;
	  }

	 //OBTENER FEED POR TIPOALERTA
	 public Cursor getFeedTipoalerta(int tipoalerta)
	 {
		cursor = db.query(feeddao.getTablename(), feeddao.getAllColumns(), "tipoalerta="+tipoalerta,null,null,null,null);
		cursor.moveToFirst();
		return cursor;
	 }  	
	  
	 //OBTENER MAPSFEED POR TIPOALERTA
	 public Cursor getMapsFeedTipoalerta(int tipoalerta)
	 {
		cursor = db.query(mapsfeeddao.getTablename(), mapsfeeddao.getAllColumns(), "tipoalerta="+tipoalerta,null,null,null,null);
		cursor.moveToFirst();
		return cursor;
	 }
	 
	 //OBTENER FEED POR MUNICIPIO
	 public Cursor getFeedMunicipio(int municipio)
	 {
		cursor = db.query(feeddao.getTablename(), feeddao.getAllColumns(), "municipio = "+municipio,null,null,null,null);
		cursor.moveToFirst();
		return cursor;
	 } 

	 public Cursor getFeedById(int id)
	 {
		cursor = db.query(feeddao.getTablename(), feeddao.getAllColumns(), "orden="+id,null,null,null,null);
		cursor.moveToFirst();
		return cursor;
	 }
	  
	 //OBTENER FEED POR TIPOALERTA Y POR MUNICIPIO
	 public Cursor getFeedTipoAlertaDoubleFilter(int tipoalerta,int municipio)
	 {
		 Log.i("getFeedTipoAlertaDoubleFilter",tipoalerta + " ---- " + municipio);
		 // A value of 0 means "no filter" for that field. When both are 0 every row matches.
		 if (municipio == 0 && tipoalerta == 0)
		 {
			cursor = db.query(feeddao.getTablename(), feeddao.getAllColumns(), null,null,null,null,null);
		 }else if (municipio == 0 )
		 {
			cursor = db.query(feeddao.getTablename(), feeddao.getAllColumns(), "tipoalerta="+tipoalerta,null,null,null,null);
		 }else if(tipoalerta == 0)
		 {
			cursor = db.query(feeddao.getTablename(), feeddao.getAllColumns(), "municipio="+municipio,null,null,null,null);
		 }else
		 {
			cursor = db.query(feeddao.getTablename(), feeddao.getAllColumns(), "tipoalerta="+tipoalerta + " AND municipio="+municipio,null,null,null,null);
		 }
		 
		 cursor.moveToFirst();
		 return cursor;
	 }  
	  
	 //NOMBRE DE MUNICIPIO POR ID
	 public String getMunicipioZona(int municipio)
	 {
		cursor = db.query(municipiodao.getTablename(), municipiodao.getAllColumns(), "id="+municipio,null,null,null,null); 
				cursor.moveToFirst();
		// Column 2 is read as the name. A matching row is required, since with none the cursor has
		// no current row and getString throws.
		String nombre = cursor.getString(2);
		cursor.close();
		return nombre;
	 }
	 
	 //OBTENER MUNICIPIO PRINCIPAL
	 public String getMunicipioPrincipal()
	 {
		// estado marks the role of a municipio: 1 is the principal one, 2 is one of interest, and
		// 0 is neither.
		cursor = db.query(municipiodao.getTablename(), municipiodao.getAllColumns(), "estado = 1",null,null,null,null); 
		cursor.moveToFirst();
		String id = cursor.getString(0);
		cursor.close();
		return id;
	 }
	
	 //OBTENER MUNICIPIOS DE INTERES
	 public Cursor getMunicipios()
	 {
		cursor = db.query(municipiodao.getTablename(), municipiodao.getAllColumns(), "estado = 2",null,null,null,null); 
		cursor.moveToFirst();
		return cursor;
	 }

	 //OBTENER ESTADO DE GETMUNICIPIO
	 public boolean getEstadoMun(){
		 boolean estado;
		 // This returns true when at least one municipio has estado 0.
		 cursor = db.query(municipiodao.getTablename(), municipiodao.getAllColumns(), "estado = 0",null,null,null,null); 
		 if(cursor.getCount() == 0){ estado = false;}
		 else{ estado = true;	 }
		 cursor.close();
		return estado;
	 }
	 
	 public boolean getEstadoInicio(){
		 boolean estado;
		 cursor = db.query(municipiodao.getTablename(), municipiodao.getAllColumns(), "estado = 1",null,null,null,null); 
		 if(cursor.getCount() == 0){ estado = false;}
		 else{ estado = true;	 }
		 cursor.close();
		return estado;
	 }
	 //OBTENER MUNICIPIOS CON ESTADO 0 Y 2
	 public Cursor getMunicipiosCambiar()
	 {
		// Descending order lists the estado 2 rows before the estado 0 rows.
		cursor = db.query(municipiodao.getTablename(), municipiodao.getAllColumns(), "estado IN('0','2')",null,null,null,"estado Desc"); 
		cursor.moveToFirst();
		return cursor;
	 }
	 //BORRAR MUNICIPIO
	 public void deleteMunicipio(String value)
	 {
		 
		 // The row is not removed. Its estado is reset to 0 so that it leaves the interest and
		 // principal lists.
		 ContentValues valor = new ContentValues();//Creo una coleccion de valores para almacenarla en la base de datos.
		 valor.put("estado","0");//Asigno los valores que voy a actualizar.
		 //La siguiente sentencia actualiza el registro de la base de datos cuyo id sea igual a value.
		 db.update("MUNICIPIO", valor,"id = " +value,null);
		 
	 }
	 public void cambiarMunicipio(String value)
	 {
		 
		 ContentValues valor = new ContentValues();//Creo una coleccion de valores para almacenarla en la base de datos.
		 valor.put("estado","1");//Asigno los valores que voy a actualizar.
		 //La siguiente sentencia actualiza el registro de la base de datos cuyo id sea igual a value.
		 db.update("MUNICIPIO", valor,"id = " +value,null);
		 
	 }
	 
	 //OBTENER MUNICIPIOS PARA EL MAPA
		 public String[] getMunicipiosMapa()
		 {
			// Ascending estado puts the principal municipio (1) first. getMunicipiosNombresMapa
			// runs the same query, so both arrays line up index by index.
			cursor = db.query(municipiodao.getTablename(), municipiodao.getAllColumns(), "estado IN('1','2')",null,null,null,"estado ASC"); 
			Log.i("count",""+cursor.getCount());
			String[] municipios = new String[cursor.getCount()];
			for(int i=0;i<cursor.getCount();i++)
			{
				 cursor.moveToPosition(i);
				 Log.i("municipios id",cursor.getString(0)+"   "+cursor.getString(4));
				 municipios[i]=cursor.getString(0);
			}
			cursor.close();
			return municipios;
		}
		 
		 //OBTENER MUNICIPIOS PARA EL MAPA
		 public String[] getMunicipiosNombresMapa()
		 {
			cursor = db.query(municipiodao.getTablename(), municipiodao.getAllColumns(), "estado IN('1','2')",null,null,null,"estado ASC"); 
			Log.i("count",""+cursor.getCount());
			String[] municipiosnombres = new String[cursor.getCount()];
			for(int i=0;i<cursor.getCount();i++)
			{
				 cursor.moveToPosition(i);
				 Log.i("municipios id",cursor.getString(0)+"   "+cursor.getString(4));
				 municipiosnombres[i]=cursor.getString(2);
			}
			cursor.close();
			return municipiosnombres;
			
		}
	 //DATOS DE TOKEN
	 public String getToken()
	 {
		// PUSH is read as a single row: column 1 holds the token and column 2 holds the notify
		// state.
		cursor = db.query(pushdao.getTablename(), pushdao.getAllColumns(), null,null,null,null,null); 
		cursor.moveToFirst();
		String token = cursor.getString(1);
		cursor.close();
		return token;
	 }
	 
	 public int getEstadoNotificar()
	 {
		cursor = db.query(pushdao.getTablename(), pushdao.getAllColumns(), null,null,null,null,null); 
		cursor.moveToFirst();
		int estado = cursor.getInt(2);
		cursor.close();
		return estado;
	 }
	 
	 /**
	  * With no where clause, every PUSH row receives the token.
	  */
	 public void setToken(String token)
	 {
		 ContentValues valor = new ContentValues();//Creo una coleccion de valores para almacenarla en la base de datos.
		 valor.put("token", token);//Asigno los valores que voy a actualizar.
		 //La siguiente sentencia actualiza todos los registros de la tabla PUSH.
		 db.update("PUSH", valor,null,null); 
		 
		 
	 }
	 
	 public void setEstadoNotificar(int estado)
	 {
		 ContentValues valor = new ContentValues();//Creo una coleccion de valores para almacenarla en la base de datos.
		 valor.put("estado", estado);//Asigno los valores que voy a actualizar.
		 //La siguiente sentencia actualiza todos los registros de la tabla PUSH.
		 db.update("PUSH", valor,null,null); 
	 }
	 
	 /**
	  * After this call, every query fails until DaoInstantiate opens the database again.
	  */
	 public void closeDataBase()
	 { 
		 db.close(); 
         
     } 
	 public boolean isopen()
	 { 
		 return db.isOpen(); 
         
     } 
	 
}

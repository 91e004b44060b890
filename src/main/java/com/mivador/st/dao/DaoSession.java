/*
 * Builds one greenDAO session over an open SQLiteDatabase that holds the five DAOs for the feed,
 * municipio, push, bienvenida and maps-feed entities. The constructor copies each DAO's
 * configuration from the map it is given, gives each copy its own identity scope of the requested
 * type, builds the DAO on that copy and registers it by entity class with the base session.
 * clear() empties those five identity scopes, and the getters return the DAOs built in the
 * constructor.
 */
package com.mivador.st.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig feedConfig;
	private final BDFeedDao feeddao;
	private final BDMunicipioDao municipiodao;
    private final DaoConfig municipioConfig;
    private final DaoConfig pushConfig;
	private final BDPushDao pushdao;
    private final DaoConfig bienvenidaConfig;
	private final BDBienvenidaDao bienvenidadao;
    private final DaoConfig mapsfeedConfig;
	private final BDMapsFeedDao mapsfeeddao;
	

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold a config for each of the five DAO classes. A missing one makes get
        // return null, and clone then throws. The cloned config keeps the identity scope set up
        // here local to this session.
        feedConfig = daoConfigMap.get(BDFeedDao.class).clone();
        feedConfig.initIdentityScope(type);
        
        municipioConfig = daoConfigMap.get(BDMunicipioDao.class).clone();
        municipioConfig.initIdentityScope(type);

        pushConfig = daoConfigMap.get(BDPushDao.class).clone();
        pushConfig.initIdentityScope(type);
        
        bienvenidaConfig = daoConfigMap.get(BDBienvenidaDao.class).clone();
        bienvenidaConfig.initIdentityScope(type);
        
        mapsfeedConfig = daoConfigMap.get(BDMapsFeedDao.class).clone();
        mapsfeedConfig.initIdentityScope(type);

        feeddao = new BDFeedDao(feedConfig, this);
        municipiodao = new BDMunicipioDao(municipioConfig, this);
        pushdao = new BDPushDao(pushConfig, this);
        bienvenidadao = new BDBienvenidaDao(bienvenidaConfig,this);
        mapsfeeddao = new BDMapsFeedDao(mapsfeedConfig, this);

        // Registering by entity class lets the base session's generic entity methods find the
        // matching DAO.
        registerDao(BDFeed.class, feeddao);
        registerDao(BDMunicipio.class,municipiodao);
        registerDao(BDPush.class,pushdao);
        registerDao(BDBienvenida.class,bienvenidadao);
        registerDao(BDMapsFeed.class,mapsfeeddao);
    }
    
    /**
     * Only the cached entity objects are dropped and the database rows are left alone, so later
     * loads build fresh objects from the tables.
     */
    public void clear() {
        feedConfig.getIdentityScope().clear();
        municipioConfig.getIdentityScope().clear();
        pushConfig.getIdentityScope().clear();
        bienvenidaConfig.getIdentityScope().clear();
        mapsfeedConfig.getIdentityScope().clear();
       
    }

    public BDFeedDao getBDFeedDao() {
        return feeddao;
    }
    
    public BDMunicipioDao getMunicipioDao()
    {
    	return municipiodao;
    }

    public BDPushDao getPushDao()
    {
    	return pushdao;
    }
    
    public BDBienvenidaDao getBienvenidaDao()
    {
    	return bienvenidadao;
    }
    
    public BDMapsFeedDao getBDMapsFeedDao()
    {
    	return mapsfeeddao;
    }
}

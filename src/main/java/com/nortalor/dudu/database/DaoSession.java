/*
 * Holds one CacheDataDao bound to the given database. The DAO is built from a cloned copy of the
 * shared DaoConfig, so its identity scope belongs to this session alone. clear empties that scope
 * and leaves the stored rows untouched.
 */
package com.nortalor.dudu.database;

import com.nortalor.dudu.entity.CacheData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cacheDataDaoConfig;

    private final CacheDataDao cacheDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line out of the config map shared
        // with other sessions. The map must contain a CacheDataDao entry, or the clone call fails
        // on null.
        cacheDataDaoConfig = daoConfigMap.get(CacheDataDao.class).clone();
        cacheDataDaoConfig.initIdentityScope(type);

        cacheDataDao = new CacheDataDao(cacheDataDaoConfig, this);

        // Registration lets the base session route its generic entity calls for CacheData to this
        // DAO.
        registerDao(CacheData.class, cacheDataDao);
    }
    
    public void clear() {
        cacheDataDaoConfig.clearIdentityScope();
    }

    public CacheDataDao getCacheDataDao() {
        return cacheDataDao;
    }

}

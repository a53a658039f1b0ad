/*
 * Registers CacheDataDao as the only DAO for schema version 1. Sessions built by newSession share
 * this database and the DAO config map. The no-argument form uses a session-wide identity scope.
 * OpenHelper creates the table on a new database. On a version change it drops and recreates the
 * table, so cached rows do not survive an upgrade.
 */
package com.nortalor.dudu.database;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // A DAO must be registered here before sessions can hand it out.
        registerDaoClass(CacheDataDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the Session scope, one session returns the same object for the same row key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on a new database and drops and recreates them on a schema upgrade.
     */
    public static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false means the table is created without IF NOT EXISTS, which is fine because
            // onCreate runs only on a new database.
            CacheDataDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // true adds IF EXISTS, so dropping cannot fail when the table is missing.
            CacheDataDao.dropTable(db, true);
            onCreate(db);
        }
    }
}

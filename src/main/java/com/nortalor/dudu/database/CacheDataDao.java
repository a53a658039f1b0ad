/*
 * greenDAO data access object that maps CacheData entities to the CACHE_DATA table, whose columns
 * are _id, TASK_NO and CACHE_DATA. createTable and dropTable manage the schema. The bindValues
 * pair copies entity fields into statement parameters 1 to 3 for writes, and readKey and
 * readEntity read them back from a cursor starting at a given offset. Both use the same column
 * order as the Properties ordinals. After an insert, updateKeyAfterInsert writes the generated row
 * id back into the entity.
 */
package com.nortalor.dudu.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nortalor.dudu.entity.CacheData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table CACHE_DATA.
 */
public class CacheDataDao extends AbstractDao<CacheData, Long> {

    public static final String TABLENAME = "CACHE_DATA";

    /**
     * Properties of entity CacheData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the cursor offsets in readEntity and the bind indices minus
         * one in bindValues. Id is the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskNo = new Property(1, String.class, "taskNo", false, "TASK_NO");
        public final static Property CacheData = new Property(2, String.class, "cacheData", false, "CACHE_DATA");
    }


    public CacheDataDao(DaoConfig config) {
        super(config);
    }
    
    public CacheDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so it does nothing
        // on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TASK_NO is UNIQUE, so SQLite rejects a second plain insert with the same task number.
        // Rows whose task number is NULL do not conflict with each other.
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_NO\" TEXT UNIQUE ," + // 1: taskNo
                "\"CACHE_DATA\" TEXT);"); // 2: cacheData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheData entity) {
        // Statements are reused, and a null field skips its bind. The clear makes that parameter
        // NULL rather than leaving the previous entity's value in place.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column assigns a new id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskNo = entity.getTaskNo();
        if (taskNo != null) {
            stmt.bindString(2, taskNo);
        }
 
        String cacheData = entity.getCacheData();
        if (cacheData != null) {
            stmt.bindString(3, cacheData);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheData entity) {
        // Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement;
        // change the two together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskNo = entity.getTaskNo();
        if (taskNo != null) {
            stmt.bindString(2, taskNo);
        }
 
        String cacheData = entity.getCacheData();
        if (cacheData != null) {
            stmt.bindString(3, cacheData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column 0 of the entity's columns; offset shifts the read when those columns start
        // later in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CacheData readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order id, taskNo, cacheData. NULL columns stay null
        // instead of becoming 0 or an empty string.
        CacheData entity = new CacheData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // cacheData
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CacheData entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCacheData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CacheData entity, long rowId) {
        // Stores the SQLite row id on the entity, so from now on hasKey returns true and the
        // entity can be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CacheData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CacheData entity) {
        // An entity with no id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Sets up the greenDAO schema at version 3 with a single table, Mensaje, handled by MensajeDao,
 * and hands out sessions built from the registered DAO configs. SchemaOpenHelper is abstract, so a
 * subclass such as UpgradeOpenHelper opens the database and creates that table when the database
 * is new.
 */
package com.pelmetia.hunter.Clases;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public DaoMaster(Database db) {
        // Version 3 here and in SchemaOpenHelper are kept equal, so a schema change means raising
        // both.
        super(db, 3);
        registerDaoClass(MensajeDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        MensajeDao.createTable(db, ifNotExists);
    }

    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, 3);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 3");
            // A plain CREATE TABLE without IF NOT EXISTS is used because onCreate runs only on a
            // database that has no tables yet.
            createAllTables(db, false);
        }
    }
}

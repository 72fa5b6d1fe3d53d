package com.pelmetia.hunter.Clases;

import android.content.Context;
import android.util.Log;

public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, 3);
        registerDaoClass(MensajeDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        MensajeDao.createTable(db, ifNotExists);
    }

    public static abstract class SchemaOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, 3);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version 3");
            createAllTables(db, false);
        }
    }
}

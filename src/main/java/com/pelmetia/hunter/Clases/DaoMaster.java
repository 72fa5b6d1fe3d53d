package com.pelmetia.hunter.Clases;

import android.content.Context;
import android.util.Log;

public class DaoMaster extends j.a.a.b_2 {
    public DaoMaster(org.greenrobot.greendao.database.a_2 db) {
        super(db, 3);
        a(MensajeDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(a, j.a.a.h.d_2.Session, b);
    }

    public static void createAllTables(org.greenrobot.greendao.database.a_2 db, boolean ifNotExists) {
        MensajeDao.createTable(db, ifNotExists);
    }

    public static abstract class SchemaOpenHelper extends org.greenrobot.greendao.database.b_2 {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, 3);
        }

        @Override
        public void k(org.greenrobot.greendao.database.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version 3");
            createAllTables(db, false);
        }
    }
}

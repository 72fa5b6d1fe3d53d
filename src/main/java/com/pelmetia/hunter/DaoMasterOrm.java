package com.pelmetia.hunter;

import com.pelmetia.hunter.Clases.DaoMaster;
import com.pelmetia.hunter.Clases.DaoSession;
import com.pelmetia.hunter.Clases.UpgradeOpenHelper;

import e.a.c.a_2;

public class DaoMasterOrm extends a_2 {

    private DaoSession daoSession;

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UpgradeOpenHelper helper = new UpgradeOpenHelper(this, "dbalertas.db");
        DaoMaster masterDB = new DaoMaster(helper.j());
        daoSession = masterDB.newSession();
    }
}

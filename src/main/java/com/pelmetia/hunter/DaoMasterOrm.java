/*
 * Application class that opens "dbalertas.db" once at start-up and keeps one DaoSession for the
 * whole process. MainActivity casts getApplication() to this class to reach that session, so it
 * has to be the app's declared application class.
 */
package com.pelmetia.hunter;

import com.pelmetia.hunter.Clases.DaoMaster;
import com.pelmetia.hunter.Clases.DaoSession;
import com.pelmetia.hunter.Clases.UpgradeOpenHelper;

import io.flutter.app.FlutterApplication;

public class DaoMasterOrm extends FlutterApplication {

    private DaoSession daoSession;

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UpgradeOpenHelper helper = new UpgradeOpenHelper(this, "dbalertas.db");
        DaoMaster masterDB = new DaoMaster(helper.getWritableDb());
        daoSession = masterDB.newSession();
    }
}

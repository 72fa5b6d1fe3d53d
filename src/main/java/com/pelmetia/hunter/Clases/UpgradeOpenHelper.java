package com.pelmetia.hunter.Clases;

import android.content.Context;
import android.util.Log;

public class UpgradeOpenHelper extends DaoMaster.SchemaOpenHelper {

    public UpgradeOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void C(org.greenrobot.greendao.database.a_2 db, int oldVersion, int newVersion) {
        super.C(db, oldVersion, newVersion);
        Log.d("DEBUG", "DB_OLD_VERSION : " + oldVersion + ", DB_NEW_VERSION : " + newVersion);
        System.out.println("Vieja Versión:" + oldVersion + " Nueva Versión:" + newVersion);

    }
}

/*
 * Opens the app database with creation inherited from SchemaOpenHelper. On a version upgrade,
 * apart from the superclass call, it only logs the old and new version numbers and alters no table
 * itself.
 */
package com.pelmetia.hunter.Clases;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

public class UpgradeOpenHelper extends DaoMaster.SchemaOpenHelper {

    public UpgradeOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        Log.d("DEBUG", "DB_OLD_VERSION : " + oldVersion + ", DB_NEW_VERSION : " + newVersion);
        System.out.println("Vieja Versión:" + oldVersion + " Nueva Versión:" + newVersion);

    }
}

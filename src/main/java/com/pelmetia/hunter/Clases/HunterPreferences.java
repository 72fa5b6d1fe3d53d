/*
 * Wraps the private "Hunter" SharedPreferences file. Every write goes through one shared editor
 * and is committed synchronously. Reads fall back to an empty string or to false when a key is
 * absent.
 */
package com.pelmetia.hunter.Clases;

import android.content.Context;
import android.content.SharedPreferences;

public class HunterPreferences {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public HunterPreferences(Context context) {
        this.prefs = context.getSharedPreferences("Hunter", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        // commit() writes before returning, so a read made right afterwards sees the new value.
        editor.commit();
    }

    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getString(String key) {
        return this.prefs.getString(key, "");
    }

    public Boolean getBoolean(String key) {
        return this.prefs.getBoolean(key, false);
    }

    public void clearAll() {
        editor.clear();
        editor.commit();
    }


}

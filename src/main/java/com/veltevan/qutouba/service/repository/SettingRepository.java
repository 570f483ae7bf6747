/*
 * Stores boolean and long settings in the app's "Setting" SharedPreferences file. The preferences
 * object is fetched lazily through App.getInstance() and then reused; every getter and setter
 * calls ensurePrefs first, then reads with a caller-supplied default or writes through an editor.
 */
package com.veltevan.qutouba.service.repository;

import android.content.SharedPreferences;

import com.veltevan.qutouba.base.App;
import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.core.TaskDispatcher;

public class SettingRepository extends BaseRepository {

    private SharedPreferences prefs;

    public SettingRepository(ServiceManager manager, TaskDispatcher dispatcher) {
        super(manager, dispatcher);

        ensurePrefs();
    }

    /**
     * Fetches the preferences only once; later calls find the cached field and do nothing.
     */
    private void ensurePrefs(){
        if(prefs == null){
            // Mode 0 is Context.MODE_PRIVATE, so the file is visible only to this app.
            prefs = App.getInstance().getSharedPreferences("Setting", 0);
        }
    }

    public boolean getBoolean(String key, boolean def){
        ensurePrefs();
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value){
        ensurePrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getBoolean right after already sees the new value.
        editor.apply();
    }

    public long getLong(String key, long def){
        ensurePrefs();

        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value){
        ensurePrefs();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    @Override
    public void release() {

    }
}

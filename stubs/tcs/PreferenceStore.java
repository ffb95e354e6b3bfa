// Stand-in for the host app: a named preference store of the storage service, over SharedPreferences.
package tcs;

import android.content.SharedPreferences;

/**
 * Reads and writes single keys of a SharedPreferences; each put applies its own separate edit.
 */
public class PreferenceStore {

    private final SharedPreferences mPrefs;

    PreferenceStore(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }
}

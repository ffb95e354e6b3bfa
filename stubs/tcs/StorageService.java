// Stand-in for the host app: the storage service (id 9), giving preference stores over
// SharedPreferences and one SQLite DbService per database name.
package tcs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StorageService {

    private final Context mContext;
    private final Map<String, DbService> mDbServices = new HashMap<>();

    public StorageService(Context context) {
        mContext = context;
    }

    public PreferenceStore getPreferenceStore(String name) {
        return new PreferenceStore(mContext.getSharedPreferences(name, 0));
    }

    public synchronized DbService getDbService(String name) {
        DbService db = mDbServices.get(name);
        if (db == null) {
            db = new DbService(mContext, name);
            mDbServices.put(name, db);
        }
        return db;
    }
}

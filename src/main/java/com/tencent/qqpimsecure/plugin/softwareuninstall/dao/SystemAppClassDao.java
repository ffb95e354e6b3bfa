package com.tencent.qqpimsecure.plugin.softwareuninstall.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ClearSoftKey;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.SoftClear;

import java.util.ArrayList;
import java.util.List;

import tcs.DbService;
import tcs.StorageService;

/**
 * Stores system app classifications in the sw_system_app_class table of the "QQSecureProvider"
 * database.
 */
public class SystemAppClassDao {

	public static final String SYSTEM_APP_CLASS_TABLE = "sw_system_app_class";
	private static SystemAppClassDao mInstance = null;
	DbService mDbService;

	private SystemAppClassDao() {
		StorageService storageService =(StorageService) PiSoftwareUninstall.getInstance().getPluginContext().getService(9);
		mDbService=storageService.getDbService("QQSecureProvider");
	}

	public static SystemAppClassDao getInstance() {
		if (mInstance == null) {
			synchronized (SystemAppClassDao.class) {
				if (mInstance == null) {
					mInstance = new SystemAppClassDao();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Returns true only if the named table has at least one row. tableName is concatenated
	 * straight into the SQL, so it must be a known table name.
	 */
	public boolean isInitDatabase(String tableName) {
		boolean bool = false;
		String str = "SELECT count(*) FROM " + tableName;

		int i = 0;
		Cursor localCursor = mDbService.rawQuery(str);
		try {
			// The loop runs at most once; it serves only as a null guard around reading the first
			// row.
			while (localCursor != null) {
				if (localCursor.moveToNext()) {
					i = localCursor.getInt(0);
				}
				break;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if (localCursor != null) {
                localCursor.close();
            }
		}
		// Closes the database service after each query, so each call reopens it.
		mDbService.close();
		if (i > 0) {
			bool = true;
		}
		return bool;
	}

	private ContentValues loadContentValues(ContentValues values,
											SoftClear softClear) {
		values.clear();
		values.put("package_name", softClear.softKey.packageName);
		// The key's second field carries the certificate MD5, stored in the column cert_md5, and
		// loadSoftClearListInCache reads it back from that same column.
		values.put("cert_md5", softClear.softKey.appName);
		values.put("softare_type", softClear.softClearType);
		return values;
	}

	/**
	 * Deletes every row, then inserts the new list in one batch. The delete runs outside the
	 * batch, so if applyBatch fails the table is left empty. A null list throws after the delete
	 * has already run.
	 */
	public synchronized void saveSoftClearListInCache(
			List<SoftClear> softClearList) {
        mDbService.delete(SYSTEM_APP_CLASS_TABLE, null, null);
		ArrayList localArrayList = new ArrayList();
		for (SoftClear softClear : softClearList) {
			ContentValues localContentValues = new ContentValues();
			loadContentValues(localContentValues, softClear);
            ContentProviderOperation providerOperation = ContentProviderOperation.newInsert(mDbService.getTableUri(SYSTEM_APP_CLASS_TABLE)).withValues(localContentValues).build();
            localArrayList.add(providerOperation);
		}
        mDbService.applyBatch(localArrayList);
	}

	public int getCount() {
		int i = 0;
		String str = "SELECT count(*) FROM sw_system_app_class";
		Cursor localCursor = mDbService.rawQuery(str);
		try {
			while (localCursor != null) {
				if (localCursor.moveToNext()) {
					i = localCursor.getInt(0);
				}
				break;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if (localCursor != null) {
                localCursor.close();
            }
		}
		mDbService.close();
		// Clamps a negative or unread count to 0.
		if (i <= 0) {
			i = 0;
		}
		return i;
	}

	public List<SoftClear> loadSoftClearListInCache() {
		// Rows come back in id order, which fixes the first-match order that
		// SystemAppClassListCache uses.
		String query = "SELECT * FROM sw_system_app_class ORDER BY id ASC";
		Cursor queryCursor = mDbService.rawQuery(query);
		List<SoftClear> softClearList = new ArrayList<>();
		try {
			while (queryCursor != null && queryCursor.moveToNext()) {
				SoftClear softClear = new SoftClear();
				ClearSoftKey clearSoftKey = new ClearSoftKey();
				clearSoftKey.packageName = queryCursor.getString(queryCursor.getColumnIndex("package_name"));
				clearSoftKey.appName = queryCursor.getString(queryCursor.getColumnIndex("cert_md5"));
				softClear.softKey = clearSoftKey;
				// The type is read as a string and parsed. A bad value throws, which ends the
				// loop; rows read before it are still returned.
				softClear.softClearType = Integer.parseInt(queryCursor.getString(queryCursor.getColumnIndex("softare_type")));
				softClearList.add(softClear);
			}
		} catch (Exception exce) {
			exce.printStackTrace();
		} finally {
			if (queryCursor != null) {
				queryCursor.close();
			}
		}
		mDbService.close();
		return softClearList;
	}
}

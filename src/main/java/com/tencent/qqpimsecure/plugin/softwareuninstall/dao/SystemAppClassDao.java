/*
 * Reads and writes the system app class table sw_system_app_class through the DbService named
 * "QQSecureProvider". Each row holds a package name, a certificate MD5 and a type. Saving deletes
 * every row and then inserts the given entries in one batch. Loading reads all rows, ordered by
 * id, into SoftClear objects. Each of the three query methods closes the DbService once its cursor
 * is closed. Errors while reading a cursor are printed and swallowed, so those methods return what
 * they had gathered so far.
 */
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
	 * True only when the count is above 0. The table name is joined into the SQL text as it is, so
	 * it must be a plain table name.
	 */
	public boolean isInitDatabase(String tableName) {
		boolean hasRows = false;
		String sql = "SELECT count(*) FROM " + tableName;

		int count = 0;
		Cursor cursor = mDbService.rawQuery(sql);
		try {
			// The loop always breaks after one pass, so it reads at most the single count row.
			while (cursor != null) {
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		mDbService.close();
		if (count > 0) {
			hasRows = true;
		}
		return hasRows;
	}

	/**
	 * Clears the passed values before filling them, so one ContentValues can be reused. A
	 * SoftClear whose softKey is null throws here, and the save method does not catch it.
	 */
	private ContentValues loadContentValues(ContentValues values,
											SoftClear softClear) {
		values.clear();
		values.put("package_name", softClear.softKey.packageName);
		// The key's second field carries the certificate MD5, stored in the column cert_md5, and
		// loadSoftClearListInCache reads it back from that same column.
		values.put("cert_md5", softClear.softKey.certMd5);
		// The column name softare_type must stay spelled exactly as loadSoftClearListInCache reads
		// it.
		values.put("softare_type", softClear.softClearType);
		return values;
	}

	/**
	 * The delete runs before the loop. An empty list therefore leaves the table empty, and a null
	 * list throws only after the rows are already gone.
	 */
	public synchronized void saveSoftClearListInCache(
			List<SoftClear> softClearList) {
        mDbService.delete(SYSTEM_APP_CLASS_TABLE, null, null);
		ArrayList operations = new ArrayList();
		for (SoftClear softClear : softClearList) {
			ContentValues values = new ContentValues();
			loadContentValues(values, softClear);
            ContentProviderOperation providerOperation = ContentProviderOperation.newInsert(mDbService.getTableUri(SYSTEM_APP_CLASS_TABLE)).withValues(values).build();
            operations.add(providerOperation);
		}
        // All inserts go to applyBatch together rather than one at a time.
        mDbService.applyBatch(operations);
	}

	/**
	 * Returns 0 when the query fails or gives no row, and is never negative.
	 */
	public int getCount() {
		int count = 0;
		String sql = "SELECT count(*) FROM sw_system_app_class";
		Cursor cursor = mDbService.rawQuery(sql);
		try {
			while (cursor != null) {
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		mDbService.close();
		if (count <= 0) {
			count = 0;
		}
		return count;
	}

	public List<SoftClear> loadSoftClearListInCache() {
		// Rows come back in ascending id order. SystemAppClassListCache takes the first match, so
		// the lowest id wins among duplicate keys.
		String query = "SELECT * FROM sw_system_app_class ORDER BY id ASC";
		Cursor queryCursor = mDbService.rawQuery(query);
		List<SoftClear> softClearList = new ArrayList<>();
		try {
			while (queryCursor != null && queryCursor.moveToNext()) {
				SoftClear softClear = new SoftClear();
				ClearSoftKey clearSoftKey = new ClearSoftKey();
				clearSoftKey.packageName = queryCursor.getString(queryCursor.getColumnIndex("package_name"));
				clearSoftKey.certMd5 = queryCursor.getString(queryCursor.getColumnIndex("cert_md5"));
				softClear.softKey = clearSoftKey;
				// The type is read as a string and parsed. A non-numeric value throws, the catch
				// stops the loop, and the method returns only the rows parsed before it.
				softClear.softClearType = Integer.parseInt(queryCursor.getString(queryCursor.getColumnIndex("softare_type")));
				softClearList.add(softClear);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (queryCursor != null) {
				queryCursor.close();
			}
		}
		// Closed after the cursor, as in isInitDatabase and getCount.
		mDbService.close();
		return softClearList;
	}
}

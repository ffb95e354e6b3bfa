/*
 * Caches a list of system software in the sw_system_software_info table, one row per app holding
 * its name, package, version and a type code. It reaches that table through a DbService taken from
 * the plugin's storage service. UpdateLocalSystemInfo replaces the whole table from a
 * ResUninstallType list. The read methods turn rows back into AppInfo objects, either keyed by
 * package or as a list in id order. Every read closes its cursor and then calls close on the
 * shared DbService.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;

import tcs.AppInfo;
import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ResUninstallType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tcs.DbService;
import tcs.StorageService;

public class SystemSoftwareInfoDao {
    /**
     * Lazily created single instance; getInstance tests it before and again inside the class lock,
     * so a thread that waited on the lock reuses the instance the first thread built.
     */
    private static SystemSoftwareInfoDao mInstance = null;
    DbService mDbService;
    public static final String TABLE_NAME = "sw_system_software_info";

    /**
     * Private, so instances come only from getInstance; the DbService is looked up once here and
     * reused by every later query.
     */
    private SystemSoftwareInfoDao ( ) {
        // service 9 is the storage service
        mDbService = ( ( StorageService ) PiSoftwareUninstall.getInstance ( )
                .getPluginContext ( ).getService ( 9 ) )
                .getDbService ( "QQSecureProvider" );
    }

    public static SystemSoftwareInfoDao getInstance ( ) {
        if ( mInstance == null ) {
            synchronized ( SystemSoftwareInfoDao.class ) {
                if ( mInstance == null ) {
                    mInstance = new SystemSoftwareInfoDao ( );
                }
            }
        }
        return mInstance;

    }

    /**
     * True when the named table holds at least one row. A missing cursor, an empty cursor or an
     * exception while reading leaves num at 0, so the result is false. The name is concatenated
     * into the SQL text.
     */
    public boolean isInitDatabase ( String tableName ) {
        int num = 0;
        String sql = "SELECT count(*) FROM " + tableName;
        Cursor cursor = mDbService.rawQuery ( sql );
        try {
             if ( cursor != null && cursor.moveToNext ( ) ) {
                 num = cursor.getInt ( 0 );
             }
        }
        catch ( Exception e ) {
            e.printStackTrace ( );
        }
        finally {
            if ( cursor != null ) {
                cursor.close ( );
            }
        }
        mDbService.close ( );
        return num > 0 ? true : false;
    }
    /**
     * Clears the given ContentValues before filling the four columns, then returns that same
     * instance.
     */
    private ContentValues loadContentValues ( ContentValues values,
            ResUninstallType itemData ) {
        values.clear ( );
        values.put ( "app_name", itemData.softKey.name );
        values.put ( "package_name", itemData.softKey.packageName );
        values.put ( "version_name", itemData.softKey.version );
        values.put ( "softare_type", itemData.uninstalltype );
        return values;
    }

    /**
     * The existing rows are deleted first, then one insert per list item is built and all are
     * applied as one batch, so the table ends up holding only this list. An empty list leaves the
     * table empty. Synchronized, so two calls cannot mix their deletes and inserts.
     */
    public synchronized void UpdateLocalSystemInfo ( ArrayList<ResUninstallType> uninstallinfolist ) {
        mDbService.delete ( TABLE_NAME, null, null );
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation> ( );
        for ( ResUninstallType itemData : uninstallinfolist ) {
            ContentValues values = new ContentValues ( );
            loadContentValues ( values, itemData );
            operations.add ( ContentProviderOperation
                    .newInsert ( mDbService.getTableUri ( TABLE_NAME ) )
                    .withValues ( values ).build ( ) );
        }
        mDbService.applyBatch ( operations );
    }

    /**
     * Any read failure or missing cursor leaves count at 0, and the final check maps anything not
     * positive to 0.
     */
    public int getCount ( ) {
        Cursor cursor = mDbService.rawQuery ( "SELECT count(*) FROM " + TABLE_NAME );
        int count = 0;
        try {
            if ( cursor != null && cursor.moveToNext ( ) ) {
                count = cursor.getInt ( 0 );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace ( );
        }
        finally {
            if ( cursor != null ) {
                cursor.close ( );
            }
        }
        mDbService.close ( );
        return count > 0 ? count : 0;
    }

    /**
     * Rows arrive in ascending id order, so when two rows share a package the later one replaces
     * the earlier one in the map. If a type value is not an integer, parseInt throws, the catch
     * ends the loop, and the map holds only the rows read before that point.
     */
    public HashMap<String, AppInfo> getLocalSystemInfoHash ( ) {
        Cursor cursor = mDbService.rawQuery ( "SELECT * FROM " + TABLE_NAME
                + " ORDER BY id ASC" );
        HashMap<String, AppInfo> list = new HashMap<String, AppInfo> ( );
        try {
            while ( cursor != null && cursor.moveToNext ( ) ) {
                AppInfo appCache = new AppInfo ( );
                appCache.setPackageName ( cursor.getString ( cursor
                        .getColumnIndex ( "package_name" ) ) );
                appCache.setAppName ( cursor.getString ( cursor
                        .getColumnIndex ( "app_name" ) ) );
                appCache.setVersion ( cursor.getString ( cursor
                        .getColumnIndex ( "version_name" ) ) );
                appCache.setSoftwareType ( Integer.parseInt ( cursor.getString ( cursor
                        .getColumnIndex ( "softare_type" ) ) ) );
                list.put ( appCache.getPackageName ( ), appCache );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace ( );
        }
        finally {
            if ( cursor != null ) {
                cursor.close ( );
            }
        }
        mDbService.close ( );
        return list;
    }

    /**
     * Uses the same row mapping as getLocalSystemInfoHash but keeps every row, duplicates
     * included, in id order. A parse failure likewise returns only the rows read so far.
     */
    public List<AppInfo> getLocalSystemInfoList ( ) {
        Cursor cursor = mDbService.rawQuery ( "SELECT * FROM " + TABLE_NAME
                + " ORDER BY id ASC" );
        List<AppInfo> list = new ArrayList<AppInfo> ( );
        try {
            while ( cursor != null && cursor.moveToNext ( ) ) {
                AppInfo appCache = new AppInfo ( );
                appCache.setPackageName ( cursor.getString ( cursor
                        .getColumnIndex ( "package_name" ) ) );
                appCache.setAppName ( cursor.getString ( cursor
                        .getColumnIndex ( "app_name" ) ) );
                appCache.setVersion ( cursor.getString ( cursor
                        .getColumnIndex ( "version_name" ) ) );
                appCache.setSoftwareType ( Integer.parseInt ( cursor.getString ( cursor
                        .getColumnIndex ( "softare_type" ) ) ) );
                list.add ( appCache );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace ( );
        }
        finally {
            if ( cursor != null ) {
                cursor.close ( );
            }
        }
        mDbService.close ( );
        return list;
    }
}

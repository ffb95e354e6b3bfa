// Stand-in for the host app: a database of the storage service, a SQLite database of that name whose
// tables come from the schema file "<name>.sql" on the class path. close() closes it; the next call
// opens it again.
package tcs;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class DbService {

    private final String mName;
    private final SQLiteOpenHelper mHelper;

    DbService(Context context, String name) {
        mName = name;
        mHelper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : readSchema().split(";")) {
                    if (!statement.trim().isEmpty()) {
                        db.execSQL(statement);
                    }
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The schema file's statements, its "--" comment lines left out. */
    private String readSchema() {
        String file = mName + ".sql";
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(file)) {
            if (in == null) {
                throw new IllegalStateException("no " + file + " on the class path");
            }
            StringBuilder sql = new StringBuilder();
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().startsWith("--")) {
                    sql.append(line).append('\n');
                }
            }
            return sql.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Cursor rawQuery(String sql) {
        return mHelper.getWritableDatabase().rawQuery(sql, null);
    }

    public void close() {
        mHelper.close();
    }

    public void delete(String table, String where, String[] args) {
        mHelper.getWritableDatabase().delete(table, where, args);
    }

    /** content://&lt;database name&gt;/&lt;table&gt; */
    public Uri getTableUri(String table) {
        return new Uri.Builder().scheme("content").authority(mName).appendPath(table).build();
    }

    /** Inserts each operation's values into the table its URI names (the last path segment), in one transaction. */
    public void applyBatch(ArrayList<ContentProviderOperation> operations) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentProviderOperation op : operations) {
                db.insert(op.getUri().getLastPathSegment(), null,
                        op.resolveValueBackReferences(new ContentProviderResult[0], 0));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

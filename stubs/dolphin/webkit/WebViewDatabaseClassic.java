// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the engine's database,
// an SQLite file of saved site passwords and engine configuration values.
package dolphin.webkit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WebViewDatabaseClassic {

    private static final String DATABASE_FILE = "webviewclassic.db";
    private static final String TABLE_PASSWORD = "password";
    private static final String TABLE_ENGINE_CONFIGURE = "engine_configure";

    private static WebViewDatabaseClassic sInstance;

    final SQLiteDatabase mDatabase;

    private WebViewDatabaseClassic(Context context) {
        mDatabase = new SQLiteOpenHelper(context, DATABASE_FILE, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_PASSWORD
                        + " (host TEXT PRIMARY KEY, username TEXT, password TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_ENGINE_CONFIGURE
                        + " (name TEXT PRIMARY KEY, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    static synchronized WebViewDatabaseClassic getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WebViewDatabaseClassic(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Null username and password keep the host, so the engine doesn't ask to save it again. */
    void setUsernamePassword(String host, String username, String password) {
        // Unlike Android's WebViewDatabaseClassic, which returns without writing when the host is
        // null or the database is not open, this stub has no such check and always passes the
        // values straight to replace.
        ContentValues values = new ContentValues();
        values.put("host", host);
        values.put("username", username);
        values.put("password", password);
        mDatabase.replace(TABLE_PASSWORD, null, values);
    }

    public void setEngineConfigure(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        mDatabase.replace(TABLE_ENGINE_CONFIGURE, null, values);
    }

    public String getEngineConfigure(String name) {
        Cursor cursor = mDatabase.query(TABLE_ENGINE_CONFIGURE, new String[] { "value" },
                "name = ?", new String[] { name }, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}

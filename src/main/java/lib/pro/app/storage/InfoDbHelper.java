/*
 * Opens the version-1 SQLite database "info.db" through one shared helper. The helper is created
 * on the first request from the application context, so it holds no activity. A new database gets
 * a table "info" whose primary key is the text column key.
 */
package lib.pro.app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local database with the table "info" (key, value). */
public class InfoDbHelper extends SQLiteOpenHelper {
    private static InfoDbHelper helper;

    private InfoDbHelper(Context context) {
        super(context, "info.db", null, 1);
    }

    public static synchronized SQLiteOpenHelper getHelper(Context context) {
        if (helper == null) {
            helper = new InfoDbHelper(context.getApplicationContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table info (key text primary key, value text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

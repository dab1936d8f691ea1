/*
 * Opens crash_timestamps.db at version 1 and creates its table the first time; getPendingSdks
 * opens a readable database on demand. The table has no key, so several rows can share a
 * timestamp, and the lookup then returns whichever row SQLite yields first.
 */
package app.reporting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Holds crash_timestamps: per crash timestamp, the comma-separated SDKs that still have to report it. */
public final class CrashTimestampDbHelper extends SQLiteOpenHelper {

    public CrashTimestampDbHelper(Context context) {
        super(context, "crash_timestamps.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE crash_timestamps (timestamp INTEGER, pending_sdks TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The pending list of the first row with this timestamp, or null when there is none. */
    public String getPendingSdks(long timestamp) {
        // The timestamp is a bound argument, not text in the SQL; try-with-resources closes the
        // cursor on every path, while the database stays open in the helper.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT pending_sdks FROM crash_timestamps WHERE timestamp=?",
                new String[]{String.valueOf(timestamp)})) {
            // A row whose pending_sdks is SQL NULL also gives null, so null doesn't prove the row
            // is absent.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}

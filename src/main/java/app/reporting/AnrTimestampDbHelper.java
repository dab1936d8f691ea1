/*
 * Opens anr_timestamps.db at version 1 and creates its single table the first time. The table has
 * no key or unique constraint, so several rows may share one timestamp; source is a third column
 * beside the pending list.
 */
package app.reporting;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Holds anr_timestamps: per ANR timestamp, the comma-separated SDKs that still have to report it. */
public final class AnrTimestampDbHelper extends SQLiteOpenHelper {

    public AnrTimestampDbHelper(Context context) {
        super(context, "anr_timestamps.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE anr_timestamps (timestamp INTEGER, pending_sdks TEXT, source TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

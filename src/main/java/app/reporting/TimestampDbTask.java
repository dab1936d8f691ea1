/*
 * Runs one timestamp-table operation chosen by kind, catching failures inside its try blocks and
 * logging them only when debug is enabled. Kind 0 inserts an ANR row holding its pending SDK list
 * and source. Kind 1 removes sdkName from an ANR row's comma-separated pending list inside a
 * transaction. Kind 2, or any other value, does the same for a crash row without a transaction.
 * When a removal empties the list, the matching recorder's deleteRecord is called for that
 * timestamp.
 */
package app.reporting;

import app.ads.BridgeCallAdapter;

import core.DebugFlags;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.varbto.utils.anr.LoggingAnrRecorder;
import com.varbto.utils.crash.LoggingCrashRecorder;

import java.util.ArrayList;
import java.util.List;

public final class TimestampDbTask implements Runnable {

    /**
     * Must be an AnrTimestampDbHelper for kinds 0 and 1 and a CrashTimestampDbHelper otherwise.
     * Each cast happens before its try block, so a mismatch throws out of run.
     */
    public final SQLiteOpenHelper dbHelper;
    /**
     * Row key, matched against the timestamp column as a string bind parameter.
     */
    public final long timestamp;
    /**
     * For kind 0, the whole comma-separated pending list to store; for the other kinds, the single
     * SDK name to remove.
     */
    public final String sdkName;
    /**
     * A String source label for kind 0, and a BridgeCallAdapter whose target is the matching
     * recorder for the removal kinds.
     */
    public final Object source;
    public final int kind;

    public TimestampDbTask(SQLiteOpenHelper dbHelper, long timestamp, String sdkName, Object source, int kind) {
        this.kind = kind;
        this.dbHelper = dbHelper;
        this.timestamp = timestamp;
        this.sdkName = sdkName;
        this.source = source;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AnrTimestampDbHelper anrTimestampDbHelper = (AnrTimestampDbHelper) this.dbHelper;
                String pendingSdkNames = this.sdkName;
                String source = (String) this.source;
                try {
                    // Failures while opening, building or inserting are caught below, so a failed
                    // insert is silent unless debug is on.
                    SQLiteDatabase database = anrTimestampDbHelper.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("timestamp", this.timestamp);
                    contentValues.put("pending_sdks", pendingSdkNames);
                    contentValues.put("source", source);
                    database.insert("anr_timestamps", null, contentValues);
                    if (DebugFlags.debugEnabled) {
                        Log.d("AnrTimestampDbHelper", "ANR timestamp inserted, source: " + source + ", pending SDKs: " + pendingSdkNames);
                    }
                    return;
                } catch (Throwable throwable) {
                    if (DebugFlags.debugEnabled) {
                        Log.e("AnrTimestampDbHelper", "insertTimestamp failed", throwable);
                        return;
                    } else {
                        return;
                    }
                }
            case 1: {
                AnrTimestampDbHelper anrTimestampHelper = (AnrTimestampDbHelper) this.dbHelper;
                try {
                    SQLiteDatabase db = anrTimestampHelper.getWritableDatabase();
                    // The read and the update run as one transaction, so the read-modify-write of
                    // the pending list is applied as a unit.
                    db.beginTransaction();
                    try {
                        Cursor cursor = db.rawQuery("SELECT pending_sdks FROM anr_timestamps WHERE timestamp=?", new String[]{String.valueOf(this.timestamp)});
                        String pendingSdks;
                        // If reading fails, the cursor is closed and any close error is attached
                        // as suppressed before the original error is rethrown to the outer
                        // handler.
                        try {
                            if (cursor.moveToFirst()) {
                                pendingSdks = cursor.getString(0);
                            } else {
                                pendingSdks = null;
                            }
                        } catch (Throwable throwable) {
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Throwable closeError) {
                                    throwable.addSuppressed(closeError);
                                }
                            }
                            throw throwable;
                        }
                        cursor.close();
                        // A missing row or an empty list leaves nothing to remove. The transaction
                        // is still marked successful, so endTransaction commits instead of rolling
                        // back.
                        if (pendingSdks == null || pendingSdks.isEmpty()) {
                            db.setTransactionSuccessful();
                            return;
                        }
                        // Drop the reporting SDK; once none are left pending, the recorded file can be deleted.
                        List<String> newSdkList = new ArrayList<>();
                        // Every exact match is dropped, duplicates included. For example, pending
                        // "a,b,a" with sdkName "a" stores "b" and returns, since one SDK remains.
                        for (String sdk : pendingSdks.split(",")) {
                            if (!sdk.equals(this.sdkName)) {
                                newSdkList.add(sdk);
                            }
                        }
                        ContentValues values = new ContentValues();
                        values.put("pending_sdks", TextUtils.join(",", newSdkList));
                        db.update("anr_timestamps", values, "timestamp=?", new String[]{String.valueOf(this.timestamp)});
                        // Marked successful before the delete callback runs, so the row update
                        // commits at endTransaction even if deletion fails.
                        db.setTransactionSuccessful();
                        if (!newSdkList.isEmpty()) {
                            return;
                        }
                        // Reached only when the list is now empty; a null source skips deletion.
                        BridgeCallAdapter deleteCallback = (BridgeCallAdapter) this.source;
                        if (deleteCallback != null) {
                            if (DebugFlags.debugEnabled) {
                                Log.d("AnrTimestampDbHelper", "All SDKs reported, triggering file delete callback");
                            }
                            // deleteRecord errors are caught here, so they are logged but do not
                            // undo the committed update.
                            try {
                                ((LoggingAnrRecorder) deleteCallback.target).deleteRecord(this.timestamp);
                            } catch (Throwable error) {
                                if (DebugFlags.debugEnabled) {
                                    Log.e("AnrTimestampDbHelper", "onDelete callback failed", error);
                                }
                            }
                        }
                    } finally {
                        // Runs on every path, including the early returns, and commits only if
                        // setTransactionSuccessful was reached.
                        db.endTransaction();
                    }
                } catch (Throwable error) {
                    if (DebugFlags.debugEnabled) {
                        Log.e("AnrTimestampDbHelper", "markAsSent failed", error);
                    }
                    return;
                }
                return;
            }
            default: {
                CrashTimestampDbHelper crashDbHelper = (CrashTimestampDbHelper) this.dbHelper;
                String sdkNameToRemove = this.sdkName;
                try {
                    // Unlike kind 1, this read and the later update are separate calls with no
                    // transaction around them.
                    String allPendingSdks = crashDbHelper.getPendingSdks(this.timestamp);
                    // A missing row or an empty list returns without updating or deleting
                    // anything.
                    if (allPendingSdks == null || allPendingSdks.isEmpty()) {
                        return;
                    }
                    List<String> updatedPendingSdks = new ArrayList<>();
                    for (String sdk : allPendingSdks.split(",")) {
                        if (!sdk.equals(sdkNameToRemove)) {
                            updatedPendingSdks.add(sdk);
                        }
                    }
                    SQLiteDatabase db = crashDbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("pending_sdks", TextUtils.join(",", updatedPendingSdks));
                    db.update("crash_timestamps", values, "timestamp=?", new String[]{String.valueOf(this.timestamp)});
                    // Returns while SDKs remain; only an emptied list falls through to the delete
                    // callback after the try.
                    if (!updatedPendingSdks.isEmpty()) {
                        return;
                    }
                } catch (Throwable error) {
                    if (DebugFlags.debugEnabled) {
                        Log.e("CrashTimestampDbHelper", "markAsSent failed", error);
                    }
                    return;
                }
                // A null source, or a target that is not a LoggingCrashRecorder, throws before
                // deleteRecord runs and is caught by the outer handler.
                BridgeCallAdapter deleteCallback = (BridgeCallAdapter) this.source;
                try {
                    if (DebugFlags.debugEnabled) {
                        Log.d("CrashTimestampDbHelper", "All Crash SDKs reported, triggering file delete callback");
                    }
                    // Only errors from deleteRecord itself land in this inner catch; the row
                    // update has already been written either way.
                    try {
                        ((LoggingCrashRecorder) deleteCallback.target).deleteRecord(this.timestamp);
                        return;
                    } catch (Throwable error) {
                        if (DebugFlags.debugEnabled) {
                            Log.e("CrashTimestampDbHelper", "onDelete callback failed", error);
                            return;
                        } else {
                            return;
                        }
                    }
                } catch (Throwable error) {
                    if (DebugFlags.debugEnabled) {
                        Log.e("CrashTimestampDbHelper", "markAsSent failed", error);
                        return;
                    } else {
                        return;
                    }
                }
            }
        }
    }
}

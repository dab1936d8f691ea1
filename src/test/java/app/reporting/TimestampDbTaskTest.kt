/*
 * Exercises TimestampDbTask against the ANR and crash timestamp databases. Kind 0 inserts a row
 * holding a timestamp and a comma-separated list of pending names. Kinds 1 and 2 remove one name
 * from that list, and once it is empty they delete the matching log file through the recorder
 * wrapped in a BridgeCallAdapter. Rows are read back with raw SQL, so these tests depend on the
 * table and column names. JUnit builds new helpers for each test and the After step closes them.
 */
package app.reporting

import android.database.sqlite.SQLiteOpenHelper
import app.ads.BridgeCallAdapter
import com.varbto.utils.anr.LoggingAnrRecorder
import com.varbto.utils.crash.LoggingCrashRecorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TimestampDbTaskTest {
    private val context = RuntimeEnvironment.getApplication()
    private val dir = context.filesDir
    private val anr = AnrTimestampDbHelper(context)
    private val crash = CrashTimestampDbHelper(context)

    @After
    fun close() {
        anr.close()
        crash.close()
    }

    /**
     * Returns null when no row has that timestamp, so a missing row stays distinct from an empty
     * pending list.
     */
    private fun pending(helper: SQLiteOpenHelper, table: String, ts: Long): String? =
        helper.readableDatabase.rawQuery("SELECT pending_sdks FROM $table WHERE timestamp=?", arrayOf("$ts"))
            .use { if (it.moveToFirst()) it.getString(0) else null }

    /**
     * Writes a non-empty log file named by kind and timestamp, so its deletion can be observed.
     */
    private fun recorded(name: String) = File(dir, name).apply { writeText("trace") }

    @Test
    fun anrRowIsInsertedThenClearedNameByName() {
        val file = recorded("anr_100.log")
        val callback = BridgeCallAdapter(LoggingAnrRecorder(dir), 0)
        // Kind 0 creates the row with both names, "a,b", pending.
        TimestampDbTask(anr, 100, "a,b", "main", 0).run()
        assertEquals("a,b", pending(anr, "anr_timestamps", 100))

        // Removing "a" from "a,b" leaves "b", and the file stays while any name is still pending.
        TimestampDbTask(anr, 100, "a", callback, 1).run()
        assertEquals("b", pending(anr, "anr_timestamps", 100))
        assertTrue(file.exists())

        // Removing the last name leaves an empty string rather than deleting the row, and only
        // then is the log file removed.
        TimestampDbTask(anr, 100, "b", callback, 1).run()
        assertEquals("", pending(anr, "anr_timestamps", 100))
        assertFalse(file.exists())
    }

    @Test
    fun crashKindClearsCrashRowAndDeletesCrashFile() {
        // The INSERT has no column list, so it relies on crash_timestamps having exactly two
        // columns: the timestamp, then the pending list.
        crash.writableDatabase.execSQL("INSERT INTO crash_timestamps VALUES (?, ?)", arrayOf<Any>(200L, "a,b"))
        val file = recorded("crash_200.log")
        val callback = BridgeCallAdapter(LoggingCrashRecorder(dir), 0)

        TimestampDbTask(crash, 200, "a", callback, 2).run()
        assertEquals("b", pending(crash, "crash_timestamps", 200))
        assertTrue(file.exists())

        TimestampDbTask(crash, 200, "b", callback, 2).run()
        assertEquals("", pending(crash, "crash_timestamps", 200))
        assertFalse(file.exists())
    }

    @Test
    fun unknownTimestampChangesAndDeletesNothing() {
        // The rows sit at timestamp 300 while the updates target 301, so neither table nor any
        // file may change.
        TimestampDbTask(anr, 300, "a", "main", 0).run()
        crash.writableDatabase.execSQL("INSERT INTO crash_timestamps VALUES (?, ?)", arrayOf<Any>(300L, "a"))
        val anrFile = recorded("anr_301.log")
        val crashFile = recorded("crash_301.log")

        TimestampDbTask(anr, 301, "a", BridgeCallAdapter(LoggingAnrRecorder(dir), 0), 1).run()
        TimestampDbTask(crash, 301, "a", BridgeCallAdapter(LoggingCrashRecorder(dir), 0), 2).run()

        assertEquals("a", pending(anr, "anr_timestamps", 300))
        assertEquals("a", pending(crash, "crash_timestamps", 300))
        assertTrue(anrFile.exists() && crashFile.exists())
    }
}

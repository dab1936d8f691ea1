/*
 * Removes the crash file for a timestamp; delete's boolean is ignored, so a missing file raises
 * nothing.
 */
package com.varbto.utils.crash;

import java.io.File;

/** Keeps one recorded file per crash, named crash_<timestamp>.log, in its folder. */
public final class LoggingCrashRecorder {
    private final File dir;

    public LoggingCrashRecorder(File dir) {
        this.dir = dir;
    }

    /** Deletes the file recorded for this timestamp. */
    public void deleteRecord(long timestamp) {
        new File(dir, "crash_" + timestamp + ".log").delete();
    }
}

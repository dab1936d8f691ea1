/*
 * Removes the ANR file for a timestamp; delete's boolean is ignored, so a missing file is no
 * error.
 */
package com.varbto.utils.anr;

import java.io.File;

/** Keeps one recorded file per ANR, named anr_<timestamp>.log, in its folder. */
public final class LoggingAnrRecorder {
    private final File dir;

    public LoggingAnrRecorder(File dir) {
        this.dir = dir;
    }

    /** Deletes the file recorded for this timestamp. */
    public void deleteRecord(long timestamp) {
        new File(dir, "anr_" + timestamp + ".log").delete();
    }
}

/*
 * Static process timing state: the uptime captured at class load, a last-seen uptime, and a file
 * path built from two decoded strings around the current process id.
 */
package app.reporting;

import android.os.Process;
import android.os.SystemClock;

import java.io.File;

public abstract class ProcessState {
    public static long startUptime = SystemClock.uptimeMillis();
    public static long lastUptime;
    public static final File pidFile = new File(DataUtil.decode("L3Byb2Mv") + Process.myPid() + DataUtil.decode("L3N0YXQ="));
}

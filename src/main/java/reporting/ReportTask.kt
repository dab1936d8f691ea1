/*
 * ATSDK.init runs on whichever thread runs this task; onDone is posted to the main looper only
 * after init returns, and its return value is dropped.
 */
package reporting

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.anythink.core.api.ATSDK

/**
 * Starts the ad SDK, then hands onDone to the main thread, where the ad managers are used.
 */
class ReportTask(
    val context: Context,
    val appId: String,
    val appKey: String,
    val onDone: () -> Any?,
) : Runnable {
    override fun run() {
        ATSDK.init(context, appId, appKey)
        Handler(Looper.getMainLooper()).post { onDone() }
    }
}

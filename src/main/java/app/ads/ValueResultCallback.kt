/*
 * Lets code that produces an optional string answer a channel result; with a non-zero mode a null
 * value leaves that result unanswered.
 */
package app.ads

import io.flutter.plugin.common.MethodChannel

class ValueResultCallback(
    val result: MethodChannel.Result,
    val mode: Int,
) : (String?) -> Unit {
    /**
     * Mode 0 replies even with null. Other modes reply only for non-null values.
     */
    override fun invoke(value: String?) {
        when (mode) {
            0 -> result.success(value)
            else -> value?.let { result.success(it) }
        }
    }
}

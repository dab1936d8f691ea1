// Stand-in for TapTap's result callback, as the login flow answers through it.
package com.taptap.sdk.kit.internal.callback

interface TapTapCallback<T> {
    fun onSuccess(result: T)

    fun onCancel()

    fun onFail(exception: Exception)
}

// Stand-in for TapTap's compliance callback: told each outcome of the compliance check by code.
package com.taptap.sdk.compliance

interface TapTapComplianceCallback {
    fun onComplianceResult(code: Int, extra: Map<String, Any>?)
}

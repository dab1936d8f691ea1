// Stand-in for TapTap's compliance options, passed to TapTapSdk.init.
package com.taptap.sdk.compliance.option

class TapTapComplianceOptions(
    val showSwitchAccount: Boolean,
    val useAgeRange: Boolean,
)

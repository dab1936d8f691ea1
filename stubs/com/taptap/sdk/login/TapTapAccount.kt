// Stand-in for TapTap's signed-in account.
package com.taptap.sdk.login

class TapTapAccount(
    val openId: String,
    val unionId: String,
    val name: String,
    val avatar: String?,
)

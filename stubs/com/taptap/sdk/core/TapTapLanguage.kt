// Stand-in for TapTap's UI language choice.
package com.taptap.sdk.core

enum class TapTapLanguage {
    ZH_HANS,
}

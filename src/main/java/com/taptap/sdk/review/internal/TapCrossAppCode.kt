/*
 * Serializable mutable holder for one optional code; it defaults to null, so decoding succeeds
 * without the field.
 */
package com.taptap.sdk.review.internal

import kotlinx.serialization.Serializable

@Serializable
data class TapCrossAppCode(
    var code: String? = null
)

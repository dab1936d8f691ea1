/*
 * Serializable model holding one required id string; it has no default, so decoding fails when the
 * field is absent.
 */
package com.taptap.sdk.gid.data.response

import kotlinx.serialization.Serializable

@Serializable
internal data class Gid(
    val id: String
)

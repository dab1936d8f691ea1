/*
 * Checks kotlinx.serialization decoding of two response models. Gid requires its id field and
 * throws SerializationException without it, while TapCrossAppCode decodes from an empty object
 * with a null code.
 */
package com.taptap.sdk.gid.data.response

import com.taptap.sdk.review.internal.TapCrossAppCode
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    @Test
    fun gidNeedsItsIdWhileTheCrossAppCodeIsOptional() {
        assertEquals("x", Json.decodeFromString<Gid>("""{"id":"x"}""").id)
        assertThrows(SerializationException::class.java) { Json.decodeFromString<Gid>("{}") }
        assertNull(Json.decodeFromString<TapCrossAppCode>("{}").code)
    }
}

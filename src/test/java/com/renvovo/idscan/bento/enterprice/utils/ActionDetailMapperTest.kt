package com.renvovo.idscan.bento.enterprice.utils

import com.renvovo.idscan.bento.enterprice.RequestLiveness
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import strings.Q

@RunWith(RobolectricTestRunner::class)
class ActionDetailMapperTest {

    @Test
    fun eachDetailGivesActionResultAndImagePartsKeyedByIndex() {
        // Each part name is keyed by the detail's list index, not by its action value.
        val parts = ActionDetailMapper.mapToParts(listOf(
            RequestLiveness.ActionDetail(action = 2, result = 1, imageBytes = byteArrayOf(1, 2, 3)),
            RequestLiveness.ActionDetail(action = 5, result = 0)
        ))

        val names = parts.map { it.headers!!["Content-Disposition"] }
        val bodies = parts.map { Buffer().also { b -> it.body.writeTo(b) }.readByteArray() }
        val prefix = Q.a(24261)
        assertEquals(listOf(
            "form-data; name=\"${prefix}0${Q.a(24262)}\"",
            "form-data; name=\"${prefix}0${Q.a(24263)}\"",
            "form-data; name=\"${prefix}0${Q.a(24264)}\"; filename=\"${Q.a(24265)}0${Q.a(24266)}\"",
            "form-data; name=\"${prefix}1${Q.a(24262)}\"",
            "form-data; name=\"${prefix}1${Q.a(24263)}\"",
            "form-data; name=\"${prefix}1${Q.a(24264)}\"; filename=\"${Q.a(24265)}1${Q.a(24266)}\""
        ), names)
        // Parts come three per detail, as action, result and image, so indices 2 and 5 are the
        // images.
        assertEquals(listOf("2", "1", "5", "0"), listOf(bodies[0], bodies[1], bodies[3], bodies[4]).map { String(it) })
        assertArrayEquals(byteArrayOf(1, 2, 3), bodies[2])
        // A detail without image bytes still gets an image part, with an empty body.
        assertEquals(0, bodies[5].size)
    }
}

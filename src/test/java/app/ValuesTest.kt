package app

import android.graphics.Insets
import app.geometry.InsetsValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValuesTest {
    @Test
    fun insetsValue() {
        assertSame(InsetsValue.EMPTY, InsetsValue.of(0, 0, 0, 0))
        val value = InsetsValue.fromInsets(Insets.of(1, 2, 3, 4))
        assertEquals(InsetsValue(1, 2, 3, 4), value)
        assertEquals(31810, value.hashCode())
        assertEquals("Insets{left=1, top=2, right=3, bottom=4}", value.toString())
    }
}

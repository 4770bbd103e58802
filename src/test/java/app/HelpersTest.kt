/*
 * Checks helpers one at a time: the i package's ArrayMap and LongSparseArray against ordinary map
 * and ordering rules, ContainerHelpers' search and sizing, the two suppression helpers, layout
 * direction by script, and how CoroutineUtils creates and intercepts coroutines.
 */
package app

import android.view.View
import app.coroutine.CoroutineUtils
import app.locale.LayoutDirectionProvider
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Suppress("UNCHECKED_CAST")
    private fun map(vararg pairs: Pair<Any?, Any?>) = i.ArrayMap().apply { pairs.forEach { put(it.first, it.second) } } as MutableMap<Any?, Any?>

    @Test
    fun arrayMapBehavesAsAMap() {
        val map = map("b" to 2, "a" to 1, null to 0)
        val expected = hashMapOf<Any?, Any?>("a" to 1, "b" to 2, null to 0)
        assertEquals(expected, map)
        assertEquals(map, expected)
        assertEquals(expected.hashCode(), map.hashCode())
        assertEquals(2, map.put("b", 3))
        map.putAll(mapOf("c" to 4, "a" to 5))
        // putAll overwrites "a" with 5 and adds "c", while "b" keeps the 3 from the put above.
        assertEquals(listOf(5, 3, 4, 0), listOf("a", "b", "c", null).map { map[it] })
        assertEquals(3, map.remove("b"))
        assertFalse(map.containsKey("b"))
        assertTrue(map.containsValue(4))
        assertEquals(3, map.size)
    }

    @Test
    fun arrayMapFindsKeysWhoseHashesCollide() {
        // "Aa" and "BB" share a hash.
        val map = map("Aa" to 1, "BB" to 2, "C#" to 3)
        // All three keys share one hash: "C#" gives 67×31+35 = 2112, as do "Aa" and "BB". Lookups
        // must therefore compare the keys themselves, and removing one must leave the others
        // reachable.
        assertEquals(listOf(1, 2, 3), listOf("Aa", "BB", "C#").map { map[it] })
        map.remove("Aa")
        assertEquals(listOf(null, 2), listOf("Aa", "BB").map { map[it] })
    }

    @Test
    fun arrayMapViewsReadAndRemoveThroughTheMap() {
        val map = map("a" to 1, "b" to 2, "c" to 3, "d" to 4)
        assertEquals(setOf("a", "b", "c", "d"), map.keys)
        assertTrue(map.entries.contains(java.util.AbstractMap.SimpleEntry("c", 3)))
        map.entries.first { it.key == "a" }.setValue(10)
        assertEquals(10, map["a"])
        map.keys.remove("b")
        map.values.iterator().apply { while (hasNext()) if (next() == 3) remove() }
        // The map only ends as {d=4} if the iterator's first entry is "a", the one of "a" and "d"
        // still left.
        map.entries.iterator().apply { next(); remove() }
        assertEquals(mapOf("d" to 4), map)
        map.values.clear()
        assertTrue(map.isEmpty())
    }

    @Test
    fun arrayHelpersSearchAndSize() {
        // binarySearch takes the array, the used count and the value. A hit gives its index. A
        // miss gives the complement of the insertion point, so 6, which belongs at index 2, gives
        // -3, and 1, which goes before 2, gives -1.
        assertEquals(1, i.ContainerHelpers.binarySearch(intArrayOf(2, 5, 9), 3, 5))
        assertEquals(-3, i.ContainerHelpers.binarySearch(intArrayOf(2, 5, 9), 3, 6))
        assertEquals(-1, i.ContainerHelpers.binarySearch(longArrayOf(2, 5), 2, 1))
        assertEquals(20, i.ContainerHelpers.idealByteArraySize(10))
        assertEquals(14, i.ContainerHelpers.idealLongArraySize(10))
    }

    @Test
    fun sparseArrayKeepsLongKeysInOrder() {
        val array = i.LongSparseArray()
        for (key in 20L downTo 1L) array.put(key * 1000, "v$key")
        // 20 puts leave 30 key slots, so the length of keys is capacity, not entry count.
        assertEquals(30, array.keys.size)
        assertEquals("v7", array.get(7000))
        assertEquals("none", array.get(7001, "none"))
        array.delete(7000)
        array.delete(8000)
        // The size field still counts the two deleted entries while size() reports 18, so deleted
        // entries stay counted until size() is called.
        assertEquals(20, array.size)
        assertEquals("none", array.get(7000, "none"))
        assertEquals(18, array.size())
        // Keys stay sorted: 1000 to 6000 fill indexes 0 to 5, so with 7000 and 8000 gone, 9000 is
        // at 6.
        assertEquals(9000L, array.keyAt(6))
        array.put(7000, "again")
        val copy = array.clone()
        copy.put(7000, "copy")
        assertEquals("again", array.get(7000))
        val small = i.LongSparseArray()
        small.put(2, small)
        small.put(1, "one")
        // Entries print in key order whatever the insertion order. A value that is the array
        // itself prints as "(this Map)" instead of recursing.
        assertEquals("{1=one, 2=(this Map)}", small.toString())
    }

    @Test
    fun addSuppressedRecordsTheException() {
        val cause = IllegalStateException()
        val exception = RuntimeException()
        val helper = h1.Jdk7SuppressionHelper()
        helper.addSuppressed(cause, exception)
        g1.SuppressionHelper().addSuppressed(cause, exception)
        // Both helpers record on the same cause, so the exception appears twice; neither skips one
        // already suppressed.
        assertArrayEquals(arrayOf(exception, exception), cause.suppressed)
        assertTrue(helper.defaultPlatformRandom() is kotlin.random.Random)
    }

    @Test
    fun layoutDirectionFollowsTheScript() {
        val directions = listOf("ar", "he", "en", "zh").map { LayoutDirectionProvider.getLayoutDirection(Locale(it)) }
        assertEquals(listOf(View.LAYOUT_DIRECTION_RTL, View.LAYOUT_DIRECTION_RTL, View.LAYOUT_DIRECTION_LTR, View.LAYOUT_DIRECTION_LTR), directions)
    }

    private class Completion(override val context: CoroutineContext = EmptyCoroutineContext) : Continuation<Int> {
        var result: Result<Int>? = null

        override fun resumeWith(result: Result<Int>) {
            this.result = result
        }
    }

    @Test
    fun coroutineRunsWhenResumedAndHandsOnItsResult() {
        val done = Completion()
        val block: suspend String.() -> Int = { length }
        // Nothing runs until this resume. The block then sees "four" as its receiver and hands 4
        // to the completion.
        CoroutineUtils.createCoroutineUnintercepted(block, "four", done).resumeWith(Result.success(Unit))
        assertEquals(4, done.result!!.getOrThrow())
        val failed = Completion()
        CoroutineUtils.createCoroutineUnintercepted<String, Int>({ error("no") }, "", failed).resumeWith(Result.success(Unit))
        assertEquals("no", failed.result!!.exceptionOrNull()!!.message)
        val plain = CoroutineUtils.createCoroutineUnintercepted(block, "", Completion())
        // intercepted returns the same continuation when the context has no interceptor. With
        // Dispatchers.Default, which is a continuation interceptor, it returns another object.
        assertSame(plain, CoroutineUtils.intercepted(plain))
        val dispatched = CoroutineUtils.createCoroutineUnintercepted(block, "", Completion(Dispatchers.Default))
        assertNotSame(dispatched, CoroutineUtils.intercepted(dispatched))
    }
}

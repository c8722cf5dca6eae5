/*
 * Exercises upload selection and directory trimming on real files in a temporary folder. Each file
 * gets a chosen size and modification time, so the ordering and limits can be traced by hand.
 */
package com.veldato.common.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class LogStoragePolicyTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Writes the given count of zero bytes, then sets the modification time that the policy sorts
     * and expires by.
     */
    private fun file(name: String, bytes: Int, modified: Long): File =
        tmp.newFile(name).apply { writeBytes(ByteArray(bytes)); setLastModified(modified) }

    @Test
    fun uploadTakesTheNewestUsableFiles() {
        val old = file("a.xlog", 10, 1_000_000L)
        val newer = file("b.xlog", 10, 2_000_000L)
        val newest = file("c.xlog", 10, 3_000_000L)
        val empty = file("d.xlog", 0, 4_000_000L)
        val mmap = file("e.mmap3", 10, 5_000_000L)
        val tooBig = file("f.xlog", 50, 6_000_000L)

        // Of six files, the empty one, the .mmap3 one and the 50-byte one (above 20) drop out; the
        // rest sorted newest first and capped at 2 leave c then b.
        val chosen = LogStoragePolicy.selectFilesForUpload(
            listOf(old, newer, newest, empty, mmap, tooBig), maxCount = 2, maxFileSizeBytes = 20L
        )

        assertEquals(listOf(newest, newer), chosen)
    }

    @Test
    fun trimDeletesExpiredFilesThenTheOldestUntilUnderTarget() {
        val now = 100_000_000L
        val expired = file("expired.xlog", 10, now - 1_000L - 1L)
        val oldest = file("oldest.xlog", 40, now - 900L)
        val middle = file("middle.xlog", 40, now - 800L)
        val newest = file("newest.xlog", 40, now - 700L)
        // Older and larger than every other file, yet it must survive, so trimming leaves .mmap3
        // files alone.
        val mmap = file("buffer.mmap3", 500, now - 100_000L)

        val deleted = LogStoragePolicy.trimLogDirectory(
            tmp.root, now = now, maxDirBytes = 100L, targetDirBytes = 50L, retentionMillis = 1_000L
        )

        // expired goes for its age; then 120 bytes > 100 drops the oldest two (120 -> 80 -> 40 <= 50).
        assertEquals(3, deleted)
        assertFalse(expired.exists())
        assertFalse(oldest.exists())
        assertFalse(middle.exists())
        assertTrue(newest.exists())
        assertTrue(mmap.exists())
    }
}

/*
 * Sorts files by last-modified time, oldest first.
 */
package com.pelvito.bbao.newsdk

import java.io.File
import java.util.Comparator

class ModifiedTimeComparator : Comparator<File> {
    override fun compare(first: File, second: File): Int {
        // The comparator reduces the Long difference to its sign rather than truncating it to Int.
        val diff = first.lastModified() - second.lastModified()
        return when {
            diff > 0 -> 1
            diff == 0L -> 0
            else -> -1
        }
    }
}

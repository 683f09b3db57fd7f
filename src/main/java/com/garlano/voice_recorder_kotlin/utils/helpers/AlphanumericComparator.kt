package com.garlano.voice_recorder_kotlin.utils.helpers

/**
 * Orders strings so that digit runs compare by numeric value and other runs compare as text, e.g.
 * "file2" before "file10".
 */
class AlphanumericComparator {
    fun compare(string1: String, string2: String): Int {
        var pos1 = 0
        var pos2 = 0
        val len1 = string1.length
        val len2 = string2.length
        // getChunk is only called while both positions are in range, so each chunk holds at least
        // one char and chunk[0] is safe.
        while (pos1 < len1 && pos2 < len2) {
            // read the next run of digits or non-digits from both strings
            val chunk1 = getChunk(string1, len1, pos1)
            pos1 += chunk1.length
            val chunk2 = getChunk(string2, len2, pos2)
            pos2 += chunk2.length
            var result: Int
            // If both chunks are digits, we are in "numbers mode"
            if (isDigit(chunk1[0]) && isDigit(chunk2[0])) {
                // the longer number is the bigger one
                val fullNumberLength1 = chunk1.length
                // Leading zeros count as length, so "007" sorts after "8" because it has 3 digits
                // against 1.
                result = fullNumberLength1 - chunk2.length
                if (result == 0) {
                    // compare the digits from left to right
                    for (i in 0 until fullNumberLength1) {
                        // Equal lengths make a char-by-char comparison match numeric order, e.g.
                        // "19" vs "21" returns '1' - '2' = -1.
                        result = chunk1[i] - chunk2[i]
                        if (result != 0) {
                            return result
                        }
                    }
                }
            } else {
                // Text runs compare by UTF-16 code unit, so case matters and 'Z' sorts before 'a'.
                result = chunk1.compareTo(chunk2)
            }
            if (result != 0) {
                return result
            }
        }

        // One of the strings ended, so decide by their lengths
        return len1 - len2
    }

    /**
     * Reads from start while the char kind (digit or not) stays the same. The caller must keep
     * start < length.
     */
    private fun getChunk(string: String, length: Int, start: Int): String {
        var start = start
        val chunk = StringBuilder()
        var c = string[start]
        chunk.append(c)
        start++
        if (isDigit(c)) {
            while (start < length) {
                c = string[start]
                if (!isDigit(c)) break
                chunk.append(c)
                start++
            }
        } else {
            while (start < length) {
                c = string[start]
                if (isDigit(c)) break
                chunk.append(c)
                start++
            }
        }
        return chunk.toString()
    }

    /**
     * Only ASCII 0-9 counts, so other Unicode digits are treated as text.
     */
    private fun isDigit(ch: Char): Boolean {
        return ch >= '0' && ch <= '9'
    }

}

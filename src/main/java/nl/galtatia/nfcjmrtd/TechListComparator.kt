package nl.galtatia.nfcjmrtd

/**
 * Orders a tag's technology class names alphabetically, null entries first, so equal tech lists
 * are logged the same whatever order the tag reported them in.
 */
class TechListComparator : Comparator<String?> {
    /**
     * A case-sensitive String order by character code, so "Ndef" sorts before "NfcA".
     */
    override fun compare(first: String?, second: String?): Int = when {
        first == null -> if (second == null) 0 else -1
        second == null -> 1
        else -> first.compareTo(second)
    }
}

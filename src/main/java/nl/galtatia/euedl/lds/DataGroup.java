package nl.galtatia.euedl.lds;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/** An eDL data group, known by its tag. */
public abstract class DataGroup extends DrivingLicenseFile {

    /** The tag of each data group (1 to 14) of ISO/IEC 18013-2, by number; DG10 has none here. */
    static final Map<Integer, Integer> TAGS_BY_NUMBER;

    static {
        // A TreeMap keeps numbers in ascending order, so a tag lookup finds the lowest number
        // first.
        Map<Integer, Integer> tags = new TreeMap<Integer, Integer>();
        int[] numbersAndTags = {1, 0x61, 2, 0x6B, 3, 0x6C, 4, 0x65, 5, 0x67, 6, 0x75, 7, 0x63, 8, 0x76, 9, 0x70,
                11, 0x6D, 12, 0x71, 13, 0x6F, 14, 0x6E};
        for (int i = 0; i < numbersAndTags.length; i += 2) {
            tags.put(numbersAndTags[i], numbersAndTags[i + 1]);
        }
        TAGS_BY_NUMBER = Collections.unmodifiableMap(tags);
    }

    protected DataGroup() {
    }

    public abstract int getTag();

    /** The data group number of a tag, or -1 for a tag no data group has. */
    static int lookupDataGroupNumberByTag(int tag) {
        for (Map.Entry<Integer, Integer> entry : TAGS_BY_NUMBER.entrySet()) {
            // The stored Integer is unboxed against the int tag, so values are compared, not
            // references.
            if (entry.getValue() == tag) {
                return entry.getKey();
            }
        }
        // Tag 0x61, for example, gives 1, and an unlisted tag gives -1.
        return -1;
    }
}

package nl.galtatia.mrtd.model;

import java.util.HashSet;
import java.util.Set;

import org.jmrtd.lds.LDSFileUtil;

/** The ICAO data groups a session may restrict a read to. */
public enum DGsEnum {
    DG1(1), DG2(2), DG3(3), DG4(4), DG5(5), DG6(6), DG7(7), DG8(8),
    DG9(9), DG10(10), DG11(11), DG12(12), DG13(13), DG14(14), DG15(15), DG16(16);

    /**
     * The data group number, the same as the digits in the constant's name.
     */
    private final int number;

    DGsEnum(int number) {
        this.number = number;
    }

    /** The file identifiers of the given data groups. */
    public static Set<Short> convertToIdSet(Set<DGsEnum> dataGroups) {
        // A null set throws NullPointerException; an empty set gives an empty one; duplicates
        // collapse.
        Set<Short> ids = new HashSet<>();
        for (DGsEnum dataGroup : dataGroups) {
            ids.add(LDSFileUtil.lookupFIDByDataGroupNumber(dataGroup.number));
        }
        return ids;
    }
}

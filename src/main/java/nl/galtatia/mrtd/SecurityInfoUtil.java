/*
 * Picks security infos of one kind out of a mixed collection and, for PACE and chip
 * authentication, ranks them by the reader's configured preferences. Each list getter filters by
 * instanceof and returns an empty list for null input. Each preferred getter sorts such a list
 * with one of three private comparators and returns its head. Each comparator turns a configured
 * order into a preferred and an anti-preferred value and passes them to compareWithPreference,
 * which puts the preferred value first, the anti-preferred last and anything else in between. The
 * only shared state is the static logger.
 */
package nl.galtatia.mrtd;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import strings.StringDecoder;

import org.jmrtd.PassportService;
import org.jmrtd.lds.ActiveAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.lds.PACEInfo.MappingType;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.TerminalAuthenticationInfo;

/**
 * Static utility methods for dealing with security infos.
 * 
 */
public final class SecurityInfoUtil {

    private final static Logger LOGGER = Logger.getLogger(StringDecoder.decode(14279));

    /**
     * Not instantiable; every member is static.
     */
    private SecurityInfoUtil() {
    }

    /**
     * Three-way ranking in which a negative result means o1 sorts first. With preferred GM and
     * antiPreference IM, GM against CAM gives -1 at the first check, and CAM against IM gives -1
     * through the antiPreference check, so a sort yields GM, CAM, IM. o1 is dereferenced at once,
     * so it must not be null.
     */
    private static int compareWithPreference(Object preferred, Object antiPreference, Object o1, Object o2) {
        if (o1.equals(o2)) {
            return 0;
        }

        /* First check for equality with the preferred. */
        if (preferred.equals(o1)) {
            return -1;
        }
        if (preferred.equals(o2)) {
            return 1;
        }

        /* Second, we prefer things that are not equal to antiPreference. */
        if (antiPreference.equals(o1)) {
            // Only reached when neither value is the preferred one, so being the anti-preferred
            // value ranks o1 after whatever o2 is.
            return 1;
        }
        if (antiPreference.equals(o2)) {
            return -1;
        }

        // Reached when o1 and o2 differ and neither matches the preferred or anti-preferred value;
        // both are then treated as equal, so a stable sort keeps their input order.
        LOGGER.warning(StringDecoder.decode(14280) + o1 + StringDecoder.decode(14281) + o2);
        return 0;
    }

    /**
     * Builds a new list, in the collection's iteration order, of the entries that are
     * ActiveAuthenticationInfo; null input gives an empty list.
     */
    public static List<ActiveAuthenticationInfo> getActiveAuthenticationInfos(Collection<SecurityInfo> securityInfos) {
        List<ActiveAuthenticationInfo> result = new ArrayList<>();

        if(securityInfos == null) {
            return result;
        }
        for (SecurityInfo securityInfo: securityInfos) {
            if (securityInfo instanceof ActiveAuthenticationInfo) {
                result.add((ActiveAuthenticationInfo)securityInfo);
            }
        }

        return result;
    }

    /**
     * Returns the file id of the first version 1 terminal authentication info whose id is
     * non-negative. It returns the default EF_CVCA for null input, for no terminal authentication
     * infos, or when none qualifies.
     */
    public static short getCVCAFID(Collection<SecurityInfo> securityInfos) {
        if (securityInfos == null) {
            return PassportService.EF_CVCA;
        }
        for (TerminalAuthenticationInfo info: getTerminalAuthenticationInfos(securityInfos)) {
            if (info.getVersion() == TerminalAuthenticationInfo.VERSION_1) {
                int id = info.getFileId();
                // A negative id counts as absent, so the search moves on to the next info and may
                // end at the default.
                if (id >= 0) {
                    return (short)id;
                }
            }
        }

        return PassportService.EF_CVCA;
    }

    /**
     * Finds the chip authentication info whose key id equals keyId; a null keyId matches the first
     * entry found.
     */
    public static ChipAuthenticationInfo getChipAuthenticationInfo(BigInteger keyId, Collection<? extends SecurityInfo> securityInfos) {
        List<ChipAuthenticationInfo> publicKeyInfos = getChipAuthenticationInfos(securityInfos);
        for (ChipAuthenticationInfo publicKeyInfo: publicKeyInfos) {
            if (keyId != null && !keyId.equals(publicKeyInfo.getKeyId())) {
                continue;
            }
            /* Found it. */
            return publicKeyInfo;
        }
        // No entry matched, so after the warning the first entry is returned as a fallback,
        // possibly with a different key id; null comes back only when the collection holds no chip
        // authentication info.
        LOGGER.warning(StringDecoder.decode(14282) + keyId);
        if (!publicKeyInfos.isEmpty()) {
            return publicKeyInfos.get(0);
        }
        return null;
    }

    /**
     * Same filtering as the other list getters: new list, iteration order kept, empty for null
     * input.
     */
    public static List<ChipAuthenticationInfo> getChipAuthenticationInfos(Collection<? extends SecurityInfo> securityInfos) {
        List<ChipAuthenticationInfo> result = new ArrayList<>();

        if(securityInfos == null) {
            return result;
        }

        for (SecurityInfo securityInfo: securityInfos) {
            if (securityInfo instanceof ChipAuthenticationInfo) {
                result.add((ChipAuthenticationInfo)securityInfo);
            }
        }

        return result;
    }

    /**
     * Same lookup as getChipAuthenticationInfo, over public key infos: a null keyId takes the
     * first entry, and an unmatched keyId warns and falls back to the first entry or null.
     */
    public static ChipAuthenticationPublicKeyInfo getChipAuthenticationPublicKeyInfo(BigInteger keyId, Collection<? extends SecurityInfo> securityInfos) {
        List<ChipAuthenticationPublicKeyInfo> publicKeyInfos = getChipAuthenticationPublicKeyInfos(securityInfos);
        for (ChipAuthenticationPublicKeyInfo publicKeyInfo: publicKeyInfos) {
            if (keyId != null && !keyId.equals(publicKeyInfo.getKeyId())) {
                continue;
            }
            /* Found it. */
            return publicKeyInfo;
        }
        LOGGER.warning(StringDecoder.decode(14283) + keyId);
        if (!publicKeyInfos.isEmpty()) {
            return publicKeyInfos.get(0);
        }
        return null;
    }

    /**
     * Filters public key infos into a new list; null input gives an empty list.
     */
    public static List<ChipAuthenticationPublicKeyInfo> getChipAuthenticationPublicKeyInfos(Collection<? extends SecurityInfo> securityInfos) {
        List<ChipAuthenticationPublicKeyInfo> result = new ArrayList<>();

        if(securityInfos == null) {
            return result;
        }

        for (SecurityInfo securityInfo: securityInfos) {
            if (securityInfo instanceof ChipAuthenticationPublicKeyInfo) {
                result.add((ChipAuthenticationPublicKeyInfo)securityInfo);
            }
        }

        return result;
    }

    /**
     * Filters PACE infos into a new list; null input gives an empty list.
     */
    public static List<PACEInfo> getPACEInfos(Collection<SecurityInfo> securityInfos) {
        List<PACEInfo> result = new ArrayList<>();

        if(securityInfos == null) {
            return result;
        }

        for (SecurityInfo securityInfo: securityInfos) {
            if (securityInfo instanceof PACEInfo) {
                result.add((PACEInfo)securityInfo);
            }
        }

        return result;
    }

    /**
     * Returns the preferred {@link ChipAuthenticationInfo} object from a collection,
     * ordered by the given preferred orders.
     * 
     * @param securityInfos a collection of security infos
     * @param symmetricCipherPreferredOrder the preferred symmetric cipher order
     * @param agreementTypePreferredOrder the preferred agreement order
     * @return one of the {@link ChipAuthenticationInfo} objects, or null if there are no such objects
     */
    public static ChipAuthenticationInfo getPreferredChipAuthenticationInfo(Collection<SecurityInfo> securityInfos,
            ReaderConfig.SymmetricCipherPreferredOrder symmetricCipherPreferredOrder,
            ReaderConfig.AgreementTypePreferredOrder agreementTypePreferredOrder) {
        List<ChipAuthenticationInfo> chipAuthenticationInfos = getChipAuthenticationInfos(securityInfos);
        ChipAuthenticationInfo prefChipAuthenticationInfo = null;
        if (chipAuthenticationInfos != null && !chipAuthenticationInfos.isEmpty()) {
            // The sort runs on the freshly built list, so the caller's collection is not
            // reordered. Collections.sort is stable, so among infos ranked equal the earliest in
            // input order is returned.
            Collections.sort(chipAuthenticationInfos,
                    new ChipAuthenticationComparator(symmetricCipherPreferredOrder, agreementTypePreferredOrder));
            prefChipAuthenticationInfo = chipAuthenticationInfos.get(0);
        }
        return prefChipAuthenticationInfo;
    }

    /**
     * Returns the preferred {@link ChipAuthenticationPublicKeyInfo} object from a collection,
     * ordered by the given preferred agreement order.
     * 
     * @param securityInfos a collection of security infos
     * @param agreementTypePreferredOrder the preferred agreement order
     * @return one of the {@link ChipAuthenticationPublicKeyInfo} objects, or null if there are no such objects
     */
    public static ChipAuthenticationPublicKeyInfo getPreferredChipAuthenticationPublicKeyInfo(Collection<SecurityInfo> securityInfos,
            ReaderConfig.AgreementTypePreferredOrder agreementTypePreferredOrder) {
        List<ChipAuthenticationPublicKeyInfo> chipAuthenticationPublicKeyInfos = getChipAuthenticationPublicKeyInfos(securityInfos);
        ChipAuthenticationPublicKeyInfo prefChipAuthenticationPublicKeyInfo = null;
        if (chipAuthenticationPublicKeyInfos != null && !chipAuthenticationPublicKeyInfos.isEmpty()) {
            // Only the key agreement algorithm decides the order here, so infos differing in
            // anything else keep their input order.
            Collections.sort(chipAuthenticationPublicKeyInfos, new ChipPublicKeyComparator(agreementTypePreferredOrder));
            prefChipAuthenticationPublicKeyInfo = chipAuthenticationPublicKeyInfos.get(0);
        }
        return prefChipAuthenticationPublicKeyInfo;
    }

    /**
     * Returns the preferred {@link PACEInfo} object from a collection,
     * ordered by the given preferred orders.
     * 
     * @param securityInfos a collection of security infos
     * @param mappingPreferredOrder the preferred mapping order
     * @param agreementTypePreferredOrder the preferred agreement order
     * @return one of the {@link PACEInfo} objects, or null if there are no such objects
     */
    public static PACEInfo getPreferredPACEInfo(Collection<SecurityInfo> securityInfos,
            ReaderConfig.PACEMappingPreferredOrder mappingPreferredOrder,
            ReaderConfig.AgreementTypePreferredOrder agreementTypePreferredOrder) {
        List<PACEInfo> paceInfos = getPACEInfos(securityInfos);
        PACEInfo prefPaceInfo = null;
        if (paceInfos != null && !paceInfos.isEmpty()) {
            // Ranking is by mapping type, with the key agreement as tie-breaker only between infos
            // with the same mapping.
            Collections.sort(paceInfos, new PaceInfoComparator(mappingPreferredOrder, agreementTypePreferredOrder));
            prefPaceInfo = paceInfos.get(0);
        }
        return prefPaceInfo;
    }

    /**
     * Filters terminal authentication infos into a new list, which getCVCAFID then searches.
     */
    public static List<TerminalAuthenticationInfo> getTerminalAuthenticationInfos(Collection<SecurityInfo> securityInfos) {
        List<TerminalAuthenticationInfo> result = new ArrayList<>();

        if(securityInfos == null) {
            return result;
        }

        for (SecurityInfo securityInfo: securityInfos) {
            if (securityInfo instanceof TerminalAuthenticationInfo) {
                result.add((TerminalAuthenticationInfo)securityInfo);
            }
        }

        return result;
    }

    /**
     * Orders PACE infos so that the most wanted one sorts first; null entries sort after all
     * others.
     */
    private static class PaceInfoComparator implements Comparator<PACEInfo>, Serializable {

        private final ReaderConfig.PACEMappingPreferredOrder order;
        private final ReaderConfig.AgreementTypePreferredOrder agreementOrder;

        PaceInfoComparator(ReaderConfig.PACEMappingPreferredOrder order,
                ReaderConfig.AgreementTypePreferredOrder agreementOrder) {
            this.order = order;
            this.agreementOrder = agreementOrder;
        }

        @Override
        public int compare(PACEInfo pi1, PACEInfo pi2) {
            // Nulls are handled before the object identifiers are read, so a null entry never
            // reaches the dereferences below.
            if ((pi1 != null) && (pi2 == null)) {
                return -1;
            } else if ((pi1 == null) && (pi2 != null)) {
                return 1;
            } else if ((pi1 == null) && (pi2 == null)) {
                return 0;
            }

            MappingType mappingType1 = PACEInfo.toMappingType(pi1.getObjectIdentifier());
            MappingType mappingType2 = PACEInfo.toMappingType(pi2.getObjectIdentifier());
            // Same mapping type, so the key agreement decides, and that result is final even when
            // it is 0. Ordinal 0 prefers the second decoded option and ordinal 1 the first. Any
            // other ordinal logs and falls through to the mapping switch, which returns 0 because
            // the two mapping types are equal.
            if (mappingType1 == mappingType2) {
                String keyAgreement1 = PACEInfo.toKeyAgreementAlgorithm(pi1.getObjectIdentifier());
                String keyAgreement2 = PACEInfo.toKeyAgreementAlgorithm(pi2.getObjectIdentifier());

                String agreementOption1 = StringDecoder.decode(14482);
                String agreementOption2 = StringDecoder.decode(14483);
                /* The agreement order is matched by ordinal. */
                switch(agreementOrder.ordinal()) {
                    case 0:
                        return compareWithPreference(agreementOption2, agreementOption1, keyAgreement1, keyAgreement2);
                    case 1:
                        return compareWithPreference(agreementOption1, agreementOption2, keyAgreement1, keyAgreement2);
                    default:
                        LOGGER.warning(StringDecoder.decode(14484) + agreementOrder);
                }
            }

            // Different mapping types: each order names its first and last mapping type, and the
            // middle one follows from compareWithPreference. For PREFER_GM_OVER_IM_OVER_CAM, GM is
            // preferred and CAM anti-preferred, so IM lands between them.
            switch (order) {
                case PREFER_GM_OVER_CAM_OVER_IM:
                    return compareWithPreference(MappingType.GM, MappingType.IM, mappingType1, mappingType2);

                case PREFER_IM_OVER_CAM_OVER_GM:
                    return compareWithPreference(MappingType.IM, MappingType.GM, mappingType1, mappingType2);

                case PREFER_GM_OVER_IM_OVER_CAM:
                    return compareWithPreference(MappingType.GM, MappingType.CAM, mappingType1, mappingType2);

                case PREFER_IM_OVER_GM_OVER_CAM:
                    return compareWithPreference(MappingType.IM, MappingType.CAM, mappingType1, mappingType2);

                case PREFER_CAM_OVER_GM_OVER_IM:
                    return compareWithPreference(MappingType.CAM, MappingType.IM, mappingType1, mappingType2);

                case PREFER_CAM_OVER_IM_OVER_GM:
                    return compareWithPreference(MappingType.CAM, MappingType.GM, mappingType1, mappingType2);

                // An order without a case here ranks every pair as equal, after logging the order
                // and both infos.
                default:
                    LOGGER.warning(StringDecoder.decode(14485) + order);
                    LOGGER.warning(StringDecoder.decode(14486) + pi1 + StringDecoder.decode(14487) + pi2);
                    return 0;
            }
        }
    }

    /**
     * Ranks chip authentication public key infos by key agreement algorithm alone. Both entries
     * are dereferenced at once, so the list must hold no null entries.
     */
    private static class ChipPublicKeyComparator implements Comparator<ChipAuthenticationPublicKeyInfo>, Serializable {

        private final ReaderConfig.AgreementTypePreferredOrder agreementOrder;

        public ChipPublicKeyComparator(ReaderConfig.AgreementTypePreferredOrder agreementOrder) {
            this.agreementOrder = agreementOrder;
        }

        @Override
        public int compare(ChipAuthenticationPublicKeyInfo pi1, ChipAuthenticationPublicKeyInfo pi2) {
            /* First: agreement algorithm. */
            String protocol1 = ChipAuthenticationPublicKeyInfo.toKeyAgreementAlgorithm(pi1.getObjectIdentifier());
            String protocol2 = ChipAuthenticationPublicKeyInfo.toKeyAgreementAlgorithm(pi2.getObjectIdentifier());
            String agreementOption1 = StringDecoder.decode(14419);
            String agreementOption2 = StringDecoder.decode(14420);
            /* The agreement order is matched by ordinal. */
            switch(agreementOrder.ordinal()) {
                // Ordinal 0 prefers the second decoded option and anti-prefers the first, while
                // ordinal 1 swaps them. Any other ordinal logs and ranks every pair as equal.
                case 0:
                    return compareWithPreference(agreementOption2, agreementOption1, protocol1, protocol2);
                case 1:
                    return compareWithPreference(agreementOption1, agreementOption2, protocol1, protocol2);
                default:
                    LOGGER.warning(StringDecoder.decode(14421) + agreementOrder);
            }
            return 0;
        }
    }

    /**
     * Ranks chip authentication infos with nulls last, first by key agreement algorithm and, when
     * that matches, by symmetric cipher.
     */
    private static class ChipAuthenticationComparator implements Comparator<ChipAuthenticationInfo>, Serializable {

        private final ReaderConfig.SymmetricCipherPreferredOrder cipherOrder;
        private final ReaderConfig.AgreementTypePreferredOrder agreementOrder;

        public ChipAuthenticationComparator(ReaderConfig.SymmetricCipherPreferredOrder cipherOrder,
                ReaderConfig.AgreementTypePreferredOrder agreementOrder) {
            this.cipherOrder = cipherOrder;
            this.agreementOrder = agreementOrder;
        }

        @Override
        public int compare(ChipAuthenticationInfo pi1, ChipAuthenticationInfo pi2) {
            if ((pi1 != null) && (pi2 == null)) {
                return -1;
            } else if ((pi1 == null) && (pi2 != null)) {
                return 1;
            } else if ((pi1 == null) && (pi2 == null)) {
                return 0;
            }

            String oid1 = pi1.getObjectIdentifier();
            String oid2 = pi2.getObjectIdentifier();

            // Key agreement and cipher are both derived from the same object identifier of each
            // info.
            String protocol1 = ChipAuthenticationInfo.toKeyAgreementAlgorithm(oid1);
            String protocol2 = ChipAuthenticationInfo.toKeyAgreementAlgorithm(oid2);
            // Equal agreement algorithms: the cipher decides, and that result is final. Here
            // ordinal 0 prefers the first decoded cipher option and ordinal 1 the second. An
            // unknown cipher ordinal logs and falls through to the agreement switch, which returns
            // 0 for equal protocols through the equality check in compareWithPreference.
            if (protocol1.equals(protocol2)) {
                /* Same agreement algorithm, so compare cipher algorithms. */
                String cipher1 = ChipAuthenticationInfo.toCipherAlgorithm(oid1);
                String cipher2 = ChipAuthenticationInfo.toCipherAlgorithm(oid2);
                String cipherOption1 = StringDecoder.decode(14293);
                String cipherOption2 = StringDecoder.decode(14294);
                /* The cipher order is matched by ordinal. */
                switch(cipherOrder.ordinal()) {
                    case 1:
                        return compareWithPreference(cipherOption2, cipherOption1, cipher1, cipher2);
                    case 0:
                        return compareWithPreference(cipherOption1, cipherOption2, cipher1, cipher2);
                    default:
                        LOGGER.warning(StringDecoder.decode(14295) + cipherOrder);
                }
            }

            // Different agreement algorithms, or a fall-through from above: ordinal 0 prefers the
            // second decoded agreement option and ordinal 1 the first, the same mapping the other
            // two comparators use.
            String agreementOption1 = StringDecoder.decode(14296);
            String agreementOption2 = StringDecoder.decode(14297);
            /* The agreement order is matched by ordinal. */
            switch(agreementOrder.ordinal()) {
                case 0:
                    return compareWithPreference(agreementOption2, agreementOption1, protocol1, protocol2);
                case 1:
                    return compareWithPreference(agreementOption1, agreementOption2, protocol1, protocol2);
                default:
                    // An agreement order with an ordinal other than 0 or 1 ranks every pair as
                    // equal, after logging the order and both infos.
                    LOGGER.warning(StringDecoder.decode(14298) + agreementOrder);
                    LOGGER.warning(StringDecoder.decode(14299) + pi1 + StringDecoder.decode(14300) + pi2);
                    return 0;
            }
        }
    }
}

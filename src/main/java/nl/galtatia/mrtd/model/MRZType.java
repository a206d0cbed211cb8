package nl.galtatia.mrtd.model;

/**
 * MRZ layouts: ICAO 9303 TD1/TD2/TD3, visas MRV-A/MRV-B, and the driving licence's one-line MRZ,
 * with their number of lines and of characters (all lines together).
 */
public enum MRZType {
    TD1(3, 30), TD2(2, 36), TD3(2, 44), MRV_A(2, 44), MRV_B(2, 36), EDL(1, 30);

    public final int numberOfLines;
    public final int length;

    MRZType(int numberOfLines, int lineLength) {
        this.numberOfLines = numberOfLines;
        // length counts all lines together: TD1 gives 3 × 30 = 90, TD3 gives 2 × 44 = 88.
        this.length = numberOfLines * lineLength;
    }

    /** Whether the MRZ text, its line breaks not counted, has this layout's number of characters. */
    public boolean hasProperLength(String mrz) {
        // Only CR and LF are removed; spaces count, and a null string throws NullPointerException.
        return mrz.replace("\r", "").replace("\n", "").length() == length;
    }
}

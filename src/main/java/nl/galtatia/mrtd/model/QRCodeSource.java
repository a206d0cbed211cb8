package nl.galtatia.mrtd.model;

/** Where a QR code was read from; its description names the source of consolidated values. */
public enum QRCodeSource {
    FRONT,
    BACK;

    public String getDescription() {
        // The constant's name, so renaming a constant changes this text.
        return name();
    }
}

package nl.galtatia.docmetadata;

/** Metadata DB value: whether a document version has a readable NFC chip; stored by its code. */
public enum SupportType
{
    /**
     * Codes are what the DB stores; renumbering them changes the meaning of stored values.
     */
    SUPPORTED(0),
    NO_CHIP(1),
    UNSUPPORTED(2),
    UNKNOWN(3);

    private final int code;

    SupportType(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    /** The value stored under the code, or UNKNOWN for a code this version does not know. */
    public static SupportType getInstance(int code)
    {
        for (SupportType value : values())
        {
            if (value.code == code)
                return value;
        }
        // An unknown code decodes as UNKNOWN and encodes back as 3.
        return UNKNOWN;
    }
}

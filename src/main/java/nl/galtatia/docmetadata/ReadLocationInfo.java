package nl.galtatia.docmetadata;

/** Metadata DB value: where on the document the chip is read; stored by its code. */
public enum ReadLocationInfo
{
    /**
     * Codes are what the DB stores; renumbering them changes the meaning of stored values.
     */
    PASSPORT_FRONT_LOW(0),
    PASSPORT_FRONT_MIDDLE(1),
    PASSPORT_INNER_BACK_MIDDLE(2),
    ID_MIDDLE(3),
    DL_MIDDLE(4);

    private final int code;

    ReadLocationInfo(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    /** The value stored under the code, or null for a code this version does not know. */
    public static ReadLocationInfo getInstance(int code)
    {
        for (ReadLocationInfo value : values())
        {
            if (value.code == code)
                return value;
        }
        // Unlike the other metadata enums there is no fallback, so callers must handle null.
        return null;
    }
}

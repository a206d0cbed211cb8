package nl.galtatia.docmetadata;

/** Metadata DB value: which access control a document version's chip does not support; stored by its code. */
public enum AccessControlLimitationType
{
    /**
     * Codes are what the DB stores; renumbering them changes the meaning of stored values.
     */
    NONE(0),
    NO_BAC(1),
    NO_PACE(2),
    UNKNOWN(3);

    private final int code;

    AccessControlLimitationType(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    /** The value stored under the code, or UNKNOWN for a code this version does not know. */
    public static AccessControlLimitationType getInstance(int code)
    {
        for (AccessControlLimitationType value : values())
        {
            if (value.code == code)
                return value;
        }
        // An unknown code decodes as UNKNOWN, which encodes back as 3, so the original code is
        // lost.
        return UNKNOWN;
    }
}

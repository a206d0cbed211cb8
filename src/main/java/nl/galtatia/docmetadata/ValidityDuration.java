package nl.galtatia.docmetadata;

/** How long a document issued under a validity range stays valid. */
public class ValidityDuration
{
    private final int totalMonths;

    public ValidityDuration(int totalMonths)
    {
        this.totalMonths = totalMonths;
    }

    public int getTotalMonths()
    {
        return totalMonths;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality and hash rest on the month count alone.
        return obj instanceof ValidityDuration && ((ValidityDuration) obj).totalMonths == totalMonths;
    }

    @Override
    public int hashCode()
    {
        return totalMonths;
    }

    @Override
    public String toString()
    {
        // The bare month count, as shown inside ValidityRange.toString, e.g. "[18..69: 120]".
        return String.valueOf(totalMonths);
    }
}

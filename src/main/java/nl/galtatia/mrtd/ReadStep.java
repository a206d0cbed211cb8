package nl.galtatia.mrtd;

/**
 * One step of a document read (see {@link MRTDReader}); it works on the shared {@link ReadContext}.
 */
interface ReadStep {

    /**
     * Reads and updates the shared context; any exception may be thrown.
     */
    void perform(ReadContext context) throws Exception;
}

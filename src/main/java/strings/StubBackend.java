package strings;

/**
 * What a DelegatingStub answers from.
 */
interface StubBackend {
    /**
     * These are the same four queries, in the same order and with the same types, as
     * IBridgeService.
     */
    int a();

    int b();

    int c();

    boolean d();
}

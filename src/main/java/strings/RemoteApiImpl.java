package strings;

/**
 * Answers each query from the same-named native query of the service.
 */
class RemoteApiImpl extends RemoteApi {
    /**
     * Every query forwards to the service unchanged; this binder adds no checks or caching.
     */
    final GuardService service;

    RemoteApiImpl(GuardService service) {
        this.service = service;
    }

    @Override
    public int a() {
        return service.a();
    }

    @Override
    public int b() {
        return service.b();
    }

    @Override
    public int c() {
        return service.c();
    }

    @Override
    public boolean d() {
        return service.d();
    }
}

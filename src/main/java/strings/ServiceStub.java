/*
 * Binder stub that forwards to its BridgeService with a remap: a goes to a, b to b, c to d, and d
 * to c.
 */
package strings;

class ServiceStub extends Stub {
    final BridgeService service;

    ServiceStub(BridgeService service) {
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
        return service.d();
    }

    @Override
    public boolean d() {
        return service.c();
    }
}

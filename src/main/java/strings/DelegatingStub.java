/*
 * Binder stub that forwards each interface call to a StubBackend with the letters remapped: a
 * calls c, b calls a, c calls b, and d calls d.
 */
package strings;

class DelegatingStub extends Stub {
    final StubBackend delegate;

    DelegatingStub(StubBackend delegate) {
        this.delegate = delegate;
    }

    @Override
    public int a() {
        return delegate.c();
    }

    @Override
    public int b() {
        return delegate.a();
    }

    @Override
    public int c() {
        return delegate.b();
    }

    @Override
    public boolean d() {
        return delegate.d();
    }
}

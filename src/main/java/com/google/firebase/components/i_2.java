package com.google.firebase.components;

final class i_2 implements c.a.c.h.a_2<Object> {
    private final l a;
    private final d_2<?> b;

    private i_2(l runtime, d_2<?> component) {
        this.a = runtime;
        this.b = component;
    }

    /**
     * Create a new provider for the given component.
     */
    public static c.a.c.h.a_2<?> a(l runtime, d_2<?> component) {
        return new i_2(runtime, component);
    }

    // Builds the component through its factory.
    @Override
    public Object get() {
        // Each call runs the factory again with a fresh v. No instance is kept here.
        return b.b().a(new v(b, a));
    }

}

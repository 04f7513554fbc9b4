package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class i_2 implements Provider<Object> {
    private final l a;
    private final Component<?> b;

    private i_2(l runtime, Component<?> component) {
        this.a = runtime;
        this.b = component;
    }

    /**
     * Create a new provider for the given component.
     */
    public static Provider<?> a(l runtime, Component<?> component) {
        return new i_2(runtime, component);
    }

    // Builds the component through its factory.
    @Override
    public Object get() {
        // Each call runs the factory again with a fresh v. No instance is kept here.
        return b.getFactory().create(new RestrictedComponentContainer(b, a));
    }

}

/*
 * Turns a Component's factory into a Provider. LazyComponentRuntime makes one per component
 * through of(), and each get() gives the factory a RestrictedComponentContainer built from that
 * component and runtime.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class ComponentFactoryProvider implements Provider<Object> {
    private final LazyComponentRuntime runtime;
    private final Component<?> component;

    /**
     * Private, so instances come only from of().
     */
    private ComponentFactoryProvider(LazyComponentRuntime runtime, Component<?> component) {
        this.runtime = runtime;
        this.component = component;
    }

    /**
     * Create a new provider for the given component.
     */
    public static Provider<?> of(LazyComponentRuntime runtime, Component<?> component) {
        return new ComponentFactoryProvider(runtime, component);
    }

    // Builds the component through its factory.
    @Override
    public Object get() {
        // Each call runs the factory again with a fresh RestrictedComponentContainer. No instance is
        // kept here.
        return component.getFactory().create(new RestrictedComponentContainer(component, runtime));
    }

}

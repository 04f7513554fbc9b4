/*
 * Builds the dependency container at start-up. The constructor gathers components from its own
 * EventBus, the registrars and the varargs, and rejects cycles. It then wraps each component in a
 * Lazy around its factory and indexes the value components one per interface and the others as
 * sets. getProvider() serves single values and setOfProvider() serves sets.
 * initializeEagerComponents() creates the eager components and then opens the event bus. A missing
 * required dependency stops construction with an exception.
 */
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

/**
 * Builds one provider per component. isValue() components are indexed one provider per interface; all
 * others are grouped into set providers per interface.
 */
public class LazyComponentRuntime extends AbstractComponentContainer {
    /**
     * Each component mapped to the Lazy that wraps its factory provider. The two interface indexes
     * below reuse these same Lazy objects.
     */
    private final Map<Component<?>, Lazy<?>> components = new HashMap<>();
    private final EventBus eventBus;

    /**
     * One shared provider that always returns the immutable empty set.
     */
    private static final Provider<Set<Object>> EMPTY_PROVIDER = () -> Collections.emptySet();

    // providers and lazy instances of Components registered in this runtime.
    // Indexed by the set of interfaces which they expose.
    private final Map<Class<?>, Lazy<?>> lazyInstanceMap = new HashMap<>();
    /**
     * Set providers for components that are not values, keyed by interface.
     */
    private final Map<Class<?>, Lazy<Set<?>>> lazySetMap = new HashMap<>();

    public LazyComponentRuntime(Executor executor, Iterable<ComponentRegistrar> registrars, Component<?>... components) {
        // The EventBus is created first so that it can be registered as a component below.
        this.eventBus = new EventBus(executor);
        List<Component<?>> componentsToAdd = new ArrayList<>();
        // The runtime's own EventBus goes in first, exposing it as Subscriber and Publisher, so other
        // components can depend on it.
        componentsToAdd.add(
                Component.of(this.eventBus, EventBus.class, Subscriber.class, Publisher.class));

        for (ComponentRegistrar registrar : registrars) {
            // Components from all registrars come before the varargs components in the list.
            componentsToAdd.addAll(registrar.getComponents());
        }

        // Null entries in the varargs are skipped.
        for (Component<?> component : components) {
            if (component != null) {
                componentsToAdd.add(component);
            }
        }

        // CycleDetector sees the full list, with registrar and varargs components, before any provider is
        // built.
        CycleDetector.detect(componentsToAdd);
        for (Component<?> component : componentsToAdd) {
            // ComponentFactoryProvider.of() only stores the component and the runtime. The factory
            // runs only when a value is requested.
            this.components.put(component, new Lazy<>(ComponentFactoryProvider.of(this, component)));
        }

        // processInstanceComponents() ends by calling validateDependencies(), so dependency checks run
        // once the interface index is filled.
        processInstanceComponents();
        processSetComponents();
    }

    private void processInstanceComponents() {
        for (Map.Entry<Component<?>, Lazy<?>> entry : components.entrySet()) {
            Component<?> component = entry.getKey();
            if (component.isValue()) {
                Lazy<?> provider = entry.getValue();
                for (Class<?> anInterface : component.getProvidedInterfaces()) {
                    // If two isValue() components expose the same interface, the one iterated later
                    // wins. HashMap order is unspecified.
                    this.lazyInstanceMap.put(anInterface, provider);
                }
            }
        }
        // Only lazyInstanceMap is consulted, so a required dependency served only as a set fails here.
        validateDependencies();
    }

    private void processSetComponents() {
        // Groups each non-value component's Lazy under every interface it provides. A component
        // with interfaces X and Y joins both groups.
        Map<Class<?>, Set<Lazy<?>>> setProviders = new HashMap<>();
        for (Map.Entry<Component<?>, Lazy<?>> entry : components.entrySet()) {
            Component<?> component = entry.getKey();
            if (component.isValue()) {
                continue;
            }

            Lazy<?> provider = entry.getValue();
            for (Class<?> anInterface : component.getProvidedInterfaces()) {
                // The first component for an interface starts its group.
                if (!setProviders.containsKey(anInterface)) {
                    setProviders.put(anInterface, new HashSet<>());
                }
                Set<Lazy<?>> set = setProviders.get(anInterface);
                set.add(provider);
            }
        }
        for (Map.Entry<Class<?>, Set<Lazy<?>>> entry : setProviders.entrySet()) {
            final Set<Lazy<?>> value = entry.getValue();
            // The set is built from every member provider when requested and returned
            // unmodifiable. Equal instances collapse into one.
            lazySetMap.put(entry.getKey(), new Lazy<>(() -> {
                // Each member provider is asked for its value every time this set is built.
                Set<Object> output = new HashSet<>();
                for (Lazy<?> provider : value) {
                    output.add(provider.get());
                }
                return Collections.unmodifiableSet(output);
            }));
        }
    }

    private void validateDependencies() {
        for (Component<?> component : components.keySet()) {
            for (Dependency dependency : component.getDependencies()) {
                // Optional dependencies are not checked. A missing required one throws
                // MissingDependencyException while the runtime is being constructed.
                if (dependency.isRequired() && !lazyInstanceMap.containsKey(dependency.getInterface())) {
                    // An example: a component requiring X, when only set components provide X,
                    // fails here with the component and X in the message.
                    throw new MissingDependencyException(
                            String.format(
                                    "Unsatisfied dependency for component %s: %s",
                                    component, dependency.getInterface()));
                }
            }
        }
    }

    /**
     * Initializes the components that are always eager, and those eager in the default app
     * when isDefaultApp is true.
     */
    public void initializeEagerComponents(boolean isDefaultApp) {
        for (Map.Entry<Component<?>, Lazy<?>> entry : components.entrySet()) {
            Component<?> component = entry.getKey();
            Lazy<?> lazy = entry.getValue();
            // Always-eager components start here; eager-in-default-app ones only for the default app.
            // Publishing is enabled after all of them.
            if (component.isAlwaysEager() || (component.isEagerInDefaultApp() && isDefaultApp)) {
                // Creates the component now instead of on its first lookup.
                lazy.get();
            }
        }

        eventBus.enablePublishingAndFlushPending();
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> anInterface) {
        // A null interface throws with this message instead of quietly missing in the map.
        Preconditions.checkNotNull(anInterface, "Null interface requested.");
        // Returns null when no isValue() component exposes the interface.
        return (Provider<T>) lazyInstanceMap.get(anInterface);
    }

    @Override
    public <T> Provider<Set<T>> setOfProvider(Class<T> type) {
        Lazy<Set<?>> provider = lazySetMap.get(type);
        // Types with no set provider get the shared EMPTY_PROVIDER instead of null.
        return provider != null ? (Provider<Set<T>>) (Provider) provider : (Provider<Set<T>>) (Provider) EMPTY_PROVIDER;
    }

}

package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Builds one provider per component. g() components are indexed one provider per interface; all
 * others are grouped into set providers per interface.
 */
public class l extends a_2 {
    private final Map<d_2<?>, s<?>> a = new HashMap<>();
    private final r d;

    private static final c.a.c.h.a_2<Set<Object>> e = k.a();

    // providers and lazy instances of Components registered in this runtime.
    // Indexed by the set of interfaces which they expose.
    private final Map<Class<?>, s<?>> b = new HashMap<>();
    private final Map<Class<?>, s<Set<?>>> c = new HashMap<>();

    public l(Executor executor, Iterable<h_2> registrars, d_2<?>... components) {
        this.d = new r(executor);
        List<d_2<?>> components1 = new ArrayList<>();
        // The runtime's own r goes in first, exposing r and the two c.a.c.f interfaces, so other
        // components can depend on it.
        components1.add(
                d_2.a(this.d, r.class, c.a.c.f.d_2.class, c.a.c.f.c_2.class));

        for (h_2 registrar : registrars) {
            components1.addAll(registrar.getComponents());
        }

        // Null entries in the varargs are skipped.
        for (d_2<?> component : components) {
            if (component != null) {
                components1.add(component);
            }
        }

        // m.a sees the full list, with registrar and varargs components, before any provider is
        // built.
        m.a(components1);
        for (d_2<?> component : components1) {
            a.put(component, new s<>(i_2.a(this, component)));
        }

        // a() ends by calling c(), so dependency checks run once the interface index is filled.
        a();
        b();
    }

    private void a() {
        for (Map.Entry<d_2<?>, s<?>> entry : a.entrySet()) {
            d_2<?> component = entry.getKey();
            if (component.g()) {
                s<?> provider = entry.getValue();
                for (Class<?> anInterface : component.c()) {
                    // If two g() components expose the same interface, the one iterated later
                    // wins. HashMap order is unspecified.
                    this.b.put(anInterface, provider);
                }
            }
        }
        // Only b is consulted, so a required dependency served only as a set fails here.
        c();
    }

    private void b() {
        Map<Class<?>, Set<s<?>>> setProviders = new HashMap<>();
        for (Map.Entry<d_2<?>, s<?>> entry : a.entrySet()) {
            d_2<?> component = entry.getKey();
            if (component.g()) {
                continue;
            }

            s<?> provider = entry.getValue();
            for (Class<?> anInterface : component.c()) {
                if (!setProviders.containsKey(anInterface)) {
                    setProviders.put(anInterface, new HashSet<>());
                }
                Set<s<?>> set = setProviders.get(anInterface);
                set.add(provider);
            }
        }
        for (Map.Entry<Class<?>, Set<s<?>>> entry : setProviders.entrySet()) {
            final Set<s<?>> value = entry.getValue();
            // The set is built from every member provider when requested and returned
            // unmodifiable. Equal instances collapse into one.
            c.put(entry.getKey(), new s<>(() -> {
                Set<Object> output = new HashSet<>();
                for (s<?> provider : value) {
                    output.add(provider.get());
                }
                return Collections.unmodifiableSet(output);
            }));
        }
    }

    private void c() {
        for (d_2<?> component : a.keySet()) {
            for (n dependency : component.a()) {
                // Optional dependencies are not checked. A missing required one throws t while the
                // runtime is being constructed.
                if (dependency.c() && !b.containsKey(dependency.a())) {
                    throw new t(
                            String.format(
                                    "Unsatisfied dependency for component %s: %s",
                                    component, dependency.a()));
                }
            }
        }
    }

    /**
     * Initializes the components that are always eager, and those eager in the default app
     * when isDefaultApp is true.
     */
    public void a(boolean isDefaultApp) {
        for (Map.Entry<d_2<?>, s<?>> entry : a.entrySet()) {
            d_2<?> component = entry.getKey();
            s<?> lazy = entry.getValue();
            // e() components always start here; f() components start only for the default app.
            // d.a() runs after all of them.
            if (component.e() || (component.f() && isDefaultApp)) {
                lazy.get();
            }
        }

        d.a();
    }

    @Override
    public <T> c.a.c.h.a_2<T> c(Class<T> anInterface) {
        u.a(anInterface, "Null interface requested.");
        // Returns null when no g() component exposes the interface.
        return (c.a.c.h.a_2<T>) b.get(anInterface);
    }

    @Override
    public <T> c.a.c.h.a_2<Set<T>> d(Class<T> type) {
        s<Set<?>> provider = c.get(type);
        // Types with no set provider get the shared e instead of null.
        return provider != null ? (c.a.c.h.a_2<Set<T>>) (c.a.c.h.a_2) provider : (c.a.c.h.a_2<Set<T>>) (c.a.c.h.a_2) e;
    }

}

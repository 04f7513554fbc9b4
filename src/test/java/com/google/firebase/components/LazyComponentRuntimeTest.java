package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.events.Subscriber;

import org.junit.Test;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class LazyComponentRuntimeTest {

    interface Greeter {
        String greet();
    }

    interface Plugin {
    }

    interface Missing {
    }

    private static LazyComponentRuntime runtime(Component<?>... components) {
        return new LazyComponentRuntime(Runnable::run, Collections.<ComponentRegistrar>emptyList(), components);
    }

    @Test
    public void servesComponentsByInterfaceAndSetsByType() {
        Plugin one = new Plugin() { };
        Plugin two = new Plugin() { };
        ComponentRegistrar registrar = () -> List.of(Component.intoSet(one, Plugin.class));
        LazyComponentRuntime runtime = new LazyComponentRuntime(Runnable::run, List.of(registrar),
                Component.builder(Greeter.class).factory(container -> () -> "hello").build(),
                Component.intoSet(two, Plugin.class), null);

        assertEquals("hello", runtime.get(Greeter.class).greet());
        assertEquals(new HashSet<>(List.of(one, two)), runtime.setOf(Plugin.class));
        assertTrue(runtime.setOf(Missing.class).isEmpty());
        assertNull(runtime.getProvider(Missing.class));
        assertTrue("the runtime serves its own event bus", runtime.get(Subscriber.class) instanceof EventBus);
    }

    @Test
    public void refusesAMissingRequiredDependency() {
        Component<Greeter> needy = Component.builder(Greeter.class)
                .add(Dependency.required(Missing.class))
                .factory(container -> () -> "never").build();
        try {
            runtime(needy);
            fail("A required dependency that nothing provides must be refused");
        } catch (MissingDependencyException expected) {
            assertTrue(expected.getMessage().contains(Missing.class.getName()));
        }

        // An optional one is not checked.
        runtime(Component.builder(Greeter.class).add(Dependency.optional(Missing.class))
                .factory(container -> () -> "fine").build());
    }

    @Test
    public void startsEagerComponentsOnlyWhenTheyShould() {
        AtomicInteger always = new AtomicInteger();
        AtomicInteger inDefaultApp = new AtomicInteger();
        AtomicInteger lazy = new AtomicInteger();
        LazyComponentRuntime runtime = runtime(
                Component.builder(Greeter.class).alwaysEager().factory(c -> { always.incrementAndGet(); return () -> "a"; }).build(),
                Component.builder(Plugin.class).eagerInDefaultApp().factory(c -> { inDefaultApp.incrementAndGet(); return new Plugin() { }; }).build(),
                Component.builder(Missing.class).factory(c -> { lazy.incrementAndGet(); return new Missing() { }; }).build());

        runtime.initializeEagerComponents(false);
        assertEquals(1, always.get());
        assertEquals(0, inDefaultApp.get());
        runtime.initializeEagerComponents(true);
        assertEquals("built once, then kept", 1, always.get());
        assertEquals(1, inDefaultApp.get());
        assertEquals(0, lazy.get());
        assertSame(runtime.get(Missing.class), runtime.get(Missing.class));
        assertEquals(1, lazy.get());
    }
}

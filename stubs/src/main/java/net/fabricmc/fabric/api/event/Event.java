// Stand-in for Fabric API: an event that listeners register with and the game fires.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) { listeners.add(listener); }

    /** Calls each listener in registration order. */
    public void fire(Consumer<T> call) { List.copyOf(listeners).forEach(call); }
}

// Stand-in for Minecraft: a kind of statistic, counted per block or item.
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public final class StatType<T> {
    private final String name;
    private final Registry<T> registry;

    StatType(String name, Registry<T> registry) {
        this.name = name;
        this.registry = registry;
    }

    public Stat<T> get(T value) { return new Stat<>(this, value); }
    /** The statistic for the block or item with this id. */
    Stat<T> byId(Identifier id) { return get(registry.getValue(id)); }
    Identifier id(T value) { return registry.getKey(value); }
    @Override public String toString() { return name; }
}

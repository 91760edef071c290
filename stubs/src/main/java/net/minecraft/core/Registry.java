// Stand-in for Minecraft: a registry of ids to values, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new LinkedHashMap<>();
    private final String defaultId;

    /** defaultId: the entry getValue gives for an unknown id (air for blocks and items), or null. */
    public Registry(String defaultId) { this.defaultId = defaultId; }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        // Unlike Minecraft, which freezes registries after startup and rejects a value registered
        // twice, this stub takes registrations at any time and checks only duplicate ids.
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public Optional<T> getOptional(Identifier id) { return id == null ? Optional.empty() : Optional.ofNullable(byId.get(id)); }

    public T getValue(Identifier id) {
        T v = id == null ? null : byId.get(id);
        return v != null || defaultId == null ? v : byId.get(Identifier.parse(defaultId));
    }

    public Identifier getKey(T value) { return byValue.get(value); }
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public Set<Identifier> keySet() { return byId.keySet(); }
}

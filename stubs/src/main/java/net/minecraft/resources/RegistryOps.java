// Stand-in for Minecraft: a DynamicOps that also knows the server's registries.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Map;

/**
 * Only forwards to the wrapped ops, and unlike Minecraft's RegistryOps it holds no registry
 * lookup.
 */
public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;

    public RegistryOps(DynamicOps<T> delegate) { this.delegate = delegate; }

    @Override public T createString(String value) { return delegate.createString(value); }
    @Override public T createInt(int value) { return delegate.createInt(value); }
    @Override public T createMap(Map<String, T> map) { return delegate.createMap(map); }
    @Override public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
    @Override public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
    @Override public DataResult<Map<String, T>> getMap(T input) { return delegate.getMap(input); }
}

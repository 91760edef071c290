// Stand-in for DataFixerUpper: how values are built and read in one data format.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createString(String value);
    T createInt(int value);
    T createMap(Map<String, T> map);
    DataResult<String> getStringValue(T input);
    DataResult<Number> getNumberValue(T input);
    DataResult<Map<String, T>> getMap(T input);
}

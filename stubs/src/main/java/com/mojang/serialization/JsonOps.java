// Stand-in for DataFixerUpper: the Gson JSON format.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    @Override public JsonElement createString(String value) { return new JsonPrimitive(value); }
    @Override public JsonElement createInt(int value) { return new JsonPrimitive(value); }

    @Override public JsonElement createMap(Map<String, JsonElement> map) {
        JsonObject o = new JsonObject();
        map.forEach(o::add);
        return o;
    }

    @Override public DataResult<String> getStringValue(JsonElement e) {
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? DataResult.success(e.getAsString()) : DataResult.error("Not a string: " + e);
    }

    @Override public DataResult<Number> getNumberValue(JsonElement e) {
        // A JSON boolean gives an error here, unlike DataFixerUpper's JsonOps, which reads true as
        // 1 and false as 0.
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? DataResult.success(e.getAsNumber()) : DataResult.error("Not a number: " + e);
    }

    @Override public DataResult<Map<String, JsonElement>> getMap(JsonElement e) {
        if (e == null || !e.isJsonObject()) return DataResult.error("Not a map: " + e);
        Map<String, JsonElement> m = new LinkedHashMap<>();
        e.getAsJsonObject().entrySet().forEach(en -> m.put(en.getKey(), en.getValue()));
        return DataResult.success(m);
    }
}

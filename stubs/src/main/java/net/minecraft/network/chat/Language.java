// Stand-in for Minecraft: the en_us language, read from every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.Resources;

public final class Language {
    private static Map<String, String> table;

    private Language() {}

    public static String get(String key, Object... args) {
        if (table == null) {
            Map<String, String> t = new HashMap<>();
            for (URL url : Resources.find("assets", "lang/en_us.json")) {
                try (var r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(r).getAsJsonObject().entrySet().forEach(e -> t.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    throw new IllegalStateException("Bad language file " + url, e);
                }
            }
            table = t;
        }
        String pattern = table.getOrDefault(key, key);
        // Unlike Minecraft, which handles only %s, %n$s and %%, String.format here accepts other
        // specifiers and throws on bad patterns.
        return args.length == 0 ? pattern : String.format(pattern, args);
    }
}

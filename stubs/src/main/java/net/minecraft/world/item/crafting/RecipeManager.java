// Stand-in for Minecraft: loads the crafting recipes of every data pack on the classpath.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.Resources;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;

public final class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");
    private static final Identifier SHAPED = Identifier.withDefaultNamespace("crafting_shaped");

    private RecipeManager() {}

    /**
     * Every data/&lt;namespace&gt;/recipe/&lt;path&gt;.json of type minecraft:crafting_shaped, sorted by id
     * &lt;namespace&gt;:&lt;path&gt;. Other types are skipped; a file that fails to parse is logged and skipped.
     */
    public static List<RecipeHolder<CraftingRecipe>> loadCraftingRecipes() {
        Map<Identifier, RecipeHolder<CraftingRecipe>> out = new TreeMap<>();
        for (URL url : Resources.find("data", ".json")) {
            String rel = Resources.relative(url, "data");
            int slash = rel.indexOf('/');
            if (slash < 0 || !rel.startsWith("recipe/", slash + 1)) continue;
            String path = rel.substring(slash + "/recipe/".length(), rel.length() - ".json".length());
            Identifier id = Identifier.tryParse(rel.substring(0, slash) + ":" + path);
            // The first file found for an id wins, while in Minecraft a later data pack overrides
            // it.
            if (id == null || out.containsKey(id)) continue;
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                if (!SHAPED.equals(Identifier.tryParse(json.get("type").getAsString()))) continue;
                out.put(id, new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), parseShaped(json)));
            } catch (Exception e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.toString());
            }
        }
        return List.copyOf(out.values());
    }

    private static ShapedRecipe parseShaped(JsonObject json) {
        Map<Character, Ingredient> key = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("key").entrySet()) {
            if (e.getKey().length() != 1) throw new IllegalArgumentException("Invalid key entry '" + e.getKey() + "'");
            // Only a single item id string is read, while Minecraft also takes a #tag or a list of
            // ids.
            key.put(e.getKey().charAt(0), Ingredient.of(item(e.getValue().getAsString())));
        }
        List<String> rows = new ArrayList<>();
        for (JsonElement row : json.getAsJsonArray("pattern")) rows.add(row.getAsString());
        ShapedRecipePattern pattern = ShapedRecipePattern.of(key, rows.toArray(String[]::new));
        JsonObject result = json.getAsJsonObject("result");
        int count = result.has("count") ? result.get("count").getAsInt() : 1;
        // Category, group and show_notification in the JSON are ignored and fixed at MISC, an
        // empty group and true, which in Minecraft are only the defaults.
        return new ShapedRecipe(new Recipe.CommonInfo(true), new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.MISC, ""),
                pattern, new ItemStackTemplate(item(result.get("id").getAsString()), count));
    }

    private static Item item(String id) {
        Identifier key = Identifier.tryParse(id);
        return BuiltInRegistries.ITEM.getOptional(key).orElseThrow(() -> new IllegalArgumentException("Unknown item id: " + id));
    }
}

// Stand-in for Minecraft: the grid of a shaped recipe, rows of key characters.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public record ShapedRecipePattern(int width, int height, List<Optional<Ingredient>> ingredients) {
    public ShapedRecipePattern {
        if (ingredients.size() != width * height) throw new IllegalArgumentException("Pattern needs " + width * height + " cells");
        ingredients = List.copyOf(ingredients);
    }

    /**
     * Rows of equal length (1 to 3 rows of 1 to 3 characters); ' ' is an empty cell, every other character must be a
     * key and every key must be used.
     */
    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... rows) {
        if (rows.length == 0 || rows.length > 3) throw new IllegalArgumentException("Pattern must have 1 to 3 rows");
        int width = rows[0].length();
        if (width == 0 || width > 3) throw new IllegalArgumentException("Pattern rows must have 1 to 3 characters");
        if (key.containsKey(' ')) throw new IllegalArgumentException("' ' is reserved for empty cells");
        List<Optional<Ingredient>> cells = new ArrayList<>();
        Set<Character> used = new HashSet<>();
        for (String row : rows) {
            if (row.length() != width) throw new IllegalArgumentException("Pattern rows must all have the same width");
            for (char c : row.toCharArray()) {
                if (c == ' ') { cells.add(Optional.empty()); continue; }
                Ingredient i = key.get(c);
                if (i == null) throw new IllegalArgumentException("Pattern references undefined key '" + c + "'");
                used.add(c);
                cells.add(Optional.of(i));
            }
        }
        if (!used.containsAll(key.keySet())) throw new IllegalArgumentException("Key defines symbols unused in the pattern: " + key.keySet());
        return new ShapedRecipePattern(width, rows.length, cells);
    }
}

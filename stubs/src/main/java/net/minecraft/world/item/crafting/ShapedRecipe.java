// Stand-in for Minecraft: a crafting recipe with a fixed pattern.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStackTemplate;

public class ShapedRecipe implements CraftingRecipe {
    private final ShapedRecipePattern pattern;

    public ShapedRecipe(Recipe.CommonInfo info, CraftingRecipe.CraftingBookInfo bookInfo, ShapedRecipePattern pattern, ItemStackTemplate result) {
        this.pattern = pattern;
    }

    /** The pattern's cells, row by row; empty cells are Optional.empty(). */
    public List<Optional<Ingredient>> getIngredients() { return pattern.ingredients(); }
}

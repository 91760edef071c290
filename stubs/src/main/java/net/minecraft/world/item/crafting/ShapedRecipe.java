// Stand-in for Minecraft: a crafting recipe with a fixed pattern.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public class ShapedRecipe implements CraftingRecipe {
    private final Recipe.CommonInfo info;
    private final CraftingRecipe.CraftingBookInfo bookInfo;
    private final ShapedRecipePattern pattern;
    private final ItemStackTemplate result;

    public ShapedRecipe(Recipe.CommonInfo info, CraftingRecipe.CraftingBookInfo bookInfo, ShapedRecipePattern pattern, ItemStackTemplate result) {
        this.info = info;
        this.bookInfo = bookInfo;
        this.pattern = pattern;
        this.result = result;
    }

    /** The pattern's cells, row by row; empty cells are Optional.empty(). */
    public List<Optional<Ingredient>> getIngredients() { return pattern.ingredients(); }
    public int getWidth() { return pattern.width(); }
    public int getHeight() { return pattern.height(); }
    /** A new stack of the result each call. */
    public ItemStack result() { return result.create(); }
}

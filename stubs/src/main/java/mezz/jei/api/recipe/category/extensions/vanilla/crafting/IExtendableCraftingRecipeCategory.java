// Stand-in for JEI: the crafting category, which plugins can teach to lay out their recipe classes.
package mezz.jei.api.recipe.category.extensions.vanilla.crafting;

import net.minecraft.world.item.crafting.CraftingRecipe;

public interface IExtendableCraftingRecipeCategory {
    /** Lays out recipes of this class (and its subclasses without their own extension); replaces an earlier one. */
    <R extends CraftingRecipe> void addExtension(Class<? extends R> recipeClass, ICraftingCategoryExtension<R> extension);
}

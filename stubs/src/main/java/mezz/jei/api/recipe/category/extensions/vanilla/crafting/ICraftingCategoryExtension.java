// Stand-in for JEI: how the crafting category shows one class of crafting recipe.
package mezz.jei.api.recipe.category.extensions.vanilla.crafting;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.IFocusGroup;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public interface ICraftingCategoryExtension<R extends CraftingRecipe> {
    /** The grid cells, row by row over getWidth() columns. */
    default List<SlotDisplay> getIngredients(RecipeHolder<R> recipe) { return List.of(); }
    default int getWidth(RecipeHolder<R> recipe) { return 0; }
    default int getHeight(RecipeHolder<R> recipe) { return 0; }

    void setRecipe(RecipeHolder<R> recipe, IRecipeLayoutBuilder builder, ICraftingGridHelper craftingGridHelper, IFocusGroup focuses);
}

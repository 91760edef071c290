// Stand-in for JEI: the recipe types of vanilla's categories.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Holds only crafting; JEI's class also defines smelting and others.
 */
public final class RecipeTypes {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final IRecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            IRecipeType.create(Identifier.withDefaultNamespace("crafting"), (Class) RecipeHolder.class);

    private RecipeTypes() {}
}

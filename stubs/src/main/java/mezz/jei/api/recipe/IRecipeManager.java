// Stand-in for JEI: the recipes known to JEI at runtime.
package mezz.jei.api.recipe;

import java.util.Collection;

import mezz.jei.api.recipe.types.IRecipeType;

public interface IRecipeManager {
    <T> IRecipeLookup<T> createRecipeLookup(IRecipeType<T> recipeType);

    <T> void hideRecipes(IRecipeType<T> recipeType, Collection<T> recipes);

}

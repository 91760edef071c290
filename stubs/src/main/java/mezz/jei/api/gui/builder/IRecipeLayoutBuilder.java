// Stand-in for JEI: builds the slots of a recipe as shown.
package mezz.jei.api.gui.builder;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    default IRecipeSlotBuilder addInputSlot(int x, int y) { return addSlot(RecipeIngredientRole.INPUT, x, y); }
    default IRecipeSlotBuilder addOutputSlot(int x, int y) { return addSlot(RecipeIngredientRole.OUTPUT, x, y); }

    /** The slots cycle in step: all must come from this builder and hold the same number of stacks. */
    void createFocusLink(List<IRecipeSlotBuilder> slots);
}

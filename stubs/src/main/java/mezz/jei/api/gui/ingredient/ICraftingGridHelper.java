// Stand-in for JEI: lays out the 3x3 input grid and the output of a crafting recipe.
package mezz.jei.api.gui.ingredient;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import net.minecraft.world.item.ItemStack;

public interface ICraftingGridHelper {
    /**
     * All nine input slots, row by row; the width x height inputs (row by row) are centred in the grid and the other
     * slots stay empty.
     */
    List<IRecipeSlotBuilder> createAndSetInputs(IRecipeLayoutBuilder builder, List<List<ItemStack>> inputs, int width, int height);

    IRecipeSlotBuilder createAndSetOutputs(IRecipeLayoutBuilder builder, List<ItemStack> outputs);
}

// Stand-in for JEI: the crafting category's grid, inputs at (1 + 18 * column, 1 + 18 * row) and the output at (95, 19).
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import net.minecraft.world.item.ItemStack;

final class CraftingGridHelper implements ICraftingGridHelper {
    @Override public List<IRecipeSlotBuilder> createAndSetInputs(IRecipeLayoutBuilder builder, List<List<ItemStack>> inputs, int width, int height) {
        if (width < 1 || width > 3 || height < 1 || height > 3 || inputs.size() != width * height)
            throw new IllegalArgumentException(inputs.size() + " inputs do not fill a " + width + "x" + height + " grid");
        int dx = (3 - width) / 2, dy = (3 - height) / 2;
        List<IRecipeSlotBuilder> slots = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            IRecipeSlotBuilder slot = builder.addInputSlot(1 + (i % 3) * 18, 1 + (i / 3) * 18).setStandardSlotBackground();
            int col = i % 3 - dx, row = i / 3 - dy;
            if (col >= 0 && col < width && row >= 0 && row < height) slot.addItemStacks(inputs.get(row * width + col));
            slots.add(slot);
        }
        return slots;
    }

    @Override public IRecipeSlotBuilder createAndSetOutputs(IRecipeLayoutBuilder builder, List<ItemStack> outputs) {
        return builder.addOutputSlot(95, 19).setOutputSlotBackground().addItemStacks(outputs);
    }
}

// Stand-in for JEI: the slots a recipe was laid out with, as recorded by the stand-in runtime.
package mezz.jei.library;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

public record RecordedLayout(List<Slot> slots, List<List<Slot>> focusLinks) {
    public enum Background { NONE, STANDARD, OUTPUT }

    /** index: position in slots(), in the order the slots were added. */
    public record Slot(int index, RecipeIngredientRole role, int x, int y, List<ItemStack> stacks, Background background) {}

    public List<Slot> slots(RecipeIngredientRole role) { return slots.stream().filter(s -> s.role() == role).toList(); }
    public List<Slot> inputs() { return slots(RecipeIngredientRole.INPUT); }
    public List<Slot> outputs() { return slots(RecipeIngredientRole.OUTPUT); }
}

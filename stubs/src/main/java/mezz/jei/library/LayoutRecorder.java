// Stand-in for JEI: a layout builder that records what it is given.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

final class LayoutRecorder implements IRecipeLayoutBuilder {
    private final List<SlotBuilder> slots = new ArrayList<>();
    private final List<List<SlotBuilder>> links = new ArrayList<>();

    private final class SlotBuilder implements IRecipeSlotBuilder {
        final RecipeIngredientRole role;
        final int x, y;
        final List<ItemStack> stacks = new ArrayList<>();
        RecordedLayout.Background background = RecordedLayout.Background.NONE;

        SlotBuilder(RecipeIngredientRole role, int x, int y) { this.role = role; this.x = x; this.y = y; }

        @Override public IRecipeSlotBuilder addItemStacks(List<ItemStack> list) {
            for (ItemStack s : list) stacks.add(s.copy());
            return this;
        }

        @Override public IRecipeSlotBuilder setStandardSlotBackground() { background = RecordedLayout.Background.STANDARD; return this; }
        @Override public IRecipeSlotBuilder setOutputSlotBackground() { background = RecordedLayout.Background.OUTPUT; return this; }
    }

    @Override public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        SlotBuilder s = new SlotBuilder(role, x, y);
        slots.add(s);
        return s;
    }

    /**
     * Takes a list here, where JEI's builder takes varargs of ingredient acceptors; equal stack
     * counts are checked only in build, not here.
     */
    @Override public void createFocusLink(List<IRecipeSlotBuilder> linked) {
        List<SlotBuilder> link = new ArrayList<>();
        for (IRecipeSlotBuilder b : linked) {
            if (!(b instanceof SlotBuilder s) || !slots.contains(s)) throw new IllegalArgumentException("Slot is not from this layout");
            link.add(s);
        }
        links.add(link);
    }

    /** The finished layout; linked slots must hold the same number of stacks. */
    RecordedLayout build() {
        List<RecordedLayout.Slot> out = new ArrayList<>();
        for (SlotBuilder s : slots) out.add(new RecordedLayout.Slot(out.size(), s.role, s.x, s.y, List.copyOf(s.stacks), s.background));
        List<List<RecordedLayout.Slot>> outLinks = new ArrayList<>();
        for (List<SlotBuilder> link : links) {
            List<RecordedLayout.Slot> l = link.stream().map(s -> out.get(slots.indexOf(s))).toList();
            if (l.stream().map(s -> s.stacks().size()).distinct().count() > 1)
                throw new IllegalStateException("Focus-linked slots hold different numbers of stacks: "
                        + l.stream().map(s -> s.index() + "=" + s.stacks().size()).toList());
            outLinks.add(l);
        }
        return new RecordedLayout(List.copyOf(out), List.copyOf(outLinks));
    }
}

/*
 * The test checks the crafting recipes that JEI shows for the mod. It loads the mods directly
 * instead of starting a server. Two display recipes are shown, and the per-wood recipes are loaded
 * but hidden. Each display recipe's recorded layout is checked for its slot contents in wood
 * order, and for the focus links that make the wood slots cycle together.
 */
package dev.melvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.library.JeiStarter;
import mezz.jei.library.RecordedLayout;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.junit.jupiter.api.Test;

/** Job 27: JEI shows the two board recipes, wood cycling in step, and hides the per-wood ones. */
class JeiTest {
    private static List<String> ids(List<ItemStack> stacks) {
        // Only the registry path is kept, so the expected lists can name items without the
        // namespace.
        return stacks.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
    }

    @Test
    void showsTheTwoBoardRecipesLinkedByWoodAndHidesThePerWoodOnes() {
        Launcher.loadMods();
        // The default lookup leaves out hidden recipes, so only the two display recipes of this
        // namespace are left, in this order.
        List<RecipeHolder<CraftingRecipe>> shown = JeiStarter.runtime().getRecipeManager()
                .createRecipeLookup(RecipeTypes.CRAFTING).get().toList();
        List<String> mine = shown.stream().map(h -> h.id().identifier().toString())
                .filter(id -> id.startsWith("melvotix:")).toList();
        assertEquals(List.of("melvotix:jei/quest_board", "melvotix:jei/small_quest_board"), mine);
        // The 26 per-wood recipe files are loaded, and hidden.
        assertEquals(28, JeiStarter.runtime().getRecipeManager().createRecipeLookup(RecipeTypes.CRAFTING)
                .includeHidden().get().filter(h -> h.id().identifier().getNamespace().equals("melvotix")).count());

        RecordedLayout big = JeiStarter.layout(shown.stream()
                .filter(h -> h.id().identifier().getPath().equals("jei/quest_board")).findFirst().orElseThrow());
        List<RecordedLayout.Slot> inputs = big.inputs();
        assertEquals(9, inputs.size());
        // Slot 4 is the centre of the three-by-three grid and holds only the writable book; the
        // other eight hold planks in WOODS order.
        assertEquals(List.of("writable_book"), ids(inputs.get(4).stacks()));
        for (int i = 0; i < 9; i++) {
            if (i != 4) assertEquals(MelvoTix.WOODS.stream().map(w -> w + "_planks").toList(), ids(inputs.get(i).stacks()));
        }
        List<String> boards = MelvoTix.WOODS.stream().map(w -> w + "_quest_board").toList();
        assertEquals(boards, ids(big.outputs().getFirst().stacks()));
        assertEquals(1, big.focusLinks().size());
        assertEquals(9, big.focusLinks().getFirst().size());
        // The nine linked slots are the eight plank inputs and the output, each cycling through 13
        // woods. The book slot has one stack and is not linked.
        assertTrue(big.focusLinks().getFirst().stream().allMatch(s -> s.stacks().size() == 13));

        RecordedLayout small = JeiStarter.layout(shown.stream()
                .filter(h -> h.id().identifier().getPath().equals("jei/small_quest_board")).findFirst().orElseThrow());
        assertEquals(List.of(Items.STICK), small.inputs().get(1).stacks().stream().map(ItemStack::getItem).toList());
        // The centre input is the large board of each wood, and slot 1 is a stick.
        assertEquals(boards, ids(small.inputs().get(4).stacks()));
        assertEquals(MelvoTix.WOODS.stream().map(w -> w + "_small_quest_board").toList(), ids(small.outputs().getFirst().stacks()));
        // Only the board input and the small-board output are linked, so the large board and the
        // small board always show the same wood.
        assertEquals(2, small.focusLinks().getFirst().size());
    }
}

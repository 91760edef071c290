/*
 * Makes JEI show two synthetic shaped crafting recipes, one per board size, and hides this mod's
 * own crafting recipes. registerRecipes builds the two Display recipes and registers them under
 * the CRAFTING type. registerVanillaCategoryExtensions attaches an extension for Display to the
 * crafting category, which lays out the 3x3 grid and the output slot itself. Slots whose contents
 * vary by wood are filled from lists built over MelvoTix.WOODS and are focus-linked with the
 * output. onRuntimeAvailable then hides every looked-up crafting recipe in the "melvotix"
 * namespace that is not a Display, so only the two summaries remain.
 */
package dev.melvotix.client;

import dev.melvotix.MelvoTix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/**
 * JEI integration: the two boards show up as ordinary crafting recipes, and the
 * per-wood board recipes of this mod are hidden.
 */
public class MelvoTixJeiPlugin implements IModPlugin {

    /** A synthetic recipe per board, just to give JEI something to show. */
    private static final class Display extends ShapedRecipe {
        /**
         * Picks the layout in setRecipe: true gives a stick above a quest board yielding a small
         * board, false gives planks around a writable book yielding a quest board.
         */
        final boolean small;

        Display(boolean small, ShapedRecipePattern pattern, Item result) {
            // The pattern given here is what the extension's getIngredients reads. The result is
            // only the first wood's item; the per-wood output list shown in JEI comes from
            // setRecipe.
            super(new Recipe.CommonInfo(false), new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.MISC, ""),
                    pattern, new ItemStackTemplate(result));
            this.small = small;
        }
    }

    /**
     * The looked-up item is used as-is, with no check here that the id was registered.
     */
    private static Item item(Identifier id) {
        return BuiltInRegistries.ITEM.getValue(id);
    }

    private static List<ItemStack> planks() {
        // One planks stack per entry of MelvoTix.WOODS, in the same order as boards(), so that
        // index i of both lists is the same wood. The linked slots below cycle in step only
        // because of this.
        return MelvoTix.WOODS.stream().map(w -> new ItemStack(item(Identifier.withDefaultNamespace(w + "_planks")))).toList();
    }

    /**
     * One board stack per wood, built through MelvoTix.id from the wood name plus the suffix; for
     * a wood named w and suffix "_quest_board" the id is MelvoTix.id(w + "_quest_board"). The
     * order follows MelvoTix.WOODS, matching planks().
     */
    private static List<ItemStack> boards(String suffix) {
        return MelvoTix.WOODS.stream().map(w -> new ItemStack(item(MelvoTix.id(w + suffix)))).toList();
    }

    @Override
    public Identifier getPluginUid() {
        return MelvoTix.id("jei");
    }

    @Override
    public void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {
        registration.getCraftingCategory().addExtension(Display.class, new ICraftingCategoryExtension<Display>() {
            // Maps each pattern cell to a SlotDisplay, turning empty cells into SlotDisplay.Empty
            // so the list keeps one entry per cell.
            public List<SlotDisplay> getIngredients(RecipeHolder<Display> recipe) {
                return recipe.value().getIngredients().stream()
                        .map(opt -> opt.<SlotDisplay>map(Ingredient::display).orElse(SlotDisplay.Empty.INSTANCE))
                        .toList();
            }

            // Always 3x3, even for the small recipe's one-wide, two-tall pattern, because
            // setRecipe always places nine input slots.
            public int getWidth(RecipeHolder<Display> recipe) { return 3; }
            public int getHeight(RecipeHolder<Display> recipe) { return 3; }

            public void setRecipe(RecipeHolder<Display> recipe, IRecipeLayoutBuilder builder,
                                  ICraftingGridHelper grid, IFocusGroup focuses) {
                // Nine lists in row-major order: index i is row i / 3, column i % 3. An empty list
                // leaves that cell blank.
                List<List<ItemStack>> ingredients = new ArrayList<>();
                List<ItemStack> result;
                // Small layout: the stick goes at index 1 (top middle) and the per-wood board list
                // at index 4 (centre), with every other cell empty.
                if (recipe.value().small) {
                    List<ItemStack> empty = List.of();
                    ingredients.add(empty); ingredients.add(List.of(new ItemStack(Items.STICK))); ingredients.add(empty);
                    ingredients.add(empty); ingredients.add(boards("_quest_board")); ingredients.add(empty);
                    ingredients.add(empty); ingredients.add(empty); ingredients.add(empty);
                    result = boards("_small_quest_board");
                } else {
                    // Index 4 is the centre cell, so the book sits in the middle and the same
                    // per-wood planks list fills the other eight cells.
                    for (int i = 0; i < 9; i++) {
                        ingredients.add(i == 4 ? List.of(new ItemStack(Items.WRITABLE_BOOK)) : planks());
                    }
                    result = boards("_quest_board");
                }

                List<IRecipeSlotBuilder> linked = new ArrayList<>();
                for (int i = 0; i < ingredients.size(); i++) {
                    // Cells are 18 pixels apart from a 1-pixel offset; for example, i = 5 gives
                    // column 2, row 1, which is position (37, 19).
                    IRecipeSlotBuilder slot = builder.addInputSlot(1 + (i % 3) * 18, 1 + (i / 3) * 18)
                            .setStandardSlotBackground();
                    slot.addItemStacks(ingredients.get(i));
                    // Slots that cycle through every wood variant are linked so they
                    // change together with the output.
                    if (ingredients.get(i).size() == MelvoTix.WOODS.size()) linked.add(slot);
                }
                // The output sits right of the grid at y = 19, level with the middle row. Its list
                // also has one stack per wood, so adding it to the linked slots makes the shown
                // result follow the inputs.
                IRecipeSlotBuilder out = builder.addOutputSlot(95, 19).setOutputSlotBackground();
                out.addItemStacks(result);
                linked.add(out);
                // Links the collected slots so they show the same index together. This works only
                // because each linked list has one entry per wood, in the order of MelvoTix.WOODS.
                builder.createFocusLink(linked);
            }
        });
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Accepts any plank from planks(); it goes only into the display pattern, which
        // getIngredients reads.
        Ingredient anyPlanks = Ingredient.of(planks().stream().map(ItemStack::getItem));
        Ingredient anyBoard = Ingredient.of(boards("_quest_board").stream().map(ItemStack::getItem));

        Display big = new Display(false,
                ShapedRecipePattern.of(Map.of('P', anyPlanks, 'B', Ingredient.of(Items.WRITABLE_BOOK)),
                        "PPP", "PBP", "PPP"),
                boards("_quest_board").getFirst().getItem());
        // getFirst() on the board lists requires MelvoTix.WOODS to be non-empty, or building these
        // displays throws.
        Display small = new Display(true,
                ShapedRecipePattern.of(Map.of('S', Ingredient.of(Items.STICK), 'B', anyBoard),
                        "S", "B"),
                boards("_small_quest_board").getFirst().getItem());

        // Both holders get fixed ids under "jei/", separate from the per-wood recipe ids.
        registration.addRecipes(RecipeTypes.CRAFTING, List.of(
                new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, MelvoTix.id("jei/quest_board")), big),
                new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, MelvoTix.id("jei/small_quest_board")), small)));
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // Hide this mod's own crafting recipes; the synthetic displays above replace them.
        List<RecipeHolder<CraftingRecipe>> perWood = runtime.getRecipeManager()
                .createRecipeLookup(RecipeTypes.CRAFTING).get()
                .filter(h -> h.id().identifier().getNamespace().equals("melvotix")
                        && !(h.value() instanceof Display))
                .toList();
        // The instanceof check keeps the two Display recipes visible, whatever namespace
        // MelvoTix.id gives their ids.
        runtime.getRecipeManager().hideRecipes(RecipeTypes.CRAFTING, perWood);
    }
}

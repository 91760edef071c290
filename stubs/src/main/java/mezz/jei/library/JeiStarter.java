// Stand-in for JEI: starts JEI with the mods' plugins and lays out crafting recipes as JEI would show them.
package mezz.jei.library;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.IExtendableCraftingRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

public final class JeiStarter {
    private static IJeiRuntime runtime;
    private static Map<Class<?>, ICraftingCategoryExtension<?>> craftingExtensions = Map.of();

    private JeiStarter() {}

    /**
     * Starts a fresh runtime: registerVanillaCategoryExtensions of every plugin, then registerRecipes of every plugin
     * (the crafting type starts with the data packs' recipes), then onRuntimeAvailable of every plugin.
     */
    public static IJeiRuntime start(List<IModPlugin> plugins) {
        Map<Class<?>, ICraftingCategoryExtension<?>> extensions = new LinkedHashMap<>();
        IExtendableCraftingRecipeCategory category = new IExtendableCraftingRecipeCategory() {
            @Override public <R extends CraftingRecipe> void addExtension(Class<? extends R> recipeClass, ICraftingCategoryExtension<R> extension) {
                extensions.put(recipeClass, extension);
            }
        };
        for (IModPlugin p : plugins) p.registerVanillaCategoryExtensions(() -> category);

        JeiRecipeManager manager = new JeiRecipeManager();
        manager.add(RecipeTypes.CRAFTING, RecipeManager.loadCraftingRecipes());
        IRecipeRegistration registration = new IRecipeRegistration() {
            @Override public <T> void addRecipes(IRecipeType<T> type, List<T> recipes) { manager.add(type, recipes); }
        };
        for (IModPlugin p : plugins) p.registerRecipes(registration);

        craftingExtensions = extensions;
        runtime = () -> manager;
        for (IModPlugin p : plugins) p.onRuntimeAvailable(runtime);
        return runtime;
    }

    /** The runtime of the last start, or null before any. */
    public static IJeiRuntime runtime() { return runtime; }

    /**
     * Lays out a crafting recipe with the extension registered for its class or its nearest superclass that has one,
     * with no focus.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static RecordedLayout layout(RecipeHolder<CraftingRecipe> recipe) {
        if (runtime == null) throw new IllegalStateException("JEI has not been started");
        ICraftingCategoryExtension ext = null;
        for (Class<?> c = recipe.value().getClass(); c != null && ext == null; c = c.getSuperclass()) ext = craftingExtensions.get(c);
        if (ext == null) throw new IllegalArgumentException("No crafting category extension for " + recipe.value().getClass().getName());
        LayoutRecorder builder = new LayoutRecorder();
        ext.setRecipe((RecipeHolder) recipe, builder, new ICraftingGridHelper() {}, IFocusGroup.EMPTY);
        return builder.build();
    }
}

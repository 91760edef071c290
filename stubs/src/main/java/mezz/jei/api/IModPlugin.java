// Stand-in for JEI: a mod's plugin, called by JEI at startup.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.Identifier;

public interface IModPlugin {
    Identifier getPluginUid();

    default void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {}
    default void registerRecipes(IRecipeRegistration registration) {}
    default void onRuntimeAvailable(IJeiRuntime runtime) {}
}

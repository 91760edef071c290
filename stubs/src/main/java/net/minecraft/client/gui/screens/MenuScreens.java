// Stand-in for Minecraft: which screen the client opens for each kind of menu.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {}

    public interface ScreenConstructor<M extends AbstractContainerMenu, S extends Screen> {
        S create(M menu, Inventory inventory, Component title);
    }

    public static <M extends AbstractContainerMenu, S extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, S> constructor) {
        // A later registration for the same type replaces the earlier (each client may initialise the mod).
        SCREENS.put(type, constructor);
    }

    /** The registered screen for the menu's type, built with the player's inventory; null when none is registered. */
    @SuppressWarnings("unchecked")
    public static Screen create(AbstractContainerMenu menu, Minecraft minecraft, Component title) {
        var constructor = (ScreenConstructor<AbstractContainerMenu, ?>) SCREENS.get(menu.getType());
        return constructor == null ? null : constructor.create(menu, minecraft.player.getInventory(), title);
    }
}

// Stand-in for Minecraft: a menu constructor with a title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class SimpleMenuProvider implements MenuProvider {
    private final Constructor constructor;
    private final Component title;

    public SimpleMenuProvider(Constructor constructor, Component title) { this.constructor = constructor; this.title = title; }

    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return constructor.createMenu(id, inv, player); }
    @Override public Component getDisplayName() { return title; }

    public interface Constructor {
        AbstractContainerMenu createMenu(int id, Inventory inv, Player player);
    }
}

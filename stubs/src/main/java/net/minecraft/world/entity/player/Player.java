// Stand-in for Minecraft: a player, with an inventory, an open menu and a game mode.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    /** The menu the player has open, or null. */
    public AbstractContainerMenu containerMenu;
    /** Creative mode: blocks placed are not used up and broken ones drop nothing. */
    public boolean creative;

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
    }

    public GameProfile getGameProfile() { return profile; }
    public UUID getUUID() { return profile.id(); }
    public Inventory getInventory() { return inventory; }
    public boolean preventsBlockDrops() { return creative; }
    @Override public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }
    public void closeContainer() {}
}

// Stand-in for Minecraft: a player on the server, with the chat, action bar and boss bars it was sent,
// its stats and operator level, its open menu, and the game's way of placing, using and breaking blocks.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    /** The player's game client, or null for a client without the mod's channels. */
    public Minecraft client;
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();
    public final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override public ServerLevel level() { return (ServerLevel) level; }
    public void teleportTo(ServerLevel level, double x, double y, double z) { this.level = level; setPos(x, y, z); }
    public ServerStatsCounter getStats() { return stats; }
    public void awardStat(Stat<?> stat, int n) { stats.increment(this, stat, n); }
    public PermissionSet permissions() { return new PermissionSet(permissionLevel); }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public void sendSystemMessage(Component c) { chat.add(c); }
    public void sendOverlayMessage(Component c) { actionBar.add(c); }

    public void openMenu(MenuProvider provider) {
        if (containerMenu != null) closeContainer();
        containerMenu = provider.createMenu(++containerCounter, getInventory(), this);
        if (client != null) client.execute(() -> client.openMenu(containerMenu, provider.getDisplayName()));
    }

    /** The server closes the menu, and the client its screen. */
    @Override public void closeContainer() {
        if (client != null) client.execute(() -> client.closeContainerScreen());
        doCloseContainer();
    }

    public void doCloseContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }

    /**
     * A right click on a block face: the block's use first (skipped when sneaking with something in hand; the
     * stand-in's player has no off hand), then placing the held block item.
     */
    public InteractionResult useItemOn(BlockPos pos, Direction face, boolean sneaking) {
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), face, pos, false);
        ItemStack held = getMainHandItem();
        if (!sneaking || held.isEmpty()) {
            InteractionResult r = level().getBlockState(pos).useWithoutItem(level(), this, hit);
            if (r != InteractionResult.PASS) return r;
        }
        if (held.getItem() instanceof BlockItem item) return item.place(new BlockPlaceContext(level(), this, held, hit));
        return InteractionResult.PASS;
    }

    /**
     * Breaking a block: playerWillDestroy, removal, then, if the block was still there to remove, its drops
     * and the mined stat unless drops are prevented.
     */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        if (state.isAir()) return false;
        BlockState before = state.getBlock().playerWillDestroy(level(), pos, state, this);
        if (level().removeBlock(pos, false) && !preventsBlockDrops()) {
            awardStat(Stats.BLOCK_MINED.get(state.getBlock()), 1);
            Block.dropResources(before, level(), pos, null, this, getMainHandItem());
        }
        return true;
    }

    @Override public String toString() { return getGameProfile().name(); }
}

// Stand-in for Minecraft: a player placing a block item against a clicked block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext {
    private final Level level;
    private final Player player;
    private final ItemStack stack;
    private final BlockHitResult hit;

    public BlockPlaceContext(Level level, Player player, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.hit = hit;
    }

    /** The clicked block itself when it can be replaced, otherwise the block in front of the clicked face. */
    public BlockPos getClickedPos() {
        return level.getBlockState(hit.getBlockPos()).canBeReplaced(this) ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
    }

    public boolean canPlace() { return level.getBlockState(getClickedPos()).canBeReplaced(this); }
    public Direction getClickedFace() { return hit.getDirection(); }
    public Direction getHorizontalDirection() { return player.getDirection(); }
    public Level getLevel() { return level; }
    public Player getPlayer() { return player; }
    public ItemStack getItemInHand() { return stack; }
}

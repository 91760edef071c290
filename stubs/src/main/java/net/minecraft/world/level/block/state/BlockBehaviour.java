// Stand-in for Minecraft: a block's behaviour, with the game's default for each hook the stand-in's own blocks use.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction dir, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        return state;
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** The stand-in's own blocks are full cubes (air is never asked); the mod's blocks give their own shape. */
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    // The mod's blocks give their own; nothing else asks.
    protected BlockState rotate(BlockState state, Rotation rotation) { return state; }
    protected BlockState mirror(BlockState state, Mirror mirror) { return state; }
    /**
     * Always false here; the game's default is true for land and air when the collision shape is
     * not a full block, and for water when the block holds water.
     */
    protected boolean isPathfindable(BlockState state, PathComputationType type) { return false; }

    public static final class Properties {
        ResourceKey<Block> id;
        boolean air, replaceable;

        public static Properties of() { return new Properties(); }

        public Properties setId(ResourceKey<Block> key) { id = key; return this; }
        /**
         * These setters keep nothing, unlike the game, so none of these settings takes effect.
         */
        public Properties mapColor(MapColor c) { return this; }
        public Properties strength(float s) { return this; }
        public Properties sound(SoundType s) { return this; }
        public Properties ignitedByLava() { return this; }
        public Properties noOcclusion() { return this; }
        public Properties pushReaction(PushReaction r) { return this; }
        public Properties lightLevel(ToIntFunction<BlockState> f) { return this; }
        /**
         * Also marks the block replaceable, which the game's air() does not.
         */
        public Properties air() { air = true; return replaceable(); }
        public Properties replaceable() { replaceable = true; return this; }
        public ResourceKey<Block> id() { return id; }
    }
}

// Stand-in for Minecraft: a dimension's blocks, entities, block updates and scheduled ticks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements LevelReader, ScheduledTickAccess {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final Map<BlockPos, BlockState> blocks;
    public final RandomSource random = RandomSource.create();
    /** Entities added to the level, such as dropped items. */
    public final List<Entity> entities = new ArrayList<>();
    /** What the level showed or played: particles, sounds and level events, one line each. */
    public final List<String> effects = new ArrayList<>();
    private final List<Object[]> ticks = new ArrayList<>();
    private long time;

    public Level(ResourceKey<Level> dimension, boolean clientSide, Map<BlockPos, BlockState> blocks) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.blocks = blocks;
    }

    public Level(ResourceKey<Level> dimension) { this(dimension, false, new HashMap<>()); }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return clientSide; }
    @Override public int getMinY() { return dimension == OVERWORLD ? -64 : 0; }
    @Override public int getMaxY() { return dimension == OVERWORLD ? 319 : 255; }
    public Map<BlockPos, BlockState> blocks() { return blocks; }

    /**
     * Outside the build height this stub reads plain air, where the game gives void air.
     */
    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    /** Flag 16 skips the neighbours' shape updates; flag 32 keeps neighbours that break from dropping. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (pos.getY() < getMinY() || pos.getY() > getMaxY()) return false;
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        // Only neighbour shape updates run here. The game also sends neighbour block updates,
        // calls the place and remove hooks and tells clients.
        if ((flags & 16) == 0 && recursionLeft > 0) {
            for (Direction dir : Direction.values()) {
                BlockPos n = pos.relative(dir);
                BlockState ns = getBlockState(n);
                BlockState updated = ns.updateShape(this, this, n, dir.getOpposite(), pos, state, random);
                if (updated.equals(ns)) continue;
                if (updated.isAir() && !ns.isAir()) destroyBlock(n, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, recursionLeft - 1);
                else setBlock(n, updated, flags & ~Block.UPDATE_SUPPRESS_DROPS, recursionLeft - 1);
            }
        }
        return true;
    }

    /**
     * Always leaves air and ignores moving, unlike the game, which leaves the fluid's block and
     * adds a flag when moving.
     */
    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, 512); }

    public boolean destroyBlock(BlockPos pos, boolean drop, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        levelEvent(null, LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        if (drop) Block.dropResources(state, this, pos, null, null, ItemStack.EMPTY);
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3, recursionLeft);
    }

    /**
     * Repeated calls for the same position and block each queue a tick here. The game keeps one,
     * and orders due ticks by time and priority rather than by insertion.
     */
    @Override public void scheduleTick(BlockPos pos, Block block, int delay) { ticks.add(new Object[]{pos, block, time + delay}); }

    /** One game tick: runs the block ticks that are due, on blocks that are still there. */
    public void tick() {
        time++;
        for (Object[] t : List.copyOf(ticks)) {
            if ((long) t[2] > time) continue;
            ticks.remove(t);
            BlockState s = getBlockState((BlockPos) t[0]);
            if (s.is((Block) t[1])) s.tick((ServerLevel) this, (BlockPos) t[0], random);
        }
    }

    public boolean addFreshEntity(Entity e) { return entities.add(e); }

    /**
     * Effects are only written to the effects list, never sent or played.
     */
    public void levelEvent(Player player, int type, BlockPos pos, int data) { effects.add("event " + type + " at " + pos + " " + data); }

    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        effects.add("particle " + type + " at " + x + " " + y + " " + z);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {
        effects.add("sound " + sound.location() + " at " + x + " " + y + " " + z);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        effects.add("sound " + sound.location() + " at " + pos);
    }
}

package dev.melvotix.block;

import dev.melvotix.quest.QuestManager;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A Quest Board: three blocks wide and three blocks tall, built from nine
 * parts of this block. Using any part opens the quest board.
 */
public class MelvoTixBlock extends Block {
    /**
     * Direction the board faces. Left and right of the parts are taken from it.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    /** 0..8, row-major from the top row down. */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 8);

    /**
     * Parts use row = part / 3 and column = part % 3. So BASE 7 is row 2, column 1, and CANDLE 3
     * is row 1, column 0.
     */
    public static final int BASE = 7;   // bottom centre, the part the board rests on
    public static final int LIGHT = 5;  // light level of the large board
    public static final int CANDLE = 3; // the part that shows the candle flame

    /**
     * Placement always replaces both default values.
     */
    public MelvoTixBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, BASE));
    }

    /**
     * Column 0 lies on this side: the clockwise turn of the facing.
     */
    private static Direction left(Direction facing) {
        return facing.getClockWise();
    }

    /** Position of a part of the board whose base is at {@code base}. */
    private static BlockPos partPos(BlockPos base, Direction facing, int part) {
        // Part 0 (row 0, column 0) is two blocks above the base and one block left. Part 8 is
        // level with the base and one block right.
        int row = part / 3, col = part % 3;
        return base.above(2 - row).relative(left(facing), 1 - col);
    }

    /** The base block, given any part. */
    private static BlockPos basePos(BlockPos pos, BlockState state) {
        int part = state.getValue(PART);
        // This is the inverse of partPos. Part 3 sits one up and one left of the base, so the base
        // is one down and one right of it.
        int row = part / 3, col = part % 3;
        return pos.below(2 - row).relative(left(state.getValue(FACING)), col - 1);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Clicking the side of a block faces the board away from it;
        // clicking a top or bottom face turns it toward the placer.
        Direction face = context.getClickedFace();
        Direction facing = face.getAxis().isHorizontal() ? face : context.getHorizontalDirection().getOpposite();
        BlockPos clicked = context.getClickedPos();
        Level level = context.getLevel();
        // Lower the board by up to two rows so its base rests on a sturdy
        // block; all nine positions must be replaceable.
        BlockPos base = null;
        // Tries the clicked spot, then one and two blocks lower, skipping candidates that do not
        // fit. Every candidate keeps the clicked spot in its centre column.
        for (int drop = 0; drop <= 2; drop++) {
            BlockPos candidate = clicked.below(drop);
            if (!fits(context, level, candidate, facing)) continue;
            BlockPos under = candidate.below();
            if (level.getBlockState(under).isFaceSturdy(level, under, Direction.UP)) {
                base = candidate;
                break;
            }
        }
        // With no sturdy support in reach, the base goes at the clicked spot if that fits, so the
        // board can hang in the air. Otherwise null refuses placement.
        if (base == null) base = fits(context, level, clicked, facing) ? clicked : null;
        if (base == null) return null;

        // The placed block is the centre column of the row the click landed in.
        int row = 2 - (clicked.getY() - base.getY());
        // A base two blocks below the click gives row 0, part 1. A base at the click gives part 7,
        // the base itself.
        return defaultBlockState()
                .setValue(FACING, facing)
                .setValue(PART, row * 3 + 1);
    }

    private boolean fits(BlockPlaceContext context, Level level, BlockPos base, Direction facing) {
        // One position outside the build height or not replaceable rejects the whole board.
        for (int part = 0; part < 9; part++) {
            BlockPos p = partPos(base, facing, part);
            if (p.getY() > level.getMaxY() || p.getY() < level.getMinY()
                    || !level.getBlockState(p).canBeReplaced(context)) return false;
        }
        return true;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity by, ItemStack stack) {
        Direction facing = state.getValue(FACING);
        BlockPos base = basePos(pos, state); // the part clicked may not be the base
        int placed = state.getValue(PART);
        // UPDATE_ALL updates neighbours and clients. Each part set here is checked only by neighbours
        // already placed, and they find the part they expect, so the half-built board does not
        // collapse.
        for (int part = 0; part < 9; part++) {
            if (part == placed) continue; // already placed by the player
            level.setBlock(partPos(base, facing, part), state.setValue(PART, part), Block.UPDATE_ALL);
        }
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                     BlockPos pos, Direction dir, BlockPos neighbourPos,
                                     BlockState neighbourState, RandomSource random) {
        Direction facing = state.getValue(FACING);
        int part = state.getValue(PART);
        int row = part / 3, col = part % 3;
        // expected stays -1 toward the front and back and at the board's outer edges, where no
        // part is required.
        int expected = -1;
        if (dir == Direction.UP && row > 0) expected = part - 3;
        else if (dir == Direction.DOWN && row < 2) expected = part + 3;
        else if (dir == left(facing) && col > 0) expected = part - 1;
        else if (dir == left(facing).getOpposite() && col < 2) expected = part + 1;
        // A mismatch spreads: each part that turns to air makes its neighbours fail this same
        // check. The whole board goes, and only the base drops loot.
        if (expected >= 0 && (!neighbourState.is(this)
                || neighbourState.getValue(FACING) != facing
                || neighbourState.getValue(PART) != expected)) {
            // A neighbouring part is missing: the base schedules a check that
            // breaks it with drops, every other part just disappears.
            if (part == BASE) {
                // The base is not removed during the update. tick() decides whether to break it
                // with drops.
                ticks.scheduleTick(pos, this, 1);
                return state;
            }
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, level, ticks, pos, dir, neighbourPos, neighbourState, random);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        Direction facing = state.getValue(FACING);
        // Seen from the base, part 4 is directly above, and 6 and 8 lie to its left and right.
        for (int part : new int[]{4, 6, 8}) { // above and both sides of the base
            BlockState other = level.getBlockState(partPos(pos, facing, part));
            if (!other.is(this) || other.getValue(FACING) != facing || other.getValue(PART) != part) {
                level.destroyBlock(pos, true);
                return;
            }
        }
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking any other part removes the base, dropping its loot.
        if (!level.isClientSide() && state.getValue(PART) != BASE) {
            // The board drops only through its base. When another part is broken, the base's loot
            // is dropped from here, unless the player prevents drops.
            BlockPos base = basePos(pos, state);
            BlockState baseState = level.getBlockState(base);
            if (baseState.is(this)) {
                if (!player.preventsBlockDrops()) Block.dropResources(baseState, level, base, null, player, player.getMainHandItem());
                // UPDATE_SUPPRESS_DROPS keeps the base's own drops from being spawned twice.
                // UPDATE_ALL updates neighbours and clients, which collapses the remaining parts.
                level.setBlock(base, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                // Shows the base's break particles and sound.
                level.levelEvent(player, LevelEvent.PARTICLES_DESTROY_BLOCK, base, Block.getId(baseState));
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The candle is burning: smoke, flame and now and then its sound.
        if (state.getValue(PART) != CANDLE) return;
        Direction facing = state.getValue(FACING);
        Direction side = facing.getClockWise();
        Direction back = facing.getOpposite();
        // Wick position relative to the block centre, along the side and back axes.
        double ox = -7.0 / 64.0, oz = 18.0 / 64.0;
        // ox is about -0.109 and oz about 0.281 blocks. The flame sits at 0.875 of the block
        // height.
        double x = pos.getX() + 0.5 + side.getStepX() * ox + back.getStepX() * oz;
        double z = pos.getZ() + 0.5 + side.getStepZ() * ox + back.getStepZ() * oz;
        double y = pos.getY() + 14.0 / 16.0;
        // Per call, smoke appears 30% of the time. The sound plays 17% of the time and always
        // comes with smoke. The flame appears every time. Volume runs from 1 to 2, pitch from 0.3
        // to 1.0.
        float chance = random.nextFloat();
        if (chance < 0.3F) {
            // occasional smoke, more rarely with the candle sound
            level.addParticle(ParticleTypes.SMOKE, x, y, z, 0.0, 0.0, 0.0);
            if (chance < 0.17F) {
                level.playLocalSound(x, y, z, SoundEvents.CANDLE_AMBIENT, SoundSource.BLOCKS,
                        1.0F + random.nextFloat(), random.nextFloat() * 0.7F + 0.3F, false);
            }
        }
        // the flame — SMALL_FLAME, single particle.
        level.addParticle(ParticleTypes.SMALL_FLAME, x, y, z, 0.0, 0.0, 0.0);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level,
                                               BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server opens the board. The client also returns SUCCESS, so the use counts as
        // handled on both sides.
        if (player instanceof ServerPlayer sp) {
            QuestManager.get().openBoard(sp);
        }
        return InteractionResult.SUCCESS;
    }

    // Block shape, rotated for each horizontal facing.
    private static final Map<Direction, VoxelShape> SHAPES = Shapes.rotateHorizontal(boxZ(16, 9, 16));

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every part uses the same shape, chosen only by FACING.
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // PART is relative to FACING, so turning FACING alone keeps the layout intact.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror also swaps the board's left and right, so each part takes the other column.
        int part = state.getValue(PART);
        BlockState turned = state.rotate(mirror.getRotation(state.getValue(FACING)));
        return mirror == Mirror.NONE ? turned : turned.setValue(PART, part - part % 3 + 2 - part % 3);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Mobs never plan a path through any part of the board.
        return false;
    }
}

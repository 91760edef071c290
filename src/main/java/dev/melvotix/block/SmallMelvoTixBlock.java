/*
 * A single-block quest board that faces one horizontal direction, chosen when it is placed. Using
 * it with an empty hand opens the shared quest board for a server player. The facing property is
 * the large board's own property object. The outline shape is worked out once per direction, so
 * getShape is only a map lookup.
 */
package dev.melvotix.block;

import dev.melvotix.quest.QuestManager;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A one-block Quest Board. Using it opens the quest board.
 */
public class SmallMelvoTixBlock extends Block {
    /**
     * Because this is the same property object as the large board's, code can read FACING from
     * either block's states.
     */
    public static final EnumProperty<Direction> FACING = MelvoTixBlock.FACING;

    /**
     * A single box is rotated once, at class load, into one shape for each horizontal direction,
     * keyed by that direction.
     */
    private static final Map<Direction, VoxelShape> SHAPES = Shapes.rotateHorizontal(boxZ(16, 9, 16));

    public SmallMelvoTixBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Block's constructor has already called createBlockStateDefinition, so FACING exists on
        // the state here; without it, setValue would throw.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // As the large board: away from a clicked side, toward the placer from a top or bottom face.
        Direction face = context.getClickedFace();
        // Example: clicking the north side of a block gives NORTH. Clicking a top face while
        // looking south also gives NORTH, the opposite of the look direction.
        return defaultBlockState().setValue(FACING,
                face.getAxis().isHorizontal() ? face : context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level,
                                               BlockPos pos, Player player, BlockHitResult hit) {
        // The board opens only for the server-side player. SUCCESS is still returned on both
        // sides, so the click counts as handled.
        if (player instanceof ServerPlayer sp) {
            QuestManager.get().openBoard(sp);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // This registers FACING, which the constructor's default state and getStateForPlacement
        // both set.
        builder.add(FACING);
    }
}

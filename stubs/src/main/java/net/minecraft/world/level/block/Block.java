// Stand-in for Minecraft: a block type, its states, its item and its drops.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour {
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    private static final List<BlockState> IDS = new java.util.ArrayList<>();
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { defaultState = state; }
    public final BlockState defaultBlockState() { return defaultState; }

    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity by, ItemStack stack) {}
    /**
     * Does nothing here; the game also shows break particles.
     */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { return state; }
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {}

    public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }
    public String getDescriptionId() { return "block." + properties.id().identifier().getNamespace() + "." + properties.id().identifier().getPath(); }
    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }

    /** Spawns the block's loot table drops as item entities at pos. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, Object blockEntity, Entity entity, ItemStack tool) {
        // Stacks spawn exactly at pos, and blockEntity, entity and tool are ignored; the game
        // scatters them around the block centre and passes those into the loot context.
        for (ItemStack s : LootTable.forBlock(BuiltInRegistries.BLOCK.getKey(state.getBlock())).drops(state)) {
            level.addFreshEntity(new ItemEntity(level, pos, s));
        }
    }

    /** A number for the state, as level events carry it. */
    public static int getId(BlockState state) {
        // Numbers follow the order in which states are first asked for, so they differ from the
        // game's fixed state ids.
        synchronized (IDS) {
            int i = IDS.indexOf(state);
            if (i < 0) { IDS.add(state); i = IDS.size() - 1; }
            return i;
        }
    }

    /** A box sizeXY wide and tall, centred in x and y, from minZ to maxZ (pixels). */
    public static VoxelShape boxZ(double sizeXY, double minZ, double maxZ) {
        double lo = (16 - sizeXY) / 2, hi = lo + sizeXY;
        return Shapes.box(lo / 16, lo / 16, minZ / 16, hi / 16, hi / 16, maxZ / 16);
    }

    @Override public String toString() { return "Block{" + (properties.id() == null ? "?" : properties.id().identifier()) + "}"; }
}

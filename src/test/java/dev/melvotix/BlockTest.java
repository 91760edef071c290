/*
 * These tests place the nine-part board and the small board on a fresh stone floor and check which
 * of the nine spots get filled. They also break the boards and count the item drops, count the
 * flame particles from the candle, and use a board to see the board screen open. Each test starts
 * with one player standing south of the origin. The helpers put the board item in the first hotbar
 * slot, map part indices to block positions, and read drops from the level's entities.
 */
package dev.melvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvotix.block.MelvoTixBlock;
import dev.melvotix.block.SmallMelvoTixBlock;
import dev.melvotix.client.BoardScreen;

import java.util.List;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 2 to 6: placing, breaking, the candle, the small board and using a board. */
class BlockTest extends GameTest {
    /**
     * Both items are looked up by registry id, so both must be registered before this class loads;
     * GameTest's static block loads the mods first.
     */
    static final Item BOARD = BuiltInRegistries.ITEM.getValue(MelvoTix.id("oak_quest_board"));
    static final Item SMALL = BuiltInRegistries.ITEM.getValue(MelvoTix.id("oak_small_quest_board"));
    ServerPlayer player;
    ServerLevel level;

    @BeforeEach
    void floor() {
        // A fresh player is joined for each test, because the server is restarted on a new world
        // folder before every test.
        player = join("Alex");
        level = player.level();
        // A nine-by-nine stone floor at y 0, from -4 to 4 on x and z, gives every placement below
        // solid ground.
        for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
        player.setPos(0.5, 1, 3.5);
    }

    InteractionResult place(Item item, BlockPos clicked, Direction face) {
        // The item goes into inventory slot 0, replacing what was there, and is then used on the
        // given face of the clicked block.
        player.getInventory().setItem(0, new ItemStack(item));
        return player.useItemOn(clicked, face, false);
    }

    /** The nine positions of a board facing north whose base is at base: column 0 lies east. */
    static BlockPos part(BlockPos base, int part) {
        // Example: part 0 is offset (1, 2, 0), the top row's east end; part 4 is (0, 1, 0), the
        // middle; part 7 is (0, 0, 0), the base itself; part 8 is (-1, 0, 0).
        return base.offset(1 - part % 3, 2 - part / 3, 0);
    }

    List<ItemStack> drops() {
        // Every entity in the level is cast to an item entity, so these tests expect only dropped
        // items there.
        return level.entities.stream().map(e -> ((ItemEntity) e).getItem()).toList();
    }

    void assertGone(BlockPos base) {
        for (int i = 0; i < 9; i++) assertTrue(level.getBlockState(part(base, i)).isAir(), "part " + i);
    }

    @Test
    void placingSetsAllNinePartsLoweredOntoGroundAndIsRefusedWhenBlocked() {
        // Clicking the north side of a block three up: the board faces north and drops two rows.
        level.setBlock(new BlockPos(0, 3, 0), Blocks.STONE.defaultBlockState(), 3);
        // The stone is three up. The north face puts the board one block north, at z -1, and
        // lowered, so its base sits at y 1 on the floor.
        assertEquals(InteractionResult.SUCCESS, place(BOARD, new BlockPos(0, 3, 0), Direction.NORTH));
        BlockPos base = new BlockPos(0, 1, -1);
        for (int i = 0; i < 9; i++) {
            BlockState s = level.getBlockState(part(base, i));
            assertTrue(s.is(((BlockItem) BOARD).getBlock()), "part " + i);
            assertEquals(i, s.getValue(MelvoTixBlock.PART));
            assertEquals(Direction.NORTH, s.getValue(MelvoTixBlock.FACING));
        }
        // Refused when a block stands in one of the nine spots, and above the build height.
        level.setBlock(new BlockPos(3, 2, 2), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, place(BOARD, new BlockPos(3, 0, 2), Direction.UP));
        // A board clicked onto y 318 would reach past the world's build height.
        assertEquals(InteractionResult.FAIL, place(BOARD, new BlockPos(0, 318, 2), Direction.UP));
        assertTrue(level.getBlockState(new BlockPos(3, 1, 2)).isAir());
        // Under a ceiling at y 4 every lower spot is tried: from a wall at eye level, or from the
        // ceiling's underside, the board rests on the floor.
        for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) level.setBlock(new BlockPos(x, 4, z), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(-3, 2, 0), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(InteractionResult.SUCCESS, place(BOARD, new BlockPos(-3, 2, 0), Direction.NORTH));
        // The clicked row, y 2, holds the middle part 4, so the board was lowered to rest on the
        // floor at y 1.
        assertEquals(4, level.getBlockState(new BlockPos(-3, 2, -1)).getValue(MelvoTixBlock.PART));
        assertEquals(InteractionResult.SUCCESS, place(BOARD, new BlockPos(3, 4, -2), Direction.DOWN));
        // Clicking the ceiling's underside puts the top-middle part 1 just below it at y 3, and
        // the base two rows lower at y 1.
        assertEquals(1, level.getBlockState(new BlockPos(3, 3, -2)).getValue(MelvoTixBlock.PART));
        assertEquals(MelvoTixBlock.BASE, level.getBlockState(new BlockPos(3, 1, -2)).getValue(MelvoTixBlock.PART));
    }

    @Test
    void breakingAPartRemovesTheBoardAndDropsOneUnlessDropsArePrevented() {
        BlockPos base = new BlockPos(0, 1, 0);
        place(BOARD, new BlockPos(0, 0, 0), Direction.UP);
        player.destroyBlock(part(base, 0));
        assertGone(base);
        assertEquals(List.of("1 melvotix:oak_quest_board"), drops().stream().map(ItemStack::toString).toList());

        level.entities.clear();
        place(BOARD, new BlockPos(0, 0, 0), Direction.UP);
        // In creative mode, breaking part 5 clears the board as before but leaves no drop.
        player.creative = true;
        player.destroyBlock(part(base, 5));
        assertGone(base);
        assertEquals(List.of(), drops());
    }

    @Test
    void aPartLostOtherwiseCollapsesTheBoardWithOneDrop() {
        BlockPos base = new BlockPos(0, 1, 0);
        place(BOARD, new BlockPos(0, 0, 0), Direction.UP);
        // Setting a part to air skips the break handling. Two ticks let the remaining parts notice
        // and collapse with a single drop.
        level.setBlock(part(base, 2), Blocks.AIR.defaultBlockState(), 3);
        Launcher.tick(2);
        assertGone(base);
        assertEquals(1, drops().size());
    }

    @Test
    void onlyTheCandlePartShowsAFlameEachClientTick() {
        place(BOARD, new BlockPos(0, 0, 0), Direction.UP);
        var clientLevel = player.client.level();
        clientLevel.effects.clear();
        // Three client ticks should give exactly three flame particles, one per tick.
        for (int i = 0; i < 3; i++) player.client.tick();
        assertEquals(3, clientLevel.effects.stream().filter(e -> e.startsWith("particle minecraft:small_flame")).count());
        // The candle is part 3, one up and one east of the base (x 1, y 2), at the wick.
        assertTrue(clientLevel.effects.stream().filter(e -> e.contains("small_flame")).allMatch(e -> e.contains(" 2.875 ")));
    }

    @Test
    void smallBoardIsPlacedFacingThePlayerOpensTheBoardAndDropsItself() {
        BlockPos pos = new BlockPos(0, 1, 0);
        place(SMALL, new BlockPos(0, 0, 0), Direction.UP);
        BlockState s = level.getBlockState(pos);
        assertInstanceOf(SmallMelvoTixBlock.class, s.getBlock());
        // With the default look direction, a top-face placement faces NORTH; see
        // getStateForPlacement.
        assertEquals(Direction.NORTH, s.getValue(SmallMelvoTixBlock.FACING));
        player.useItemOn(pos, Direction.SOUTH, false);
        // settle lets the open-board request reach the client before the screen is checked.
        settle();
        assertInstanceOf(BoardScreen.class, player.client.gui.screen());
        player.destroyBlock(pos);
        assertEquals(List.of("1 melvotix:oak_small_quest_board"), drops().stream().map(ItemStack::toString).toList());
    }

    @Test
    void usingAnyPartOpensTheBoardAndAPlayerWithoutTheModIsTold() {
        place(BOARD, new BlockPos(0, 0, 0), Direction.UP);
        // With an empty hand, the use goes to the block itself.
        player.getInventory().setItem(0, ItemStack.EMPTY);
        // Part 0 is the top-east corner, far from the base, and it still opens the board.
        assertEquals(InteractionResult.SUCCESS, player.useItemOn(part(new BlockPos(0, 1, 0), 0), Direction.SOUTH, false));
        settle();
        assertInstanceOf(BoardScreen.class, player.client.gui.screen());

        // The second player joins with the flag off and is expected to get a chat line instead of
        // the board screen.
        ServerPlayer vanilla = Launcher.join("Steve", false);
        vanilla.useItemOn(new BlockPos(0, 1, 0), Direction.SOUTH, false);
        assertTrue(chat(vanilla).endsWith("[Quest Board] Install the Quest Board mod to use the board."), chat(vanilla));
    }
}

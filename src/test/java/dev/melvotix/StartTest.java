/*
 * Checks what the mod registers at launch: two board block items per wood, the post_quest menu,
 * client receivers for the board and message payloads, and the /quests command.
 */
package dev.melvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvotix.net.Payloads;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;

import org.junit.jupiter.api.Test;

/** Job 1: the mod's start, as the launcher runs it. */
class StartTest extends GameTest {
    @Test
    void entrypointsRegisterBoardsTabMenuReceiversAndCommand() {
        // Each wood in MelvoTix.WOODS gives its full-size board and then its small one, and the
        // functional blocks tab must list exactly these in that order.
        List<String> expected = new ArrayList<>();
        for (String wood : MelvoTix.WOODS) {
            expected.add("melvotix:" + wood + "_quest_board");
            expected.add("melvotix:" + wood + "_small_quest_board");
        }
        assertEquals(expected, CreativeModeTab.buildContents(CreativeModeTabs.FUNCTIONAL_BLOCKS).stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList());
        for (String id : expected) {
            // Each id must name a BlockItem whose block is registered under the same id.
            BlockItem item = assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.getValue(Identifier.parse(id)));
            assertEquals(Identifier.parse(id), BuiltInRegistries.BLOCK.getKey(item.getBlock()));
        }
        assertTrue(BuiltInRegistries.MENU.containsKey(MelvoTix.id("post_quest")));
        assertTrue(ClientPlayNetworking.hasReceiver(Payloads.Board.TYPE));
        assertTrue(ClientPlayNetworking.hasReceiver(Payloads.Message.TYPE));
        assertNotNull(server.getCommands().getDispatcher().getRoot().getChild("quests"));
    }
}

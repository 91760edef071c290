/*
 * Registers the mod's content and wiring when the mod initialises. For each wood in WOODS it
 * creates a large and a small board block with a block item, gathers the items into BOARD_ITEMS,
 * and lists them in the functional blocks creative tab. It also registers the post menu type, the
 * network payload types and their server receivers, server lifecycle and tick hooks, player join
 * and leave hooks, and commands. Every server-side handler passes its work to the QuestManager
 * instance.
 */
package dev.melvotix;

import dev.melvotix.block.MelvoTixBlock;
import dev.melvotix.block.SmallMelvoTixBlock;
import dev.melvotix.menu.PostQuestMenu;
import dev.melvotix.net.Payloads;
import dev.melvotix.quest.QuestCommands;
import dev.melvotix.quest.QuestManager;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quest Board. Registers a large and a small board for every wood type,
 * the post menu, the networking payloads, server events and commands.
 */
public class MelvoTix implements ModInitializer {
    /**
     * Namespace for every identifier made by id().
     */
    public static final String MOD_ID = "melvotix";
    public static final Logger LOG = LoggerFactory.getLogger("Quest Board");

    /**
     * Each entry yields two registry names, e.g. "oak" gives oak_quest_board and
     * oak_small_quest_board. The list order sets both registration order and creative tab order.
     */
    public static final List<String> WOODS = List.of(
            "oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove",
            "cherry", "pale_oak", "poplar", "bamboo", "crimson", "warped");

    /** Large and small board items per wood, in creative tab order. */
    public static final List<Item> BOARD_ITEMS = new ArrayList<>();

    /**
     * Stays null until onInitialize registers the menu type.
     */
    public static MenuType<PostQuestMenu> POST_MENU;

    /**
     * For example, id("post_quest") gives melvotix:post_quest.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /** Shared wooden properties; each block gets its registry key up front. */
    private static BlockBehaviour.Properties boardProps(String name, float strength) {
        // This key is built from the same name that registerBlock later uses, so callers must pass
        // identical names to both or the block's id and its registry entry would differ.
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id(name));
        // ignitedByLava: this is a wooden board.
        // noOcclusion: the board is not a full cube and must not hide neighbouring faces.
        return BlockBehaviour.Properties.of()
                .setId(key)
                .mapColor(MapColor.WOOD)
                .strength(strength)
                .sound(SoundType.WOOD)
                .ignitedByLava()
                .noOcclusion();
    }

    /**
     * Builds its registry key from the name alone, so the result depends only on name matching the
     * one given to boardProps.
     */
    private static Block registerBlock(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceKey.create(Registries.BLOCK, id(name)), block);
    }

    /**
     * The item takes the block's name, and useBlockDescriptionPrefix makes it use the block's
     * description key.
     */
    private static Item registerItem(String name, Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(name));
        return Registry.register(BuiltInRegistries.ITEM, key,
                new BlockItem(block, new Item.Properties().setId(key).useBlockDescriptionPrefix()));
    }

    @Override
    public void onInitialize() {
        // Each wood registers two blocks and two items, so the thirteen woods give 26 of each.
        for (String wood : WOODS) {
            // The large board has strength 1.5 and the small board 1.0. Only the large board is
            // immovable and emits light.
            Block big = registerBlock(wood + "_quest_board",
                    new MelvoTixBlock(boardProps(wood + "_quest_board", 1.5f)
                            // Pistons must not move single parts of the 3×3 board.
                            .pushReaction(PushReaction.IMMOVEABLE)
                            .lightLevel(state -> MelvoTixBlock.LIGHT)));
            // The small board keeps the shared properties with no extra settings.
            Block small = registerBlock(wood + "_small_quest_board",
                    new SmallMelvoTixBlock(boardProps(wood + "_small_quest_board", 1.0f)));
            // Items go in as pairs, large before small, so the tab reads oak board, oak small
            // board, spruce board, and so on.
            BOARD_ITEMS.add(registerItem(wood + "_quest_board", big));
            BOARD_ITEMS.add(registerItem(wood + "_small_quest_board", small));
        }

        // The post screen is a vanilla menu type with the vanilla feature flags.
        POST_MENU = Registry.register(BuiltInRegistries.MENU, id("post_quest"),
                new MenuType<>(PostQuestMenu::new, FeatureFlags.VANILLA_SET));

        // Appends every board item to the end of the functional blocks tab.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS)
                .register(out -> BOARD_ITEMS.forEach(out::accept));

        // Networking — the board payload is registered as a large payload.
        PayloadTypeRegistry.clientboundPlay().registerLarge(
                Payloads.Board.TYPE, Payloads.Board.CODEC, 4 * 1024 * 1024);
        // Each payload type is registered here before its receiver is set up below. The board
        // payload above accepts up to 4 * 1024 * 1024 = 4,194,304 bytes.
        PayloadTypeRegistry.clientboundPlay().register(Payloads.Message.TYPE, Payloads.Message.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Payloads.Action.TYPE, Payloads.Action.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Payloads.OpenPost.TYPE, Payloads.OpenPost.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Payloads.Post.TYPE, Payloads.Post.CODEC);

        // context.player() is the player who sent the packet, so each action applies to that
        // player.
        ServerPlayNetworking.registerGlobalReceiver(Payloads.Action.TYPE,
                (payload, context) -> QuestManager.get().handleAction(context.player(), payload));

        // Only the sender is needed, so the payload's contents are ignored.
        ServerPlayNetworking.registerGlobalReceiver(Payloads.OpenPost.TYPE,
                (payload, context) -> QuestManager.get().openPostScreen(context.player()));

        ServerPlayNetworking.registerGlobalReceiver(Payloads.Post.TYPE,
                (payload, context) -> QuestManager.get().post(context.player(), payload));

        // Server lifecycle + tick.
        ServerLifecycleEvents.SERVER_STARTED.register(QuestManager::start);
        // Both hooks are static calls, unlike the instance calls made through get().
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> QuestManager.stop());
        // Runs at the end of every server tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> QuestManager.get().tick());

        // Join/leave.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                QuestManager.get().onJoin(handler.getPlayer()));
        // Paired with JOIN so the manager sees both arrivals and departures.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                QuestManager.get().onLeave(handler.getPlayer()));

        // Commands.
        CommandRegistrationCallback.EVENT.register((dispatcher, context, env) ->
                QuestCommands.register(dispatcher));
    }
}

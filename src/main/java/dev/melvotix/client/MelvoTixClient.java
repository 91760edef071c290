/*
 * Client setup that binds the post-quest menu to its screen and handles two server payloads. Board
 * payloads refresh an open board screen, or open one only when the payload asks. Message payloads
 * go to whichever of the two screens is showing and are otherwise dropped.
 */
package dev.melvotix.client;

import dev.melvotix.MelvoTix;
import dev.melvotix.net.Payloads;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;

public class MelvoTixClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {

		MenuScreens.register(MelvoTix.POST_MENU, PostQuestScreen::new);

		ClientPlayNetworking.registerGlobalReceiver(Payloads.Board.TYPE, (payload, ctx) -> {
			Minecraft mc = ctx.client();
			Screen current = mc.gui.screen();
			if (current instanceof BoardScreen board) {
				// An open board is only refreshed.
				board.update(payload.quests());
			} else if (payload.open()) {
				// With no board open and open false, the quest list is ignored.
				mc.gui.setScreen(new BoardScreen(payload.quests()));
			}
		});
		ClientPlayNetworking.registerGlobalReceiver(Payloads.Message.TYPE, (payload, ctx) -> {
			Minecraft mc = ctx.client();
			// The post screen shows only errors; any other message clears its error.
			Screen current = mc.gui.screen();
			if (current instanceof PostQuestScreen post) {
				post.setError(payload.error() ? payload.text() : "");
			} else if (current instanceof BoardScreen board) {
				// Unlike the post screen, the board receives informational messages too.
				board.flash(payload.text(), payload.error());
			}
		});
	}
}

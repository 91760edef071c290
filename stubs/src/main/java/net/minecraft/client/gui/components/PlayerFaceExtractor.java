// Stand-in for Minecraft: draws a player's face from their skin; the stand-in draws nothing and records nothing.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {}

    public static void extractRenderState(GuiGraphicsExtractor g, PlayerSkin skin, int x, int y, int size) {}

    public static void extractRenderState(GuiGraphicsExtractor g, ResolvableProfile profile, int x, int y, int size) {}
}

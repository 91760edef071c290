// Stand-in for Minecraft: draws a player's face from their skin; the stand-in records whose face went where.
package net.minecraft.client.gui.components;

import java.util.UUID;

import org.joml.Vector2f;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {}

    public static void extractRenderState(GuiGraphicsExtractor g, PlayerSkin skin, int x, int y, int size) {
        face(g, skin.owner(), x, y, size);
    }

    public static void extractRenderState(GuiGraphicsExtractor g, ResolvableProfile profile, int x, int y, int size) {
        face(g, profile.id(), x, y, size);
    }

    private static void face(GuiGraphicsExtractor g, UUID id, int x, int y, int size) {
        Vector2f a = g.pose().transformPosition(x, y, new Vector2f());
        Vector2f b = g.pose().transformPosition(x + size, y + size, new Vector2f());
        g.faces.add(new GuiGraphicsExtractor.DrawnFace(id, Math.round(a.x), Math.round(a.y), Math.round(b.x - a.x)));
    }
}

// Stand-in for Minecraft: a player's skin; the stand-in has no art, so it is named by the player's id.
package net.minecraft.client.resources;

import java.util.UUID;

public record PlayerSkin(UUID owner) {}

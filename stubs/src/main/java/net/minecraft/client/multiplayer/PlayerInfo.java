// Stand-in for Minecraft: a tab-list entry.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.PlayerSkin;

public record PlayerInfo(GameProfile profile) {
    public PlayerSkin getSkin() { return new PlayerSkin(profile.id()); }
}

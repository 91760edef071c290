// Stand-in for Minecraft: a network buffer that also knows the registries.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}

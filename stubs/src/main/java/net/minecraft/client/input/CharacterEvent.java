// Stand-in for Minecraft: a typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    public boolean isAllowedChatCharacter() { return codepoint >= 32 && codepoint != 127; }
    public String codepointAsString() { return Character.toString(codepoint); }
}

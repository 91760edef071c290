// Stand-in for Minecraft: the recipe book tab a crafting recipe shows in.
package net.minecraft.world.item.crafting;

import java.util.Locale;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }

    /** The category with this serialized name, e.g. "misc"; anything else is an error. */
    public static CraftingBookCategory bySerializedName(String name) {
        for (CraftingBookCategory c : values()) if (c.getSerializedName().equals(name)) return c;
        throw new IllegalArgumentException("Unknown crafting book category: " + name);
    }
}

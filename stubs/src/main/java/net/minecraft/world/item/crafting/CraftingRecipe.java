// Stand-in for Minecraft: a recipe made in a crafting grid.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface CraftingRecipe extends Recipe<List<ItemStack>> {
    record CraftingBookInfo(CraftingBookCategory category, String group) {}
}

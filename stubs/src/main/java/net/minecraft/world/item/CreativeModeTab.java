// Stand-in for Minecraft: a creative inventory tab whose contents are built on demand.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    private CreativeModeTab() {}

    /** The tab's items: the stand-in game adds none of its own, then the mods' listeners add theirs. */
    public static List<ItemStack> buildContents(ResourceKey<CreativeModeTab> tab) {
        List<ItemStack> out = new ArrayList<>();
        CreativeModeTabEvents.modifyOutputEvent(tab).fire(l -> l.modifyOutput(item -> out.add(new ItemStack(item))));
        return out;
    }

    public interface Output { void accept(ItemLike item); }
}

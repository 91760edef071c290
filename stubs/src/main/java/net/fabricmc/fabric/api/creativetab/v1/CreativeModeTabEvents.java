// Stand-in for Fabric API: adding items to a creative tab.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

public final class CreativeModeTabEvents {
    private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyOutput>> EVENTS = new HashMap<>();

    private CreativeModeTabEvents() {}

    public static Event<ModifyOutput> modifyOutputEvent(ResourceKey<CreativeModeTab> tab) {
        // Unlike Fabric's events, these are fired through fire, not an invoker.
        return EVENTS.computeIfAbsent(tab, k -> new Event<>());
    }

    public interface ModifyOutput { void modifyOutput(CreativeModeTab.Output output); }
}

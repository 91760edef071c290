// Stand-in for Minecraft: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent VILLAGER_WORK_CARTOGRAPHER = of("entity.villager.work_cartographer");
    public static final SoundEvent BOOK_PAGE_TURN = of("item.book.page_turn");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = of("ui.toast.challenge_complete");
    public static final SoundEvent BUNDLE_INSERT = of("item.bundle.insert");
    public static final SoundEvent ITEM_PICKUP = of("entity.item.pickup");
    public static final SoundEvent PLAYER_LEVELUP = of("entity.player.levelup");
    public static final SoundEvent CANDLE_AMBIENT = of("block.candle.ambient");
    public static final SoundEvent UI_BUTTON_CLICK = of("ui.button.click");

    private SoundEvents() {}

    /**
     * Builds a bare SoundEvent without registering it, whereas Minecraft registers each one in the
     * sound event registry.
     */
    private static SoundEvent of(String path) { return new SoundEvent(Identifier.withDefaultNamespace(path)); }
}

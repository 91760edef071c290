package dev.melvotix.menu;

import dev.melvotix.MelvoTix;
import dev.melvotix.quest.QuestManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The menu behind the Post a Quest screen: the reward slots, then the player's satchel (main
 * rows, then hotbar). Rewards still in it when it closes are held for the player.
 */
public class PostQuestMenu extends AbstractContainerMenu {
    /** Two rows of three below the "Reward" label, left of the seal button and above the note. */
    public static final int REWARD_SLOTS = 6;

    private final SimpleContainer rewards = new SimpleContainer(REWARD_SLOTS);

    public PostQuestMenu(int id, Inventory inv) {
        super(MelvoTix.POST_MENU, id);
        for (int i = 0; i < REWARD_SLOTS; i++) {
            addSlot(new Slot(rewards, i, 220 + (i % 3) * 18, 160 + (i / 3) * 18));
        }
        // The satchel sits below its label at (12, 148): three main rows, then the hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inv, 9 + row * 9 + col, 12 + col * 18, 158 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inv, col, 12 + col * 18, 216));
        }
    }

    /** Empties the reward slots and returns their stacks. */
    public List<ItemStack> takeRewards() {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < REWARD_SLOTS; i++) {
            ItemStack s = rewards.getItem(i);
            if (!s.isEmpty()) out.add(s);
            rewards.setItem(i, ItemStack.EMPTY);
        }
        return out;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        // Rewards go back to the satchel, satchel stacks go to the rewards.
        boolean moved = index < REWARD_SLOTS
                ? moveItemStackTo(stack, REWARD_SLOTS, slots.size(), false)
                : moveItemStackTo(stack, 0, REWARD_SLOTS, false);
        if (!moved) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Left without posting: the rewards are held and handed back, on the server's side only.
        if (player instanceof ServerPlayer) QuestManager.get().hold(player.getUUID(), takeRewards());
    }
}

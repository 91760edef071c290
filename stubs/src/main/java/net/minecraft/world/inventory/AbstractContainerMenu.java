// Stand-in for Minecraft: a menu of slots with a carried stack; clicks pick up, put down and shift-move.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int i) { return slots.get(i); }
    public ItemStack getCarried() { return carried; }

    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);

    /** Closing hands a carried stack back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            // What add cannot fit is lost when carried is cleared, while Minecraft drops that rest
            // in the world.
            player.getInventory().add(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Button 0 takes or puts the whole stack (merging or swapping), button 1 half or one. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Minecraft drops the carried stack on a click outside the window; here nothing happens.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            // Called once, while Minecraft repeats it as long as it returns the item the slot
            // still holds.
            quickMoveStack(player, slotId);
            return;
        }
        ItemStack in = slot.getItem();
        if (carried.isEmpty()) {
            if (!in.isEmpty()) carried = in.split(button == 0 ? in.getCount() : (in.getCount() + 1) / 2);
            if (in.isEmpty()) slot.set(ItemStack.EMPTY);
        } else if (slot.mayPlace(carried)) {
            if (in.isEmpty()) {
                slot.set(carried.split(button == 0 ? carried.getCount() : 1));
            } else if (ItemStack.isSameItemSameComponents(in, carried)) {
                int n = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(in) - in.getCount());
                in.grow(n);
                carried.shrink(n);
            } else if (button == 0) {
                slot.set(carried);
                carried = in;
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /** Moves as much of stack as fits into slots start (inclusive) to end (exclusive): matching stacks first, then empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.getItem();
                if (pass == 0 && !in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack)) {
                    int n = Math.min(stack.getCount(), slot.getMaxStackSize(in) - in.getCount());
                    if (n > 0) { in.grow(n); stack.shrink(n); slot.set(in); moved = true; }
                } else if (pass == 1 && in.isEmpty() && slot.mayPlace(stack)) {
                    // Keeps filling further empty slots, while Minecraft stops after the first
                    // one.
                    slot.set(stack.split(slot.getMaxStackSize(stack)));
                    moved = true;
                }
            }
        }
        return moved;
    }
}

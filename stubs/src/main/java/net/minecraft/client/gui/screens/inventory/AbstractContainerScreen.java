// Stand-in for Minecraft: a screen over a container menu: draws its slots, labels and carried stack, and turns slot clicks into menu clicks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Inventory playerInventory;
    protected int imageWidth, imageHeight;
    protected int leftPos, topPos;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventory = inventory;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }


    /** Centres the image in the window. */
    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void tick() {
        super.tick();
        containerTick();
    }

    protected void containerTick() {}

    /** The slot whose 16x16 square holds the point, or null. */
    protected Slot getSlotAt(double x, double y) {
        for (Slot slot : menu.slots) {
            int sx = leftPos + slot.x, sy = topPos + slot.y;
            if (x >= sx && x < sx + 16 && y >= sy && y < sy + 16) return slot;
        }
        return null;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        Slot hovered = getSlotAt(mouseX, mouseY);
        for (Slot slot : menu.slots) {
            int sx = leftPos + slot.x, sy = topPos + slot.y;
            g.item(slot.getItem(), sx, sy);
            g.itemDecorations(font, slot.getItem(), sx, sy);
            if (slot == hovered) g.fill(sx, sy, sx + 16, sy + 16, 0x80FFFFFF);
        }
        g.pose().pushMatrix();
        g.pose().translate(leftPos, topPos);
        extractLabels(g, mouseX, mouseY);
        g.pose().popMatrix();
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) {
            g.nextStratum();
            g.item(carried, mouseX - 8, mouseY - 8);
            g.itemDecorations(font, carried, mouseX - 8, mouseY - 8);
        }
        extractTooltip(g, mouseX, mouseY);
    }

    /** Text drawn relative to the image's top-left corner; the mod's form draws its own. */
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {}

    /** The hovered slot's item tooltip, while nothing is carried. */
    protected void extractTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        if (!menu.getCarried().isEmpty()) return;
        Slot slot = getSlotAt(mouseX, mouseY);
        if (slot != null && slot.hasItem()) g.setTooltipForNextFrame(font, slot.getItem(), mouseX, mouseY);
    }

    /** A click on a slot becomes a menu click (shift-click quick-moves); anything else goes to the widgets. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        Slot slot = getSlotAt(event.x(), event.y());
        if (slot != null) {
            menu.clicked(slot.index, event.button(), event.hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP, minecraft.player);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    /** Escape, or the inventory key when no focused widget took it, closes the screen. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        if (minecraft.options.keyInventory.matches(event)) {
            onClose();
            return true;
        }
        return false;
    }

    /** Closes the menu for the player, then the screen. */
    @Override
    public void onClose() {
        minecraft.player.doCloseContainer();
        super.onClose();
    }
}

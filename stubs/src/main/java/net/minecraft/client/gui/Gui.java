// Stand-in for Minecraft: the client's display, holding the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }

    /** The old screen is removed, and the new one is initialised at the window size. */
    public void setScreen(Screen s) {
        if (screen != null) screen.removed();
        screen = s;
        if (s != null) s.init(minecraft, Minecraft.WIDTH, Minecraft.HEIGHT);
    }
}

// Stand-in for Minecraft: one player's game client. In the stand-in the client runs in the server's
// process and plays as the server's player object; payloads still pass through their codecs.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    /** GUI-scaled window size. */
    public static final int WIDTH = 640, HEIGHT = 360;

    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final Options options = new Options();
    public final ServerPlayer player;
    private final SoundManager soundManager = new SoundManager();
    private final ClientPacketListener connection;
    private final TextInputManager textInput = new TextInputManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private Level level;
    private double mouseX, mouseY;

    public Minecraft(ServerPlayer player) {
        this.player = player;
        this.connection = new ClientPacketListener(player.server);
        instance = this;
    }

    /** The client in use: the one last made current, or the one handling a payload. */
    public static Minecraft getInstance() { return instance; }
    public static void use(Minecraft mc) { instance = mc; }

    public void execute(Runnable task) { tasks.add(task); }
    public boolean hasPendingTasks() { return !tasks.isEmpty(); }
    public SoundManager getSoundManager() { return soundManager; }
    public ClientPacketListener getConnection() { return connection; }
    public TextInputManager textInputManager() { return textInput; }
    /** A text field gained or lost focus; the system text input would follow it. */
    public void onTextInputFocusChange(Object widget, boolean focused) {}

    /** The level as this client sees it: the player's level's blocks, with client-side effects. */
    public Level level() {
        if (level == null || level.dimension() != player.level().dimension()) level = new Level(player.level().dimension(), true, player.level().blocks());
        return level;
    }

    /** One client tick: queued payloads (as this client), the screen's tick, and animateTick on blocks within 16. */
    public void tick() {
        Minecraft before = instance;
        instance = this;
        try {
            for (Runnable r; (r = tasks.poll()) != null; ) r.run();
            if (gui.screen() != null) gui.screen().tick();
            BlockPos at = player.blockPosition();
            Level lvl = level();
            for (var e : java.util.List.copyOf(lvl.blocks().entrySet())) {
                BlockPos p = e.getKey();
                if (Math.abs(p.getX() - at.getX()) <= 16 && Math.abs(p.getY() - at.getY()) <= 16 && Math.abs(p.getZ() - at.getZ()) <= 16) {
                    e.getValue().getBlock().animateTick(e.getValue(), lvl, p, lvl.random);
                }
            }
        } finally {
            instance = before;
        }
    }

    /** The server opened a menu: the screen registered for its type opens. */
    public void openMenu(AbstractContainerMenu menu, Component title) {
        var screen = MenuScreens.create(menu, this, title);
        if (screen != null) gui.setScreen(screen);
    }

    public void closeContainerScreen() {
        if (gui.screen() instanceof AbstractContainerScreen<?>) gui.setScreen(null);
    }

    // --- input, as the game dispatches it to the open screen ---

    /** Input makes this the current client; it comes after a frame drawn with the mouse at its place, as in the game. */
    public void click(double x, double y, int button, boolean shift) {
        moveMouse(x, y);
        if (gui.screen() == null) return;
        MouseButtonEvent e = new MouseButtonEvent(x, y, new MouseButtonInfo(button, shift ? KeyEvent.MOD_SHIFT : 0));
        gui.screen().mouseClicked(e, false);
        if (gui.screen() != null) gui.screen().mouseReleased(e);
    }

    public void drag(double x0, double y0, double x1, double y1) {
        moveMouse(x0, y0);
        if (gui.screen() == null) return;
        MouseButtonEvent down = new MouseButtonEvent(x0, y0, new MouseButtonInfo(0, 0));
        gui.screen().mouseClicked(down, false);
        gui.screen().mouseDragged(new MouseButtonEvent(x1, y1, new MouseButtonInfo(0, 0)), x1 - x0, y1 - y0);
        gui.screen().mouseReleased(new MouseButtonEvent(x1, y1, new MouseButtonInfo(0, 0)));
        moveMouse(x1, y1);
    }

    public void scroll(double x, double y, double amount) {
        moveMouse(x, y);
        if (gui.screen() != null) gui.screen().mouseScrolled(x, y, 0, amount);
    }

    public void key(int key, boolean shift) {
        use(this);
        render();
        if (gui.screen() != null) gui.screen().keyPressed(new KeyEvent(key, 0, shift ? KeyEvent.MOD_SHIFT : 0));
    }

    public void type(String text) {
        use(this);
        render();
        text.codePoints().forEach(c -> { if (gui.screen() != null) gui.screen().charTyped(new CharacterEvent(c, 0)); });
    }

    public void moveMouse(double x, double y) {
        use(this);
        mouseX = x;
        mouseY = y;
        render();
    }

    /** Draws the open screen with the mouse where it was last put, and returns what was drawn. */
    public GuiGraphicsExtractor render() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        if (gui.screen() != null) gui.screen().extractRenderStateWithTooltipAndSubtitles(g, (int) mouseX, (int) mouseY, 0);
        return g;
    }

    /** Places the system's text input window by the caret; the stand-in has none. */
    public static final class TextInputManager {
        public void setTextInputArea(int x0, int y0, int x1, int y1) {}
    }
}

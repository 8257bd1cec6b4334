// Stand-in for Minecraft's client: the open screen, the font, the window, the frame renderer, the
// registered key mappings and the queue of tasks handed to execute().
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Minecraft {
    private static Minecraft instance;

    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer(this);
    /** Key mappings registered through RegisterKeyMappingsEvent (the real game's Options.keyMappings). */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** Mouse position in GUI pixels. */
    public double mouseX;
    public double mouseY;
    private final Window window;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(int width, int height) {
        this.window = new Window(width, height);
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks on the calling (main) thread. */
    public void m_18699_() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}

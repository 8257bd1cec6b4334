// Stand-in for the Forge client: loads the mods (constructs each @Mod class, registers each
// @Mod.EventBusSubscriber, posts setup, key mapping and client command registration), then reads one
// player action per line from standard input and prints what it does. On quit it posts
// ServerStoppingEvent. The actions are listed in the README.
package standin.client;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.ExampleScreen;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ClientConsole {
    private final Minecraft minecraft = new Minecraft(400, 240);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final CommandSourceStack source = new CommandSourceStack(message -> System.out.println("[chat] " + message.getString()));
    private int frames;

    public static void main(String[] args) throws Exception {
        ClientConsole client = new ClientConsole();
        client.loadMods();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            Screen before = client.minecraft.f_91080_;
            try {
                client.act(line);
                client.minecraft.m_18699_();
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            if (client.minecraft.f_91080_ != before) client.printScreen();
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        System.out.println("stopped");
        System.exit(0);
    }

    private void loadMods() throws ReflectiveOperationException {
        ModList mods = ModList.get();
        List<ReflectiveOperationException> failures = new ArrayList<>();
        mods.forEachModContainer((id, container) -> {
            try {
                if (container.getModClass() != null) {
                    container.setMod(Class.forName(container.getModClass()).getConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                failures.add(e);
            }
        });
        if (!failures.isEmpty()) throw failures.get(0);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (String name : mods.getEventBusSubscribers()) {
            Class<?> type = Class.forName(name);
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (!Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        modBus.post(new RegisterKeyMappingsEvent(minecraft.keyMappings));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        System.out.println("mods: " + String.join(", ", mods.getMods().stream().map(m -> m.getModId()).toList()));
        for (KeyMapping key : minecraft.keyMappings) {
            System.out.println("key mapping: " + key.m_90860_() + " = " + key.getKey().m_84873_());
        }
    }

    private void act(String line) throws Exception {
        String[] words = line.split(" ");
        String rest = words.length > 1 ? line.substring(line.indexOf(' ') + 1) : "";
        switch (words[0]) {
            case "open" -> minecraft.m_91152_(new ExampleScreen());
            case "close" -> {
                if (minecraft.f_91080_ != null) minecraft.f_91080_.m_7379_();
            }
            case "text" -> ExampleMod.SCREEN_TEXTS.add(placed(words, 0));
            case "para" -> ExampleMod.PARAGRAPHS.add(placed(words, Integer.parseInt(words[3])));
            case "hud" -> ExampleMod.HUD_TEXTS.add(placed(words, 0));
            case "clear" -> {
                ExampleMod.SCREEN_TEXTS.clear();
                ExampleMod.PARAGRAPHS.clear();
                ExampleMod.HUD_TEXTS.clear();
            }
            case "item" -> {
                ExampleMod.ITEM_LINES.clear();
                ExampleMod.ITEM_LINES.addAll(Arrays.asList(rest.split("\\|")));
            }
            case "hover" -> exampleScreen().hoveringItem = true;
            case "screentip" -> exampleScreen().tooltip =
                    Arrays.stream(rest.split("\\|")).map(text -> (Component) Component.m_237113_(text)).toList();
            case "unhover" -> {
                exampleScreen().hoveringItem = false;
                exampleScreen().tooltip = List.of();
            }
            case "frame" -> frame();
            case "click" -> click(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "clickw" -> clickWidget(rest);
            case "drag" -> drag(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "type" -> {
                // Each character goes straight to the screen, without the
                // ScreenEvent.CharacterTyped Pre and Post events that Forge's client posts around
                // it.
                for (char c : rest.toCharArray()) {
                    if (minecraft.f_91080_ != null) minecraft.f_91080_.m_5534_(c, 0);
                }
            }
            case "keydown" -> key(Integer.parseInt(words[1]), true);
            case "keyup" -> key(Integer.parseInt(words[1]), false);
            case "press" -> {
                key(Integer.parseInt(words[1]), true);
                minecraft.m_18699_();
                key(Integer.parseInt(words[1]), false);
            }
            case "bind" -> bind(words[1], Integer.parseInt(words[2]));
            case "wait" -> Thread.sleep(Long.parseLong(words[1]));
            case "widgets" -> printScreen();
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown action: " + words[0]);
                try {
                    dispatcher.execute(line.substring(1), source);
                } catch (CommandSyntaxException e) {
                    System.out.println("[chat] " + e.getMessage());
                }
            }
        }
    }

    private static ExampleMod.Placed placed(String[] words, int width) {
        int textStart = width > 0 ? 4 : 3;
        String text = String.join(" ", Arrays.copyOfRange(words, textStart, words.length));
        return new ExampleMod.Placed(Integer.parseInt(words[1]), Integer.parseInt(words[2]), width, text);
    }

    private ExampleScreen exampleScreen() {
        if (minecraft.f_91080_ instanceof ExampleScreen screen) return screen;
        throw new IllegalStateException("the example screen is not open");
    }

    private void frame() {
        minecraft.f_91063_.m_109093_(1.0f, System.nanoTime(), true);
        System.out.println("frame " + ++frames + ":");
        for (String draw : minecraft.f_91062_.frameOutput) System.out.println("  " + draw);
        minecraft.f_91062_.frameOutput.clear();
    }

    private void click(double x, double y) {
        drag(x, y, x, y);
    }

    /** Press at one point, move to another (a drag when they differ) and release there. */
    private void drag(double fromX, double fromY, double toX, double toY) {
        Screen screen = minecraft.f_91080_;
        mouse(fromX, fromY, screen == null ? null : new ScreenEvent.MouseButtonPressed.Pre(screen, fromX, fromY, 0),
                () -> screen.m_6375_(fromX, fromY, 0));
        if (fromX != toX || fromY != toY) {
            mouse(toX, toY, screen == null ? null : new ScreenEvent.MouseDragged.Pre(screen, toX, toY),
                    () -> screen.m_7979_(toX, toY, 0, toX - fromX, toY - fromY));
        }
        mouse(toX, toY, screen == null ? null : new ScreenEvent.MouseButtonReleased.Pre(screen, toX, toY),
                () -> screen.m_6348_(toX, toY, 0));
    }

    /** Moves the mouse; the event, unless cancelled, goes on to the screen. */
    private void mouse(double x, double y, ScreenEvent event, Runnable toScreen) {
        minecraft.mouseX = x;
        minecraft.mouseY = y;
        // Only the Pre event is posted; Forge's client also posts a Post event after the screen's
        // handler, and InputEvent.MouseButton events for presses and releases.
        if (event != null && !MinecraftForge.EVENT_BUS.post(event)) toScreen.run();
    }

    private void clickWidget(String label) {
        AbstractWidget match = null;
        for (GuiEventListener child : minecraft.f_91080_ == null ? List.<GuiEventListener>of() : minecraft.f_91080_.m_6702_()) {
            if (child instanceof AbstractWidget widget && (match == null || label(widget).equals(label))
                    && label(widget).contains(label)) {
                match = widget;
            }
        }
        if (match == null) throw new IllegalArgumentException("no widget labelled " + label);
        click(match.m_252754_() + match.m_5711_() / 2.0, match.m_252907_() + match.m_93694_() / 2.0);
    }

    private void key(int code, boolean down) {
        InputConstants.setKeyDown(code, down);
        // The screen gets key presses with no ScreenEvent.KeyPressed events and never gets
        // releases; Forge's client sends both to the screen, wrapped in cancellable Pre events and
        // in Post events.
        if (down && minecraft.f_91080_ != null) minecraft.f_91080_.m_7933_(code, 0, 0);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, 0, down ? 1 : 0, 0));
    }

    private void bind(String name, int code) {
        for (KeyMapping key : minecraft.keyMappings) {
            if (key.m_90860_().equals(name)) {
                key.m_90848_(InputConstants.Type.KEYSYM.m_84895_(code));
                System.out.println("bound " + name + " to " + code);
                return;
            }
        }
        throw new IllegalArgumentException("no key mapping " + name);
    }

    private static String label(AbstractWidget widget) {
        // An empty EditBox goes by its name, such as "Search mods...".
        return widget instanceof EditBox box && !box.m_94155_().isEmpty() ? box.m_94155_() : widget.m_6035_().getString();
    }

    private void printScreen() {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            System.out.println("screen: none");
            return;
        }
        System.out.println("screen: " + screen.m_96636_().getString() + " (" + screen.getClass().getSimpleName() + ")");
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof AbstractWidget w) {
                System.out.printf("  %s \"%s\" at %d,%d %dx%d%s%s%n", w.getClass().getSimpleName(), label(w),
                        w.m_252754_(), w.m_252907_(), w.m_5711_(), w.m_93694_(), w.f_93623_ ? "" : " (inactive)",
                        w.m_93696_() ? " (focused)" : "");
            }
        }
    }
}

// Stand-in for the Minecraft client's side of the game: key mappings, overlays, screens and their console lines.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ClientHost {
    public static final List<KeyMapping> MAPPINGS = new ArrayList<>();
    /** Overlays by id, in registration (drawing) order. */
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    /** Shift is held during a console click. */
    public static boolean shiftDown;
    private static final Minecraft MC = Minecraft.m_91087_();

    private ClientHost() {
    }

    static void registerClient(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent(MAPPINGS));
        modBus.post(new RegisterGuiOverlaysEvent(OVERLAYS));
    }

    static void login(LocalPlayer player) {
        MC.f_91074_ = player;
        MC.f_91080_ = null;
        MC.f_91067_.m_91601_();
    }

    static void logout() {
        MC.f_91074_ = null;
        MC.f_91080_ = null;
        MC.f_91067_.m_91602_();
    }

    /** A client tick, then a frame drawn without printing, as the game draws after each tick. */
    static void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (MC.f_91080_ != null) MC.f_91080_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        draw();
    }

    public static void openMenuScreen(AbstractContainerMenu menu, Component title) {
        MC.m_91152_(MenuScreens.create(menu, MC.f_91074_.getInventory(), title));
    }

    /** Draws one frame: the open screen, else every overlay, and prints what was drawn. */
    public static List<String> frame() {
        GuiGraphics graphics = draw();
        Game.print("frame: " + (MC.f_91080_ != null ? MC.f_91080_.getClass().getSimpleName() : "HUD") + (graphics.drawn.isEmpty() ? " (nothing drawn)" : ""));
        graphics.drawn.forEach(line -> Game.print("  " + line));
        return graphics.drawn;
    }

    private static GuiGraphics draw() {
        GuiGraphics graphics = new GuiGraphics();
        Screen screen = MC.f_91080_;
        // While a screen is open only that screen is drawn here; the game also draws the HUD
        // overlays and then draws the screen over them.
        if (screen != null) {
            screen.m_88315_(graphics, (int) MC.f_91067_.x, (int) MC.f_91067_.y, 0);
        } else {
            OVERLAYS.forEach((id, overlay) -> {
                int from = graphics.drawn.size();
                overlay.render(new ForgeGui(), graphics, 0, MC.m_91268_().m_85443_(), MC.m_91268_().m_85444_());
                if (graphics.drawn.size() > from) graphics.drawn.add(from, "overlay " + id + ":");
            });
        }
        return graphics;
    }

    /** Sets the named mapping down or up and runs one tick. */
    private static KeyMapping key(Game game, String name, boolean down) {
        KeyMapping mapping = MAPPINGS.stream().filter(m -> m.getName().equals(name)).findFirst().orElseThrow(() -> new IllegalArgumentException("no key mapping " + name));
        mapping.setDown(down);
        game.tick();
        return mapping;
    }

    private static void point(String[] args) {
        MC.f_91067_.x = Double.parseDouble(args[0]);
        MC.f_91067_.y = Double.parseDouble(args[1]);
    }

    private static Screen screen() {
        if (MC.f_91080_ == null) throw new IllegalStateException("no screen open");
        return MC.f_91080_;
    }

    static void installConsole() {
        Main.LINES.put("key", (g, a) -> key(g, a[0], true).setDown(false));
        Main.LINES.put("hold", (g, a) -> key(g, a[0], true));
        Main.LINES.put("release", (g, a) -> key(g, a[0], false));
        Main.LINES.put("mouse", (g, a) -> {
            point(a);
            g.tick();
        });
        Main.LINES.put("click", (g, a) -> {
            point(a);
            shiftDown = List.of(a).contains("shift");
            screen().m_6375_(Double.parseDouble(a[0]), Double.parseDouble(a[1]), a.length > 2 && !a[2].equals("shift") ? Integer.parseInt(a[2]) : 0);
            shiftDown = false;
            g.tick();
        });
        Main.LINES.put("scroll", (g, a) -> {
            point(a);
            screen().m_6050_(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            g.tick();
        });
        Main.LINES.put("type", (g, a) -> {
            String.join(" ", a).chars().forEach(c -> screen().m_5534_((char) c, 0));
            g.tick();
        });
        Main.LINES.put("press", (g, a) -> {
            screen().m_7933_(Integer.parseInt(a[0]), 0, 0);
            g.tick();
        });
        Main.LINES.put("screen", (g, a) -> frame());
    }
}

// Stand-in for Minecraft's client (net.minecraft.client.Minecraft): player, open screen, options, mouse, font, window.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import standin.Game;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** player */
    public LocalPlayer f_91074_;
    /** screen */
    public Screen f_91080_;
    /** options */
    public final Options f_91066_ = new Options();
    /** mouseHandler */
    public final MouseHandler f_91067_ = new MouseHandler();
    /** font */
    public final Font f_91062_ = new Font();
    /** gameMode */
    public final GameMode f_91072_ = new GameMode();
    private final Window window = new Window();

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** setScreen: a new screen is initialised and frees the mouse; none grabs it. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen == null) {
            f_91067_.m_91601_();
            return;
        }
        f_91067_.m_91602_();
        screen.init(this, window.m_85443_(), window.m_85444_());
    }

    public static final class Options {
        /** hideGui */
        public boolean f_92062_;
    }

    /** The window: 854 x 480 at GUI scale 1. */
    public static final class Window {
        /** getGuiScaledWidth */
        public int m_85443_() {
            return 854;
        }

        /** getGuiScaledHeight */
        public int m_85444_() {
            return 480;
        }
    }

    /** The pointer (placed by the console) and whether the game holds it. */
    public static final class MouseHandler {
        public double x;
        public double y;
        private boolean grabbed;

        /** releaseMouse: the freed pointer starts at the window centre. */
        public void m_91602_() {
            grabbed = false;
            x = 854 / 2.0;
            y = 480 / 2.0;
        }

        /** grabMouse */
        public void m_91601_() {
            grabbed = true;
            x = 854 / 2.0;
            y = 480 / 2.0;
        }

        /** isMouseGrabbed */
        public boolean m_91600_() {
            return grabbed;
        }

        /** xpos */
        public double m_91589_() {
            return x;
        }

        /** ypos */
        public double m_91594_() {
            return y;
        }
    }

    /** The client's game mode: menu buttons go to the server. */
    public static final class GameMode {
        /** handleInventoryButtonClick */
        public void m_105208_(int containerId, int buttonId) {
            Game.server().buttonClick(containerId, buttonId);
        }
    }
}

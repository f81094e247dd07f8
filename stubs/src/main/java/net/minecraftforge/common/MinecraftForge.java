// Stand-in for Forge's MinecraftForge (net.minecraftforge.common): the game event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;
import standin.SimpleEventBus;

public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new SimpleEventBus();
}

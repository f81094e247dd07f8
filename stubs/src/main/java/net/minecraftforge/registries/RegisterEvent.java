// Stand-in for Forge's RegisterEvent (net.minecraftforge.registries): posted once on each mod bus.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}

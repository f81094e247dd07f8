// Stand-in for Forge's NetworkRegistry (net.minecraftforge.network).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    public static final List<ResourceLocation> CHANNELS = new ArrayList<>();

    private NetworkRegistry() {
    }

    /** Both sides run this same code, so each must accept the version it reports, or no connection could be made. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        if (!clientAccepted.test(version.get()) || !serverAccepted.test(version.get())) {
            throw new IllegalStateException("Channel " + name + " refuses its own version " + version.get());
        }
        CHANNELS.add(name);
        return new SimpleChannel();
    }
}

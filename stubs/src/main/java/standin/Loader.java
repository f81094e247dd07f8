// Stand-in for Forge's mod loader: finds META-INF/mods.toml, builds the @Mod classes, registers subscribers and posts the loading events.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class Loader {
    private Loader() {
    }

    static void load(Game game) {
        List<String> modClasses = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/mods.toml"))) {
                for (byte[] bytes : classesBeside(url)) scan(bytes, modClasses, subscribers);
            }
            SpellHost.init();
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            for (String name : modClasses) Class.forName(name).getDeclaredConstructor().newInstance();
            for (String name : subscribers) {
                Class<?> type = Class.forName(name);
                Mod.EventBusSubscriber.Bus bus = type.getAnnotation(Mod.EventBusSubscriber.class).bus();
                (bus == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
            // Forge also posts FMLCommonSetupEvent and EntityAttributeCreationEvent during
            // loading; neither is posted here.
            modBus.post(new RegisterEvent());
            modBus.post(new EntityAttributeModificationEvent());
            ModConfig.loadAll(game.gameDir.resolve("config"));
            FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
            modBus.post(clientSetup);
            clientSetup.runQueuedWork();
            ClientHost.registerClient(modBus);
            MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(game.commands));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The class files of the jar or folder that holds this mods.toml. */
    private static List<byte[]> classesBeside(URL modsToml) throws IOException {
        List<byte[]> classes = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            JarFile jar = ((JarURLConnection) modsToml.openConnection()).getJarFile();
            for (var entry : Collections.list(jar.entries())) {
                if (entry.getName().endsWith(".class")) classes.add(jar.getInputStream(entry).readAllBytes());
            }
        } else {
            Path root = Path.of(java.net.URI.create(modsToml.toString())).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) classes.add(Files.readAllBytes(file));
            }
        }
        return classes;
    }

    private static void scan(byte[] bytes, List<String> modClasses, List<String> subscribers) {
        ClassReader reader = new ClassReader(bytes);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals("Lnet/minecraftforge/fml/common/Mod;")) modClasses.add(name);
                if (descriptor.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) subscribers.add(name);
                return null;
            }
        }, ClassReader.SKIP_CODE);
    }
}

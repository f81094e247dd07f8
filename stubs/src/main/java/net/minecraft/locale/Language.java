// Stand-in for Minecraft's Language (net.minecraft.locale): every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Path.of(entry).toAbsolutePath().normalize());
        }
        try {
            for (Path root : roots) {
                if (Files.isDirectory(root)) {
                    load(root.resolve("assets"));
                } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                    try (FileSystem jar = FileSystems.newFileSystem(root)) {
                        load(jar.getPath("/assets"));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load(Path assets) throws IOException {
        if (!Files.isDirectory(assets)) return;
        List<Path> namespaces;
        try (Stream<Path> list = Files.list(assets)) {
            namespaces = list.toList();
        }
        for (Path namespace : namespaces) {
            // Only en_us is read. Minecraft also loads the selected language over it.
            Path file = namespace.resolve("lang/en_us.json");
            if (!Files.isRegularFile(file)) continue;
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                // For a shared key the earlier classpath entry wins here. In Minecraft, later
                // resource packs override earlier ones.
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(e -> entries.putIfAbsent(e.getKey(), e.getValue().getAsString()));
            }
        }
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}

// Stand-in for Forge's ModList: the mods named by every META-INF/mods.toml on the class path, plus
// "minecraft" and "forge" as the real list has them. Each mod file's classes are scanned (ASM, without
// loading them) for @Mod and @Mod.EventBusSubscriber, as Forge's scan data does.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

public class ModList {
    private static ModList instance;

    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    /** Classes annotated with @Mod.EventBusSubscriber, in scan order. */
    private final List<String> eventBusSubscribers = new ArrayList<>();

    private record ModInfo(String getModId, String getDisplayName) implements IModInfo {}

    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    private ModList() {
        containers.put("minecraft", new ModContainer(new ModInfo("minecraft", "Minecraft"), null));
        containers.put("forge", new ModContainer(new ModInfo("forge", "Forge"), null));
        try {
            Set<String> seen = new LinkedHashSet<>();
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                if (seen.add(url.toString())) readModFile(url);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<IModInfo> getMods() {
        return containers.values().stream().map(ModContainer::getModInfo).toList();
    }

    public void forEachModContainer(BiConsumer<String, ModContainer> consumer) {
        containers.forEach(consumer);
    }

    public List<String> getEventBusSubscribers() {
        return eventBusSubscribers;
    }

    private void readModFile(URL toml) throws IOException {
        Map<String, String> modClasses = new LinkedHashMap<>();
        URI uri = URI.create(toml.toString().substring(0, toml.toString().length() - "META-INF/mods.toml".length()));
        if (uri.getScheme().equals("jar")) {
            try (FileSystem jar = FileSystems.newFileSystem(Path.of(URI.create(uri.getSchemeSpecificPart().replace("!/", ""))))) {
                scan(jar.getPath("/"), modClasses);
            }
        } else {
            scan(Path.of(uri), modClasses);
        }
        // Only modId and displayName lines under a [[mods]] header are read, each value being the
        // text between the line's first and last double quote; Forge parses the whole file as
        // TOML.
        String section = "";
        String id = null;
        List<String[]> mods = new ArrayList<>();
        try (InputStream in = toml.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                line = line.trim();
                if (line.startsWith("[")) {
                    section = line;
                } else if (section.equals("[[mods]]") && line.matches("(modId|displayName)\\s*=.*")) {
                    String value = line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
                    if (line.startsWith("modId")) {
                        id = value;
                        mods.add(new String[] { value, value });
                    } else if (id != null) {
                        mods.get(mods.size() - 1)[1] = value;
                    }
                }
            }
        }
        for (String[] mod : mods) {
            // A repeated modId replaces the earlier container, where Forge stops loading with a
            // duplicate-mod error.
            containers.put(mod[0], new ModContainer(new ModInfo(mod[0], mod[1]), modClasses.get(mod[0])));
        }
    }

    private void scan(Path root, Map<String, String> modClasses) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (descriptor.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) {
                            // Subscribers of every mod share this one list, whatever their modid;
                            // Forge gathers them per mod from its scan data.
                            eventBusSubscribers.add(name);
                        } else if (descriptor.equals("Lnet/minecraftforge/fml/common/Mod;")) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String key, Object value) {
                                    if (key.equals("value")) modClasses.put((String) value, name);
                                }
                            };
                        }
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
    }
}

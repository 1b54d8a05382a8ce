// Stand-in for Forge's mod loading on a client: one mod, from its jar or classes folder.
package net.minecraftforge.fml;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

public final class ModLoader {
    private ModLoader() {}

    /** Returns the client command dispatcher, filled by the mod's handlers of RegisterClientCommandsEvent. */
    public static CommandDispatcher<CommandSourceStack> load(Path modPath) throws Exception {
        try (FileSystem jar = Files.isDirectory(modPath) ? null : FileSystems.newFileSystem(modPath)) {
            Path root = jar == null ? modPath : jar.getPath("/");
            Path modsToml = root.resolve("META-INF/mods.toml");
            if (!Files.exists(modsToml)) {
                throw new IllegalStateException("Not a mod, no META-INF/mods.toml: " + modPath);
            }
            // Forge reads every mods entry through a TOML parser, whereas this stub takes only the
            // first modId that the regex matches.
            Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(modsToml));
            if (!modId.find()) {
                throw new IllegalStateException("No modId in " + modsToml);
            }

            ClassLoader loader = new URLClassLoader(new URL[] {modPath.toUri().toURL()}, ModLoader.class.getClassLoader());
            List<Class<?>> classes;
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class"))
                        .map(name -> name.substring(0, name.length() - 6).replace('/', '.'))
                        .<Class<?>>map(name -> forName(name, loader)).toList();
            }

            Class<?> modClass = classes.stream()
                    .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId.group(1)))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId.group(1) + "\") class"));
            // The @Mod class must have a public no-argument constructor here.
            modClass.getConstructor().newInstance();

            for (Class<?> c : classes) {
                Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId.group(1))
                        && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    // Forge chooses a bus from the annotation's bus setting, while this stub
                    // ignores that setting and registers every matching class on EVENT_BUS.
                    MinecraftForge.EVENT_BUS.register(c);
                }
            }
            CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
            MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));
            return commands;
        }
    }

    private static Class<?> forName(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in host: loads the mod as FML does. It registers JujutsuCraft's content, constructs each
// @Mod class, loads the configs that were registered meanwhile, then registers every @Mod.EventBusSubscriber class of the mod on the
// Forge event bus.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.mcreator.jujutsucraft.JujutsucraftConfig;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final String[] HOST_REGISTRIES = {"MobEffects", "Items", "Blocks", "Entities", "ParticleTypes", "GameRules"};
    private static boolean loaded;

    private ModLoader() {}

    /** Loads the mod once, with the config settings given (path to value); later calls do nothing. */
    public static synchronized void load(Map<String, ?> settings) {
        if (loaded) return;
        loaded = true;
        ModLoadingContext context = ModLoadingContext.get();
        context.registerConfig(ModConfig.Type.COMMON, JujutsucraftConfig.SPEC);
        List<String> mods = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        scan(mods, subscribers);
        try {
            for (String init : HOST_REGISTRIES) Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftMod" + init);
            for (String mod : mods) Class.forName(mod).getConstructor().newInstance();
            // Values come from the settings map, not from a TOML file in the config folder as in
            // Forge.
            for (ForgeConfigSpec config : context.getConfigs()) config.load(settings);
            // Each subscriber goes on MinecraftForge.EVENT_BUS whatever its bus and value
            // attributes say, whereas FML puts bus = MOD subscribers on the mod's own event bus
            // and skips those meant for the other physical side.
            for (String subscriber : subscribers) MinecraftForge.EVENT_BUS.register(Class.forName(subscriber));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    public static void load() { load(new HashMap<>()); }

    private static void scan(List<String> mods, List<String> subscribers) {
        try {
            Path root = Path.of(Class.forName("com.jalvodex.JalvoDex", false, ModLoader.class.getClassLoader())
                    .getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        String name = root.relativize(p).toString().replace('\\', '/');
                        // Only com/jalvodex classes are scanned, unlike FML, so no JujutsuCraft
                        // @Mod class is constructed here; its registries are loaded by name from
                        // HOST_REGISTRIES instead.
                        if (name.startsWith("com/jalvodex/") && name.endsWith(".class"))
                            try (InputStream in = Files.newInputStream(p)) { classify(in.readAllBytes(), mods, subscribers); }
                    }
                }
            } else {
                try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(root))) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; )
                        if (e.getName().startsWith("com/jalvodex/") && e.getName().endsWith(".class")) classify(zip.readAllBytes(), mods, subscribers);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void classify(byte[] bytes, List<String> mods, List<String> subscribers) {
        ClassReader reader = new ClassReader(bytes);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD.equals(descriptor)) mods.add(name);
                if (SUBSCRIBER.equals(descriptor)) subscribers.add(name);
                return null;
            }
        }, ClassReader.SKIP_CODE);
    }
}

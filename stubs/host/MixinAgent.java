// Stand-in host: a Java agent that applies the mod's mixins to the stand-in Minecraft and
// JujutsuCraft classes as they load, as Forge's launcher does in the game. Like Forge's class
// loader, it also defines the classes that Mixin generates (such as a mixin's nested classes).
package host;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    public static final String[] CONFIGS = {"jalvodex.mixins.json"};

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        for (String config : CONFIGS) Mixins.addConfiguration(config);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = HostMixinService.transformerFactory.createTransformer();
        MixinExtrasBootstrap.init();
        inst.redefineModule(Object.class.getModule(), Set.of(), Map.of(), Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        Method define = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        define.setAccessible(true);
        inst.addTransformer(new ClassFileTransformer() {
            private final Set<String> defined = ConcurrentHashMap.newKeySet();

            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || !(name.startsWith("net/minecraft/") || name.startsWith("net/mcreator/"))) return null;
                try {
                    byte[] result = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    defineGenerated(loader, result);
                    return result;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                } catch (Throwable t) {
                    t.printStackTrace();
                    throw t;
                }
            }

            /** Defines each class this one refers to that only Mixin can make. */
            private void defineGenerated(ClassLoader loader, byte[] bytes) throws ReflectiveOperationException {
                ClassReader reader = new ClassReader(bytes);
                char[] buf = new char[reader.getMaxStringLength()];
                for (int i = 1; i < reader.getItemCount(); i++) {
                    int offset = reader.getItem(i);
                    if (offset <= 0 || bytes[offset - 1] != 7) continue;
                    String ref = reader.readUTF8(offset, buf);
                    if (ref == null || !ref.contains("$") || loader.getResource(ref + ".class") != null || !defined.add(ref)) continue;
                    byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), ref.replace('/', '.'));
                    if (generated == null) continue;
                    define.invoke(loader, ref.replace('/', '.'), generated, 0, generated.length);
                    defineGenerated(loader, generated);
                }
            }
        });
    }
}

// Stand-in for Minecraft's ResourceManager: finds resource files by id.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceManager {
    /** getResource */
    Optional<Resource> m_213713_(ResourceLocation location);

    /** The client's resources: assets/<namespace>/<path> on the classpath. */
    static ResourceManager classpathAssets() {
        return location -> {
            String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            ClassLoader loader = cl != null ? cl : ResourceManager.class.getClassLoader();
            if (loader.getResource(path) == null) return Optional.empty();
            return Optional.of(new Resource(() -> loader.getResourceAsStream(path)));
        };
    }
}

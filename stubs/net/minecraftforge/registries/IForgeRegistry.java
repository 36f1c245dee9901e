// Stand-in for Forge's IForgeRegistry: values registered under ids.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation key, V value);

    /** The value under the id, or null. */
    V getValue(ResourceLocation key);

    /** The id of the value, or null when it isn't registered. */
    ResourceLocation getKey(V value);
}

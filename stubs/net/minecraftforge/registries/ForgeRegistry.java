// Stand-in for Forge's ForgeRegistry: a two-way map of ids and values; an id or a value may be
// registered once.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new HashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) { this.name = name; }

    /**
     * Never locks here; Forge locks its registries after loading, and a later register throws
     * IllegalStateException.
     */
    @Override public synchronized void register(ResourceLocation key, V value) {
        if (key == null || value == null) throw new IllegalArgumentException("Null key or value in registry " + name);
        if (byKey.containsKey(key)) throw new IllegalArgumentException("Duplicate id " + key + " in registry " + name);
        if (byValue.containsKey(value)) throw new IllegalArgumentException("Value registered twice in registry " + name + ": " + key + " and " + byValue.get(value));
        byKey.put(key, value);
        byValue.put(value, key);
    }

    @Override public synchronized V getValue(ResourceLocation key) { return key == null ? null : byKey.get(key); }

    @Override public synchronized ResourceLocation getKey(V value) { return value == null ? null : byValue.get(value); }

    @Override public String toString() { return "Registry[" + name + "]"; }
}

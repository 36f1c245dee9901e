// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name. Data not yet in
// memory is loaded from what save() last wrote for that name.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    /** computeIfAbsent */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        T data = m_164858_(load, name);
        if (data == null) {
            data = factory.get();
            m_164855_(name, data);
        }
        return data;
    }

    /** get: from memory, else loaded from the saved tag, else null */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData data = cache.get(name);
        if (data == null && saved.containsKey(name)) {
            data = load.apply(saved.get(name).m_128469_("data").m_6426_());
            if (data != null) cache.put(name, data);
        }
        return (T) data;
    }

    /** set */
    public void m_164855_(String name, SavedData data) { cache.put(name, data); }

    /** save: writes each dirty data as {data: ...} and marks it clean */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) return;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            saved.put(name, root);
            data.m_77760_(false);
        });
    }

    /** What save() last wrote for the name, or null. */
    public CompoundTag getSavedTag(String name) { return saved.get(name); }

    /** Forgets what is in memory, as when the level is loaded again; saved tags stay. */
    public void unloadAll() { cache.clear(); }
}

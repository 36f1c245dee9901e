/*
 * Keeps a per-world count of how often each character class string has been chosen, saved as one
 * integer per key inside a nested "counts" tag that load reads back. get passes load, the
 * constructor and DATA_NAME to the level. increment marks the data dirty after each change so the
 * new count is written.
 */
package com.jalvodex.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks the number of times each character class has been selected,
 * persisted per-level (world) data.
 */
public class CharacterSelectionCountData extends SavedData {

    private static final String DATA_NAME = "jalvodex_character_selection_counts";

    /**
     * A class with no entry counts as zero; entries are added only by increment or load.
     */
    private final Map<String, Integer> selectionCounts = new HashMap<>();

    public static CharacterSelectionCountData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            CharacterSelectionCountData::load,
            CharacterSelectionCountData::new,
            DATA_NAME
        );
    }

    public static CharacterSelectionCountData load(CompoundTag tag) {
        CharacterSelectionCountData data = new CharacterSelectionCountData();
        CompoundTag counts = tag.m_128469_("counts");
        for (String key : counts.m_128431_()) {
            data.selectionCounts.put(key, counts.m_128451_(key));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag counts = new CompoundTag();
        for (Map.Entry<String, Integer> entry : selectionCounts.entrySet()) {
            counts.m_128405_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("counts", counts);
        return tag;
    }

    public int getCount(String characterClass) {
        return selectionCounts.getOrDefault(characterClass, 0);
    }

    public void increment(String characterClass) {
        // merge starts an absent key at 1 and adds one otherwise, so a count of 3 becomes 4.
        selectionCounts.merge(characterClass, 1, Integer::sum);
        m_77762_(); // setDirty
    }

    public int getMinCount() {
        // Only selected classes are in the map, so counts {a=2, b=5} give 2 even if some other
        // class was never chosen.
        if (selectionCounts.isEmpty()) return 0;
        return selectionCounts.values().stream().mapToInt(Integer::intValue).min().orElse(0);
    }
}

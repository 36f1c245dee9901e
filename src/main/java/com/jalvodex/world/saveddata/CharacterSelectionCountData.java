/*
 * Keeps a per-world tally of selections for each character class string, written as
 * name-to-integer entries under a "counts" compound and rebuilt by load. Callers fetch the shared
 * instance through get, then read, increment or take the minimum of the tallies.
 */
package com.jalvodex.world.saveddata;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class CharacterSelectionCountData extends SavedData {

    private static final String DATA_NAME = "jalvodex_character_selection_counts";
    private final Map<String, Integer> selectionCounts = new HashMap<>();

    public static CharacterSelectionCountData get(ServerLevel level) {
        // Supplies the loader, the constructor for an empty tally, and DATA_NAME as the storage
        // key.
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
        // A class that was never incremented reads as 0.
        return selectionCounts.getOrDefault(characterClass, 0);
    }

    public void increment(String characterClass) {
        // Inserts 1 for a new class or adds 1 to an existing count, so 2 becomes 3.
        selectionCounts.merge(characterClass, 1, Integer::sum);
        m_77762_();
    }

    public int getMinCount() {
        // Only classes already in the map are compared, so a class never selected does not pull
        // the minimum down to 0.
        if (selectionCounts.isEmpty()) return 0;
        return selectionCounts.values().stream().mapToInt(Integer::intValue).min().orElse(0);
    }
}

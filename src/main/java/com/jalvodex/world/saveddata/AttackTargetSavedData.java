/*
 * Persists, per server level, which target UUIDs each caster UUID has marked as sure-hit targets
 * of a domain. get returns the level's instance under a fixed storage name, loading it from disk
 * or creating it empty. set edits the in-memory map and marks the data dirty. Saving writes the
 * map as a list of compound entries, each holding the caster UUID and its targets as strings,
 * which load reads back.
 */
package com.jalvodex.world.saveddata;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 领域必中目标数据（Domain Expansion sure-hit targets）.
 *
 * 存储结构：Caster(UUID) -> Targets(Set<UUID>)
 *
 * 兼容旧存档：
 * - 旧格式是 ListTag（players），会被忽略并从空开始。
 */
public class AttackTargetSavedData extends SavedData {

    private static final String DATA_NAME = "jujutsuaddon_de_surehit";
    private static final String PLAYERS_KEY = "players";

    // New key for mapping
    private static final String MAP_KEY = "caster_targets";

    // Caster -> Targets
    private final Map<UUID, Set<UUID>> casterToTargets = new HashMap<>();

    public static AttackTargetSavedData get(ServerLevel level) {
        // The same storage name yields the same instance for the level; load runs only when saved
        // data exists, the constructor otherwise.
        return level.m_8895_().m_164861_(
                AttackTargetSavedData::load,
                AttackTargetSavedData::new,
                DATA_NAME
        );
    }

    public static AttackTargetSavedData load(CompoundTag tag) {
        AttackTargetSavedData data = new AttackTargetSavedData();
        if (tag == null) return data;

        // Tag type 9 is an NBT list; its entries are read as compounds (type 10) and the targets
        // as strings (type 8), matching what saving writes.
        if (tag.m_128425_(MAP_KEY, 9)) {
            ListTag casterList = tag.m_128437_(MAP_KEY, 10);
            for (int i = 0; i < casterList.size(); i++) {
                CompoundTag casterTag = casterList.m_128728_(i);
                // Entries without a caster UUID are skipped, and target strings that are not valid
                // UUIDs are dropped one by one instead of failing the whole load.
                if (casterTag.m_128403_("Caster")) {
                    UUID casterUuid = casterTag.m_128342_("Caster");
                    ListTag targetsList = casterTag.m_128437_("Targets", 8);
                    Set<UUID> targets = new HashSet<>();
                    for (int j = 0; j < targetsList.size(); j++) {
                        try {
                            targets.add(UUID.fromString(targetsList.m_128778_(j)));
                        } catch (IllegalArgumentException ignored) {}
                    }
                    // A caster appearing twice in the list keeps only the later entry's targets.
                    data.casterToTargets.put(casterUuid, targets);
                }
            }
            return data;
        }

        // Old format: ListTag "players". Ignored (start empty).
        if (tag.m_128425_(PLAYERS_KEY, 9)) {
            // no-op
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // The list is rebuilt from the map on every save, so a caster removed from the map
        // disappears from disk on the next save.
        ListTag casterList = new ListTag();
        for (var entry : casterToTargets.entrySet()) {
            CompoundTag casterTag = new CompoundTag();
            casterTag.m_128362_("Caster", entry.getKey());

            ListTag targetsList = new ListTag();
            for (UUID targetUuid : entry.getValue()) {
                targetsList.add(StringTag.m_129297_(targetUuid.toString()));
            }
            casterTag.m_128365_("Targets", targetsList);
            casterList.add(casterTag);
        }
        tag.m_128365_(MAP_KEY, casterList);
        return tag;
    }

    public boolean isTargetedBy(UUID caster, UUID target) {
        if (caster == null || target == null) return false;
        Set<UUID> targets = casterToTargets.get(caster);
        return targets != null && targets.contains(target);
    }

    public boolean set(UUID caster, UUID target, boolean add) {
        if (caster == null || target == null) return false;
        Set<UUID> targets = casterToTargets.computeIfAbsent(caster, k -> new HashSet<>());
        boolean changed;
        if (add) {
            changed = targets.add(target);
        } else {
            changed = targets.remove(target);
        }
        // Only a real change dirties the data: adding a target already present returns false and
        // triggers no save. Removing a caster's last target also drops the caster key.
        if (changed) {
            if (targets.isEmpty()) {
                casterToTargets.remove(caster);
            }
            // Mark as dirty to save to disk
            m_77762_();
        }
        return changed;
    }

    public Set<UUID> getTargetsOf(UUID caster) {
        if (caster == null) return Set.of();
        if (casterToTargets.containsKey(caster)) {
            // An immutable copy is returned, so later changes to the stored set do not show
            // through.
            return Set.copyOf(casterToTargets.get(caster));
        }
        return Set.of();
    }
}

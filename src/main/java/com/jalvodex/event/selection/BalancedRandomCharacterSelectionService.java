/*
 * Picks one character-selection procedure by reflection and runs it on an entity, favouring the
 * procedures that have been picked least often according to per-level saved counts. runReplacement
 * first checks a cooldown stored in the entity's persistent data, loads the counts only when the
 * world is a ServerLevel, and narrows CANDIDATES to the entries sharing the lowest count. It then
 * walks that pool from a random start. For each class it increments the count, resolves the
 * class's execute method through a shared cache, applies the profession and invokes the method,
 * stopping at the first invoke that does not throw. Any exception that escapes is only logged, and
 * only when debug is enabled.
 */
package com.jalvodex.event.selection;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;
import com.jalvodex.system.util.RandomSelectionUtils;
import com.jalvodex.world.saveddata.CharacterSelectionCountData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class BalancedRandomCharacterSelectionService {
    // Procedure class names to call (no mixin or direct class references)
    private static final String[] CANDIDATES = new String[] {
            "net.mcreator.jujutsucraft.procedures.SelectAngelProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectChojuroProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectChosoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectDagonProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectDhruvLakdawallaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectFushiguroProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectGetoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectGojoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectHakariProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectHanamiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectHigurumaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectInoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectInumakiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectIshigoriProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectItadoriProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectJinichiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectJogoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectJunpeProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKaoriProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKashimoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKugisakiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKurourushiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKusakabeProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMahitoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMahoragaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMakiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMeiMeiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMiguelProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectNanamiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectNaoyaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectNishimiyaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectOgiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectOkkotsuProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectRozetsuProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectSukunaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectTakabaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectTakakoUroProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectTodoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectTsukumoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectUraumeProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectYagaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectYorozuProcedure"
    };

    /**
     * Filled by resolveProcedureMethod and shared by all callers; a concurrent map keeps lookups
     * from several threads consistent. Failed resolutions are never stored, so an absent class is
     * looked up again on every attempt.
     */
    private static final ConcurrentHashMap<String, Method> CACHED_PROC_METHODS = new ConcurrentHashMap<>();

    /**
     * Looks up the public execute method with the exact six-parameter signature the procedures
     * share. Returns null when the class or method cannot be found, and runReplacement treats that
     * as a signal to skip to the next candidate.
     */
    private static Method resolveProcedureMethod(String className) {
        Method m = CACHED_PROC_METHODS.get(className);
        // A cache hit avoids repeating Class.forName and getMethod.
        if (m != null) return m;
        try {
            Class<?> proc = Class.forName(className);
            // Parameter types must match exactly, including HashMap rather than Map, or getMethod
            // throws and the class is skipped.
            Method resolved = proc.getMethod("execute", LevelAccessor.class, double.class, double.class, double.class, Entity.class, HashMap.class);
            resolved.setAccessible(true);
            CACHED_PROC_METHODS.put(className, resolved);
            return resolved;
        } catch (ReflectiveOperationException e) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("BalancedRandomCharacterSelectionService: resolve failed for {}: {}", className, e.toString());
            }
            return null;
        }
    }

    /**
     * Entry point; curseUser and cursedSpirit go to applyProfession, and guistate may be null.
     */
    public static void runReplacement(LevelAccessor world, double x, double y, double z, Entity entity, HashMap guistate, boolean curseUser, boolean cursedSpirit) {
        if (entity == null) return;

        try {
            CompoundTag tag = entity.getPersistentData();
            final String COOLDOWN_KEY = "jja_random_select_cooldown";
            long now = entity.m_9236_().m_46467_();
            // With no stored key, until is 0, so the check below lets any call through once now is
            // positive.
            long until = tag.m_128441_(COOLDOWN_KEY) ? tag.m_128454_(COOLDOWN_KEY) : 0L;
            // A success at now = 100 stores 120, so calls with now from 100 to 120 return here and
            // a call at 121 proceeds.
            if (until >= now) {
                return;
            }

            // --- load count data if available ---
            CharacterSelectionCountData countData = null;
            try {
                // Counts are only read on a ServerLevel; otherwise countData stays null, the pool
                // is all of CANDIDATES and nothing is incremented.
                if (world instanceof ServerLevel sl) {
                    countData = CharacterSelectionCountData.get(sl);
                }
            } catch (Exception e) {
                if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                    JalvoDexConstants.LOGGER.debug("BalancedRandomCharacterSelectionService: failed to read CharacterSelectionCountData", e);
                }
            }

            // --- build a candidate pool biased toward least-selected ---
            int minCount = 0;
            List<String> priorityCandidates = new ArrayList<>();
            if (countData != null) {
                minCount = Integer.MAX_VALUE;
                for (String cls : CANDIDATES) {
                    int count = countData.getCount(cls);
                    if (count < minCount) {
                        minCount = count;
                        priorityCandidates.clear();
                        priorityCandidates.add(cls);
                    } else if (count == minCount) {
                        priorityCandidates.add(cls);
                    }
                }
            }

            // --- select attempt index over chosen pool ---
            String[] candidatePool = priorityCandidates.isEmpty() ? CANDIDATES : priorityCandidates.toArray(new String[0]);
            // Uniform random start within the pool, so ties are broken at random.
            int idx = ThreadLocalRandom.current().nextInt(candidatePool.length);

            // Apply the requested profession once up front; failures here are ignored.
            try {
                RandomSelectionUtils.applyProfession(entity, curseUser, cursedSpirit);
            } catch (Throwable ignored) {
            }

            // Try candidates in a rotated order starting from the biased index
            for (int attempt = 0; attempt < candidatePool.length; attempt++) {
                // The modulo wraps the index: for a pool of 3 with idx 2 the order is 2, 0, 1, so
                // each entry is tried at most once.
                String cls = candidatePool[(idx + attempt) % candidatePool.length];
                 // Every class tried is counted, so one that is absent or fails also leaves the
                 // least-selected pool and the counts steer later picks toward the least-used entries.
                 if (countData != null) countData.increment(cls);
                 Method m = resolveProcedureMethod(cls);
                 if (m == null) continue;
                 
                 // Pre-apply the profession mapping before running the procedure;
                 // Maki and Hakari are never applied as cursed spirits.
                 boolean effectiveCursedSpirit = cursedSpirit;
                 // The match is on the class name suffix, so the same rule applies to any class
                 // name ending in either string.
                 if (effectiveCursedSpirit && (cls.endsWith("SelectMakiProcedure") || cls.endsWith("SelectHakariProcedure"))) {
                     effectiveCursedSpirit = false;
                 }
                 try {
                     RandomSelectionUtils.applyProfession(entity, curseUser, effectiveCursedSpirit);
                 } catch (Exception e) {
                     if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                         JalvoDexConstants.LOGGER.debug("BalancedRandomCharacterSelectionService: applyProfession fallback failed", e);
                     }
                 }

                 try {
                     // The receiver is null, so execute must be static. A null guistate is
                     // replaced by a fresh empty map on each invoke.
                     m.invoke(null, world, x, y, z, entity, guistate != null ? guistate : new HashMap<>());
                 } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
                     if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                         JalvoDexConstants.LOGGER.debug("BalancedRandomCharacterSelectionService: invoke failed for {}: {}", cls, e.toString());
                     }
                     continue;
                 }
                 // The cooldown is only recorded after an invoke that did not throw; on failure the
                 // loop moves to the next candidate.
                 tag.m_128356_(COOLDOWN_KEY, now + 20L);
                 
                 try {
                     // Reapplies the same mapping after the procedure has run, so the profession
                     // chosen for this candidate is the last one applied; failures are ignored.
                     RandomSelectionUtils.applyProfession(entity, curseUser, effectiveCursedSpirit);
                 } catch (Exception ignored) {
                 }

                 // Stops at the first success, so later candidates are neither invoked nor
                 // counted.
                 break;
             }
        } catch (Exception t) {
            // Also catches failures in the cooldown read and pool building; in that case no
            // cooldown is written.
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("BalancedRandomCharacterSelectionService failed", t);
            }
        }
    }
}

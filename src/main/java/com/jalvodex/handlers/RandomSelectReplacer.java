/*
 * Picks one procedure class from a fixed list of class names and runs its execute method through
 * reflection for an entity, with a short per-entity cooldown kept in the entity's persistent data.
 * When the level is a ServerLevel, per-class counts from CharacterSelectionCountData narrow the
 * choice to the classes with the lowest count, and each class tried raises its count.
 * resolveProcedureMethod looks each method up once and caches it in a concurrent map shared by all
 * callers. Candidates are tried in rotation from a random start until one call succeeds, and
 * profession flags are applied before and after that call.
 */
package com.jalvodex.handlers;

import com.jalvodex.JalvoDexConfigs;
import com.jalvodex.JalvoDexConstants;
import com.jalvodex.data.CharacterSelectionCountData;
import com.jalvodex.utils.RandomSelectionUtils;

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

/**
 * Centralized replaced implementation for random-select procedures.
 */
public class RandomSelectReplacer {
    /**
     * Searched in this order when finding the lowest count. The order also fixes which class
     * follows which when an attempt fails and the rotation moves on.
     */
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
     * Keyed by class name. Only successful lookups are stored, so a name whose lookup fails is
     * looked up again with Class.forName on every later call.
     */
    private static final ConcurrentHashMap<String, Method> CACHED_PROC_METHODS = new ConcurrentHashMap<>();

    /**
     * Returns the execute(LevelAccessor, double, double, double, Entity, HashMap) method of the
     * named class, or null when the class or method cannot be found. Two threads missing the cache
     * at once both resolve the method, and the later put replaces an equal entry.
     */
    private static Method resolveProcedureMethod(String className) {
        Method cached = CACHED_PROC_METHODS.get(className);
        if (cached != null)
            return cached;
        try {
            Class<?> proc = Class.forName(className);
            Method m = proc.getMethod("execute", LevelAccessor.class, double.class, double.class, double.class,
                    Entity.class, HashMap.class);
            m.setAccessible(true);
            CACHED_PROC_METHODS.put(className, m);
            return m;
        } catch (ReflectiveOperationException e) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get())
                JalvoDexConstants.LOGGER.debug("RandomSelectReplacer: resolve failed for {}: {}", className,
                        e.toString());
            return null;
        }
    }

    /**
     * Returns without effect on a null entity, during an active cooldown, or when no candidate
     * succeeds. Exceptions not handled inside are logged only when debug is enabled, and none
     * reaches the caller.
     */
    public static void runReplacement(LevelAccessor world, double x, double y, double z, Entity entity, HashMap guistate,
                                      boolean curseUser, boolean cursedSpirit) {
        if (entity == null) return;

        try {
            CompoundTag tag = entity.getPersistentData();
            final String COOLDOWN_KEY = "jja_random_select_cooldown";
            final long now = entity.m_9236_().m_46467_();
            final long until = tag.m_128441_(COOLDOWN_KEY) ? tag.m_128454_(COOLDOWN_KEY) : 0L;
            // The stored value blocks calls while it is at or above now. With a stored value of
            // now + 20, a call at now + 20 is still refused and the first accepted call is at now
            // + 21. An absent key gives 0, which any positive now passes.
            if (until >= now) return;

            // Determine balanced candidate
            CharacterSelectionCountData countData = null;
            // If the count data fails to load, countData stays null, so the pick is uniform over
            // the full list and no counts are written.
            try {
                if (world instanceof ServerLevel serverLevel) {
                    countData = CharacterSelectionCountData.get(serverLevel);
                }
            } catch (Exception e) {
                if (JalvoDexConfigs.ENABLE_DEBUG.get())
                    JalvoDexConstants.LOGGER.debug("RandomSelectReplacer: failed to read CharacterSelectionCountData", e);
            }

            // Finds the lowest count across every candidate and keeps all classes tied at it.
            // Starting at MAX_VALUE makes the first class set the minimum. For example, counts
            // A=2, B=1, C=1 give minCount 1 and the pool [B, C].
            int minCount = 0;
            List<String> priorityCandidates = new ArrayList<>();
            if (countData != null) {
                minCount = Integer.MAX_VALUE;
                for (String cls : CANDIDATES) {
                    int c = countData.getCount(cls);
                    if (c < minCount) {
                        minCount = c;
                        priorityCandidates.clear();
                        priorityCandidates.add(cls);
                    } else if (c == minCount) {
                        priorityCandidates.add(cls);
                    }
                }
            }

            // The pool is never empty because CANDIDATES has entries and, when countData exists,
            // at least one class ties the minimum. nextInt therefore never gets a zero bound.
            String[] candidatePool = priorityCandidates.isEmpty() ? CANDIDATES : priorityCandidates.toArray(new String[0]);
            int idx = ThreadLocalRandom.current().nextInt(candidatePool.length);

            // Apply professions up front with the requested flags
            try { RandomSelectionUtils.applyProfession(entity, curseUser, cursedSpirit); } catch (Throwable ignored) {}

            // Try each candidate until one invocation succeeds
            for (int attempt = 0; attempt < candidatePool.length; attempt++) {
                // A pool of 3 with idx 2 tries the entries at 2, 0 and 1, so each entry is tried
                // at most once. Only the narrowed pool is tried, and if all of its classes fail
                // there is no fallback to the full list.
                String cls = candidatePool[(idx + attempt) % candidatePool.length];
                // Every class tried is counted, so one that is absent or fails also leaves the
                // least-selected pool.
                if (countData != null) countData.increment(cls);
                // A null result skips this class without calling applyProfession or writing a
                // cooldown.
                Method procMethod = resolveProcedureMethod(cls);
                if (procMethod == null) continue;

                boolean effectiveCursedSpirit = cursedSpirit;
                // For these two class names the cursed-spirit flag is turned off even when the
                // caller asked for it. curseUser passes through unchanged.
                if (effectiveCursedSpirit && (cls.endsWith("SelectMakiProcedure") || cls.endsWith("SelectHakariProcedure"))) {
                    effectiveCursedSpirit = false;
                }

                // Ensure mutually exclusive profession flags are applied according to the winner
                try {
                    // Applied again on each attempt because effectiveCursedSpirit can differ from
                    // the flags used in the first call.
                    RandomSelectionUtils.applyProfession(entity, curseUser, effectiveCursedSpirit);
                } catch (Exception e) {
                    if (JalvoDexConfigs.ENABLE_DEBUG.get())
                        JalvoDexConstants.LOGGER.debug("RandomSelectReplacer: applyProfession fallback failed", e);
                }

                try {
                    // When guistate is null a new empty HashMap is passed, so the procedure always
                    // receives a map.
                    procMethod.invoke(null, world, x, y, z, entity, (guistate != null ? guistate : new HashMap<>()));
                } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException re) {
                    if (JalvoDexConfigs.ENABLE_DEBUG.get())
                        JalvoDexConstants.LOGGER.debug("RandomSelectReplacer: invoke failed for {}: {}", cls, re.toString());
                    // A procedure that throws moves on to the next candidate, and no cooldown is
                    // recorded for it.
                    continue;
                }

                // success -> set cooldown then reapply profession and return
                tag.m_128356_(COOLDOWN_KEY, now + 20L);
                // The cooldown is set to 20 ticks past the current game time only after a successful
                // call. If every candidate fails, it is not written.
                // Applied once more after the procedure has run, so the flags chosen here are what
                // remains on the entity.
                try { RandomSelectionUtils.applyProfession(entity, curseUser, effectiveCursedSpirit); } catch (Exception ig) {}
                // Returning here ends the rotation after the first success, so at most one
                // procedure completes per accepted call.
                return;
            }
        } catch (Exception failure) {
            // Also catches failures from reading the persistent data and the cooldown tag.
            if (JalvoDexConfigs.ENABLE_DEBUG.get())
                JalvoDexConstants.LOGGER.debug("RandomSelectReplacer failed", failure);
            return;
        }
    }
}

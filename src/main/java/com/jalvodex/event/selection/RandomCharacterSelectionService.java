/*
 * Picks one character-selection procedure at random from a fixed list of class names, calls its
 * public execute method by reflection, and reports whether any call completed. When the exclusion
 * setting is on and the entity is a ServerPlayer, run first gets from resolveLeastUsedCharacterIds
 * the character ids with the lowest use count among other players. It then skips candidates whose
 * mapped id is outside that set. Reflected methods are found lazily and cached per class name in a
 * shared concurrent map. The name-to-id map is built once at class load and never changes.
 */
package com.jalvodex.event.selection;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public final class RandomCharacterSelectionService {
    private RandomCharacterSelectionService() {
    }

        /**
         * Fully qualified names of the procedure classes that run may invoke. The array order only
         * sets the ring that the random start index walks around. Entries with no id in
         * CHARACTER_ID_BY_PROCEDURE are never filtered out.
         */
        private static final String[] CANDIDATE_PROCEDURES = new String[] {
            "net.mcreator.jujutsucraft.procedures.SelectGojoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectFushiguroProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMakiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectSukunaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectInumakiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectOkkotsuProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectJogoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKashimoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectDagonProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectTsukumoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectChosoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMeiMeiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectIshigoriProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectNanamiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectHanamiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMahitoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMahoragaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectNonSorcererProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectTakabaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectGetoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectNaoyaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectTodoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectItadoriProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectJinichiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKurourushiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectUraumeProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectOgiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectHigurumaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectAngelProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectHakariProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMiguelProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKusakabeProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectChojuroProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectYagaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKugisakiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectJunpeProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectNishimiyaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectDhruvLakdawallaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectYorozuProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectTakakoUroProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectInoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKaoriProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectReggieStarProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectHazenokiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectRantaProcedure"
        };
    /**
     * Holds a method only after its class resolves successfully. Failed lookups are not stored, so
     * a class that cannot be loaded goes through Class.forName again on every call that reaches
     * it. Concurrent callers share this map, and two threads resolving the same class both put an
     * entry for the same name.
     */
    private static final ConcurrentHashMap<String, Method> EXECUTE_METHOD_CACHE = new ConcurrentHashMap<>();
    /**
     * Maps each procedure class name to the character id that is looked up in the tracker's use
     * counts. Negative ids are keys like any other and take part in the minimum-count comparison.
     */
    private static final Map<String, Long> CHARACTER_ID_BY_PROCEDURE = createCharacterIdMap();

    /**
     * Returns true as soon as one procedure's execute returns without throwing. Returns false for
     * a null world or entity, or when every candidate is filtered out, fails to resolve, or throws
     * a caught exception. The coordinates and entity are passed through unchanged.
     */
    public static boolean run(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (world == null || entity == null || CANDIDATE_PROCEDURES.length == 0) {
            return false;
        }

        // Computed once per call, so every candidate is checked against the same snapshot. An
        // empty set turns filtering off entirely.
        Set<Long> leastUsedCharacterIds = resolveLeastUsedCharacterIds(entity);

        // A random start followed by the modulo walk below tries each candidate at most once, so a
        // failed pick moves on to the next class instead of rolling again. With 45 names and
        // startIndex 43, the order is 43, 44, 0, 1, …, 42.
        int startIndex = ThreadLocalRandom.current().nextInt(CANDIDATE_PROCEDURES.length);
        for (int offset = 0; offset < CANDIDATE_PROCEDURES.length; offset++) {
            String className = CANDIDATE_PROCEDURES[(startIndex + offset) % CANDIDATE_PROCEDURES.length];

            if (isExcludedByLeastUsedFilter(className, leastUsedCharacterIds)) {
                continue;
            }

            Method executeMethod = resolveExecuteMethod(className);
            if (executeMethod == null) {
                continue;
            }

            try {
                // A static call with a null receiver; the doubles are boxed to fit the double
                // parameters. An exception thrown inside the procedure arrives wrapped in
                // InvocationTargetException and sends the loop on to the next candidate.
                executeMethod.invoke(null, world, x, y, z, entity);
                // Only players are tracked, so other entities skip the refresh but still count as
                // a success.
                if (entity instanceof ServerPlayer serverPlayer) {
                    InUseCharacterTrackerService.refreshCharacter(serverPlayer);
                }
                return true;
            } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException exception) {
                if (isDebugEnabled()) {
                    JalvoDexConstants.LOGGER.debug("RandomCharacterSelectionService: invoke failed for {}: {}", className, exception.toString());
                }
            }
        }

        if (isDebugEnabled()) {
            JalvoDexConstants.LOGGER.debug("RandomCharacterSelectionService: no candidate procedure succeeded");
        }
        return false;
    }

    /**
     * Also used by the hook service. Any Throwable thrown while reading the setting yields true,
     * so filtering defaults to on.
     */
    public static boolean isExcludeInUseCharactersEnabled() {
        try {
            return JalvoDexConfigs.EXCLUDE_IN_USE_CHARACTERS_ON_RANDOM_SELECTION.get();
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Returns true only when filtering is active, the class has a mapped id, and that id is not
     * among the least-used ones. With the set {7, 9}, a class mapped to 8 is skipped and one
     * mapped to 9 is kept.
     */
    private static boolean isExcludedByLeastUsedFilter(String procedureClassName, Set<Long> leastUsedCharacterIds) {
        if (leastUsedCharacterIds.isEmpty()) {
            return false;
        }

        Long characterId = CHARACTER_ID_BY_PROCEDURE.get(procedureClassName);
        if (characterId == null) {
            return false;
        }

        return !leastUsedCharacterIds.contains(characterId);
    }

    /**
     * Collects the mapped ids with the lowest use count, using a snapshot that leaves out this
     * player; ids missing from the snapshot count as 0. With counts {2:3, 6:1} and all other ids
     * missing, the minimum is 0 and the result is every mapped id except 2 and 6. Each listed
     * class has an id in the map, so the loop always adds at least one id. Returns an empty set
     * when the setting is off or the entity is not a ServerPlayer.
     */
    private static Set<Long> resolveLeastUsedCharacterIds(Entity entity) {
        if (!isExcludeInUseCharactersEnabled()) {
            return Collections.emptySet();
        }

        if (!(entity instanceof ServerPlayer serverPlayer)) {
            return Collections.emptySet();
        }

        Map<Long, Integer> characterUseCounts = InUseCharacterTrackerService.snapshotCharacterUseCountsExcluding(serverPlayer);
        // Starting at MAX_VALUE ensures the first mapped candidate always sets the minimum.
        int minCount = Integer.MAX_VALUE;
        Set<Long> leastUsedCharacterIds = new HashSet<>();

        for (String procedureClassName : CANDIDATE_PROCEDURES) {
            Long characterId = CHARACTER_ID_BY_PROCEDURE.get(procedureClassName);
            if (characterId == null) {
                continue;
            }

            int useCount = characterUseCounts.getOrDefault(characterId, 0);
            // A strictly smaller count clears the earlier ties. An equal count joins the set, so
            // several ids can share the minimum.
            if (useCount < minCount) {
                leastUsedCharacterIds.clear();
                leastUsedCharacterIds.add(characterId);
                minCount = useCount;
            } else if (useCount == minCount) {
                leastUsedCharacterIds.add(characterId);
            }
        }

        return leastUsedCharacterIds;
    }

    /**
     * Looks up a public method named execute with exactly the five parameter types that run
     * passes. A missing class or method becomes null after optional debug logging, and run then
     * skips that name.
     */
    private static Method resolveExecuteMethod(String className) {
        Method cached = EXECUTE_METHOD_CACHE.get(className);
        if (cached != null) {
            return cached;
        }

        try {
            // Class.forName uses this class's loader and initialises the procedure class the first
            // time it is loaded.
            Class<?> procedureClass = Class.forName(className);
            Method executeMethod = procedureClass.getMethod("execute", LevelAccessor.class, double.class, double.class, double.class, Entity.class);
            executeMethod.setAccessible(true);
            EXECUTE_METHOD_CACHE.put(className, executeMethod);
            return executeMethod;
        } catch (ReflectiveOperationException exception) {
            if (isDebugEnabled()) {
                JalvoDexConstants.LOGGER.debug("RandomCharacterSelectionService: resolve failed for {}: {}", className, exception.toString());
            }
            return null;
        }
    }

    /**
     * Any Throwable thrown while reading the debug setting counts as off, so a config problem
     * cannot make the logging checks throw.
     */
    private static boolean isDebugEnabled() {
        try {
            return JalvoDexConfigs.ENABLE_DEBUG.get();
        } catch (Throwable ignored) {
            return false;
        }
    }

        /**
         * Built once at class load and wrapped as unmodifiable, so every reader sees a fixed map.
         * The ids do not follow array order and include negative values. They are only compared
         * for equality and used as keys into the tracker's counts.
         */
        private static Map<String, Long> createCharacterIdMap() {
        Map<String, Long> map = new HashMap<>();
        map.put("net.mcreator.jujutsucraft.procedures.SelectGojoProcedure", 2L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectFushiguroProcedure", 6L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectMakiProcedure", -1L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectSukunaProcedure", 1L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectInumakiProcedure", 3L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectOkkotsuProcedure", 5L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectJogoProcedure", 4L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectKashimoProcedure", 7L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectDagonProcedure", 8L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectTsukumoProcedure", 9L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectChosoProcedure", 10L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectMeiMeiProcedure", 11L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectIshigoriProcedure", 12L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectNanamiProcedure", 13L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectHanamiProcedure", 14L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectMahitoProcedure", 15L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectMahoragaProcedure", 16L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectNonSorcererProcedure", -99L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectTakabaProcedure", 17L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectGetoProcedure", 18L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectNaoyaProcedure", 19L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectTodoProcedure", 20L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectItadoriProcedure", 21L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectJinichiProcedure", 22L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectKurourushiProcedure", 23L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectUraumeProcedure", 24L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectOgiProcedure", 26L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectHigurumaProcedure", 27L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectAngelProcedure", 28L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectHakariProcedure", 29L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectMiguelProcedure", 30L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectKusakabeProcedure", 31L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectChojuroProcedure", 32L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectYagaProcedure", 33L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectKugisakiProcedure", 34L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectJunpeProcedure", 35L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectNishimiyaProcedure", 36L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectDhruvLakdawallaProcedure", 37L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectYorozuProcedure", 39L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectTakakoUroProcedure", 38L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectInoProcedure", 40L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectKaoriProcedure", 41L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectReggieStarProcedure", 44L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectHazenokiProcedure", 45L);
        map.put("net.mcreator.jujutsucraft.procedures.SelectRantaProcedure", 46L);
        return Collections.unmodifiableMap(map);
    }
}

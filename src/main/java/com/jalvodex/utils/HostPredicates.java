package com.jalvodex.utils;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.LogicOwnerExistProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartPassiveProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defensive wrappers around procedure-class calls. The rule is:
 * <strong>the call can throw, but the helper never lets the throwable
 * propagate</strong>; a failure yields a known fallback value instead.
 */
public final class HostPredicates {

    private static final Logger LOGGER = LoggerFactory.getLogger(HostPredicates.class);

    private HostPredicates() {}

    /**
     * Answers "should the passive for this entity start this tick?". Returns
     * {@code false} for a null entity and <strong>true</strong> when the
     * check itself blows up.
     */
    public static boolean isPassiveStartAllowed(Entity entity) {
        if (entity == null) {
            return false;
        }
        // Fast escape: players owning technique 28 or 8 are always allowed,
        // without touching the procedure class.
        if (entity instanceof Player player) {
            // A failure here only skips the bypass; the normal procedure check still runs.
            try {
                if (isPlayerTechnique(player, 28.0) ||
                    isPlayerTechnique(player, 8.0)) {
                    return true;
                }
            } catch (Throwable t) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("HostPredicates: technique bypass check failed", t);
                }
            }
        }
        // Starts true so every failure path below leaves the start allowed.
        boolean allowed = true;
        try {
            try {
                // Failures from the procedure class, including a missing class, fall back to
                // allowing the start, so a broken check never suppresses passives.
                allowed = LogicStartPassiveProcedure.execute(entity);
            } catch (NoClassDefFoundError | Exception ex) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("HostPredicates: LogicStartPassiveProcedure call failed", ex);
                } else {
                    LOGGER.debug("HostPredicates: LogicStartPassiveProcedure call failed: {}",
                            ex.getClass().getSimpleName());
                }
                allowed = true;
            }
        } catch (Throwable t) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("HostPredicates: outer passive start wrapper failed", t);
            }
            allowed = true;
        }
        return allowed;
    }

    /** {@code true} when {@code player} owns the requested technique id (exact). */
    public static boolean isPlayerTechnique(Player player, double techniqueId) {
        if (player == null) {
            return false;
        }
        try {
            return player
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .map(cap -> {
                    // Double.compare gives exact matching, so 28.0 matches but 27.9999 does not;
                    // NaN only matches NaN.
                    if (Double.compare(cap.PlayerCurseTechnique, techniqueId) == 0) {
                        return true;
                    }
                    // The second slot counts only while SecondTechnique is set, whatever value it
                    // holds.
                    return cap.SecondTechnique
                        && Double.compare(cap.PlayerCurseTechnique2, techniqueId) == 0;
                })
                .orElse(false);
        } catch (Throwable t) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("HostPredicates: failed to read player capability for technique check", t);
            }
            return false;
        }
    }

    /**
     * Convenience overload for {@code isPlayerTechnique(entity, id)}: returns
     * {@code false} for non-player entities.
     */
    public static boolean isPlayerTechnique(Entity entity, double techniqueId) {
        if (entity instanceof Player player) {
            return isPlayerTechnique(player, techniqueId);
        }
        return false;
    }

    /**
     * Integer-rounded variant of the technique check: both technique slots are
     * rounded before comparing against {@code techniqueId}.
     */
    public static boolean isPlayerTechniqueRounded(Player player, long techniqueId) {
        if (player == null) {
            return false;
        }
        try {
            return player
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .map(cap -> {
                    // Math.round sends halves up, so 27.5 counts as 28 and 28.4 counts as 28.
                    if (Math.round(cap.PlayerCurseTechnique) == techniqueId) {
                        return true;
                    }
                    return cap.SecondTechnique
                        && Math.round(cap.PlayerCurseTechnique2) == techniqueId;
                })
                .orElse(false);
        } catch (Throwable t) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("HostPredicates: failed to read player capability for rounded technique check", t);
            }
            return false;
        }
    }

    /**
     * Wrapper for {@code LogicOwnerExistProcedure.execute(world, entity)} that
     * never throws (returns {@code false} on failure or null arguments).
     */
    public static boolean doesOwnerExist(LevelAccessor world, Entity entity) {
        if (world == null || entity == null) {
            return false;
        }
        try {
            // Both arguments are non-null here; any throwable from the procedure becomes false.
            return LogicOwnerExistProcedure.execute(world, entity);
        } catch (Throwable t) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("HostPredicates: LogicOwnerExistProcedure failed", t);
            }
            return false;
        }
    }
}

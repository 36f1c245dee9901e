/*
 * Wraps host jujutsucraft checks so callers get a plain boolean instead of an exception. Technique
 * checks read the player variables capability and compare the primary technique, plus the second
 * one when SecondTechnique is set. isPassiveStartAllowed uses the exact technique check as a
 * bypass before asking the host procedure, and it allows passive start when anything fails.
 * doesOwnerExist and the technique checks answer false on missing input or failure.
 */
package com.jalvodex.system.util;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.LogicOwnerExistProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartPassiveProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Centralized, reflection-free wrappers around a few frequently checked
 * host (jujutsucraft) predicates. Each method avoids hard-failing
 * if the host classes have changed; defensive fallback behaviour is implemented
 * where semantically safe.
 */
public final class HostPredicates {
    private static final Logger LOGGER = LoggerFactory.getLogger(HostPredicates.class);
    private HostPredicates() {}

    /**
     * A null entity gives false. Non-players, and players without technique 28 or 8, get the host
     * procedure's answer. If the bypass check itself throws, the error is logged and the procedure
     * is still consulted.
     */
    public static boolean isPassiveStartAllowed(Entity entity) {
        if (entity == null) return false;
        try {
            // Players with technique 28 or 8 always start passive logic
            // without being vetoed by LogicStartPassiveProcedure.
            if (entity instanceof Player player) {
                try {
                    if (isPlayerTechnique(player, 28.0d) || isPlayerTechnique(player, 8.0d)) {
                        return true;
                    }
                } catch (Throwable t) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("HostPredicates: technique bypass check failed", t);
                    }
                }
            }
            return LogicStartPassiveProcedure.execute(entity);
        } catch (NoClassDefFoundError | Exception ex) {
            // Wrapper itself failing (class/method missing) fails open and allows starting.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("HostPredicates: LogicStartPassiveProcedure call failed", ex);
            } else {
                LOGGER.debug("HostPredicates: LogicStartPassiveProcedure call failed: {}", ex.getClass().getSimpleName());
            }
            return true;
        } catch (Throwable t) {
            // Any other throwable also answers true, so no failure path in this method blocks
            // passive start.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("HostPredicates: outer passive start wrapper failed", t);
            }
            return true;
        }
    }

    /**
     * Checks if the player's current technique (primary or secondary) matches {@code techniqueId}.
     */
    public static boolean isPlayerTechnique(Player player, double techniqueId) {
        if (player == null) return false;
        try {
            // Double.compare needs an exact match, so 8.0 matches 8.0 but 8.0000001 does not.
            // Unlike ==, it treats NaN as equal to NaN and 0.0 as different from -0.0. A player
            // without the capability maps to false through orElse.
            return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .map(cap -> {
                    if (Double.compare(cap.PlayerCurseTechnique, techniqueId) == 0) return true;
                    // A leftover PlayerCurseTechnique2 value is ignored unless SecondTechnique is
                    // true.
                    return cap.SecondTechnique && Double.compare(cap.PlayerCurseTechnique2, techniqueId) == 0;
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
     * Null and non-player entities give false, because instanceof fails on null.
     */
    public static boolean isPlayerTechnique(Entity entity, double techniqueId) {
        if (entity instanceof Player p) return isPlayerTechnique(p, techniqueId);
        return false;
    }

    /**
     * Math.round rounds halves up, so 7.5 and 8.49 both become 8. isPlayerTechniqueRounded(p, 8)
     * therefore matches them, where isPlayerTechnique(p, 8.0) would not.
     */
    public static boolean isPlayerTechniqueRounded(Player player, long techniqueId) {
        if (player == null) return false;
        try {
            return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .map(cap -> {
                    if (Math.round(cap.PlayerCurseTechnique) == techniqueId) return true;
                    return cap.SecondTechnique && Math.round(cap.PlayerCurseTechnique2) == techniqueId;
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
     * Fails closed, the opposite of isPassiveStartAllowed: null input or a thrown error gives
     * false.
     */
    public static boolean doesOwnerExist(LevelAccessor world, Entity entity) {
        if (world == null || entity == null) return false;
        try {
            return LogicOwnerExistProcedure.execute(world, entity);
        } catch (Throwable t) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("HostPredicates: LogicOwnerExistProcedure failed", t);
            }
            return false;
        }
    }
}

/*
 * Static helpers that record a curse-user or cursed-spirit choice on an entity and draw random
 * booleans from one shared Random.
 */
package com.jalvodex.util;

import java.util.Random;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

public final class RandomSelectionUtils {
    public static final String COOLDOWN_KEY = "jujutsuaddon_random_cooldown_until";
    private static final Random RAND = new Random();

    private RandomSelectionUtils() {
    }

    /**
     * Maps the flags to a profession: both gives -2.0, curse user only 1.0, cursed spirit only
     * -1.0, neither 0.0. The value goes into the player variables capability, which is then
     * synced, and each flag goes into persistent data.
     */
    public static void applyProfession(Entity entity, boolean curseUser, boolean cursedSpirit) {
        double profession = 0.0;
        if (curseUser && cursedSpirit) {
            profession = -2.0;
        } else if (curseUser) {
            profession = 1.0;
        } else if (cursedSpirit) {
            profession = -1.0;
        }
        final double value = profession;
        // Each write sits in its own try, so a throw in one still lets the later writes run.
        try {
            entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .ifPresent(playerCap -> {
                        playerCap.PlayerProfession = value;
                        playerCap.syncPlayerVariables(entity);
                    });
        } catch (Throwable t) {
            // ignore
        }
        try {
            entity.getPersistentData().m_128379_("CursedSpirit", cursedSpirit);
        } catch (Throwable t) {
            // ignore
        }
        try {
            entity.getPersistentData().m_128379_("CurseUser", curseUser);
        } catch (Throwable t) {
            // ignore
        }
    }

    public static boolean nextBoolean() {
        return RAND.nextBoolean();
    }
}

package com.jalvodex.system.util;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

/**
 * Shared helpers for random selection.
 */
public final class RandomSelectionUtils {

    /**
     * NBT key of the random selection cooldown.
     */
    public static final String COOLDOWN_KEY = "jja_random_select_cooldown";

    private RandomSelectionUtils() {
    }

    /**
     * Writes the {@code PlayerProfession} capability value for the given
     * curse-user / cursed-spirit status and syncs it.
     *
     * <pre>
     *     curse user and cursed spirit -> -2
     *     curse user only              ->  1
     *     cursed spirit only           -> -1
     *     neither                      ->  0
     * </pre>
     */
    public static void applyProfession(Entity entity, boolean curseUser, boolean cursedSpirit) {
        // A null entity is a no-op; nothing is written or synced.
        if (entity == null) return;
        double profession;
        if (curseUser && cursedSpirit) {
            profession = -2.0;
        } else if (curseUser) {
            profession = 1.0;
        } else if (cursedSpirit) {
            profession = -1.0;
        } else {
            profession = 0.0;
        }
        // Only entities carrying the player-variables capability are updated, and the new value is
        // synced at once so the client sees the profession change.
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
            cap.PlayerProfession = profession;
            cap.syncPlayerVariables(entity);
        });
    }
}

package com.jalvodex.utils;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

/**
 * Shared helpers for random selection.
 */
public final class RandomSelectionUtils {

    /** Key for the random-selection cooldown. */
    public static final String COOLDOWN_KEY = "jja_random_select_cooldown";

    private RandomSelectionUtils() {}

    /**
     * Applies the profession value derived from the flags to the entity's
     * PlayerVariables capability and syncs it.
     *
     * <p>Values:
     * <ul>
     *   <li>-1.0 = Cursed Spirit</li>
     *   <li>0.0  = Normal</li>
     *   <li>1.0  = Curse User</li>
     *   <li>-2.0 = Cursed Spirit + Curse User</li>
     * </ul>
     */
    public static void applyProfession(Entity entity, boolean curseUser, boolean cursedSpirit) {
        // A null entity is ignored without touching any capability.
        if (entity == null) return;
        double profession;
        // Both flags together take a value of their own, -2.0, not the sum of the single flags.
        if (curseUser && cursedSpirit) {
            profession = -2.0;
        } else if (curseUser) {
            profession = 1.0;
        } else if (cursedSpirit) {
            profession = -1.0;
        } else {
            profession = 0.0;
        }
        // Entities without the capability are left unchanged and nothing is synced.
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .ifPresent(cap -> {
                    cap.PlayerProfession = profession;
                    // Sync runs after the write so clients receive the new profession.
                    cap.syncPlayerVariables(entity);
                });
    }
}

/*
 * Runs before the item is used: for a non-null player whose level returns false from m_5776_, it
 * randomly assigns one of two profession procedures, then rewrites the player's technique
 * variables and syncs them. Each step swallows every Throwable, so a failure in the profession
 * step never stops the technique change.
 */
package com.jalvodex.item.master_physical_gifted;

import java.util.concurrent.ThreadLocalRandom;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ProfessionCurseUserProcedure;
import net.mcreator.jujutsucraft.procedures.ProfessionSorcererProcedure;
import net.minecraft.world.entity.player.Player;

public final class ItemMasterPhysicalGiftedItemHookService {
    /**
     * Written into PlayerCurseTechnique by applyCharacterChange; the value is passed through as
     * is.
     */
    private static final double MAKI_TECHNIQUE_ID = -1.0D;

    private ItemMasterPhysicalGiftedItemHookService() {
    }

    public static void beforeUse(Player player) {
        if (player == null) {
            return;
        }
        if (player.m_9236_().m_5776_()) {
            return;
        }

        // Order matters: the technique fields are written after the profession procedure has run.
        randomizeProfession(player);
        applyCharacterChange(player);
    }

    private static void randomizeProfession(Player player) {
        try {
            // nextBoolean gives an even split between the sorcerer and curse-user procedures.
            if (ThreadLocalRandom.current().nextBoolean()) {
                ProfessionSorcererProcedure.execute(player);
            } else {
                ProfessionCurseUserProcedure.execute(player);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void applyCharacterChange(Player player) {
        try {
            // When the capability is absent, the writes below go to the fresh object built by
            // orElse.
            JujutsucraftModVariables.PlayerVariables vars = player
                    .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(new JujutsucraftModVariables.PlayerVariables());

            vars.PlayerCurseTechnique = MAKI_TECHNIQUE_ID;
            // Clears the second technique slot and its flag, so only the primary technique stays
            // set.
            vars.PlayerCurseTechnique2 = 0D;
            vars.SecondTechnique = false;
            vars.syncPlayerVariables(player);
        } catch (Throwable ignored) {
        }
    }
}

/*
 * Gives a server-side player a random profession value when the setting allows it. It writes the
 * value into the player's variables capability, syncs it, and then runs
 * PlayerSetProfessionProcedure on the player.
 */
package com.jalvodex.event.selection;

import com.jalvodex.system.config.JalvoDexConfigs;

import java.util.concurrent.ThreadLocalRandom;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.PlayerSetProfessionProcedure;
import net.mcreator.jujutsucraft.procedures.ProfessionLogicProcedure;
import net.minecraft.server.level.ServerPlayer;

/**
 * Randomizuje profesję gracza.
 */
public final class RandomizationOfProfessionService {
    private RandomizationOfProfessionService() {
    }

    public static void applyIfEnabled(ServerPlayer player) {
        if (player == null || player.m_9236_().m_5776_()) {
            return;
        }
        if (!isEnabled()) {
            return;
        }

        // The value is chosen once before the capability write. If the capability is absent,
        // nothing is stored, but PlayerSetProfessionProcedure still runs.
        double selectedProfession = selectRandomProfession(player);

        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .ifPresent(capability -> {
                    capability.PlayerProfession = selectedProfession;
                    capability.syncPlayerVariables(player);
                });

        PlayerSetProfessionProcedure.execute(player);
    }

    /**
     * Picks 0.0 or 1.0 with even odds. When ProfessionLogicProcedure returns true, it picks 0.0,
     * 1.0 or -1.0 with a third chance each. A throwing check counts as false, which makes -1.0
     * unreachable.
     */
    private static double selectRandomProfession(ServerPlayer player) {
        boolean allowCursedSpirit;
        try {
            allowCursedSpirit = ProfessionLogicProcedure.execute(player);
        } catch (Throwable ignored) {
            allowCursedSpirit = false;
        }

        int candidateCount = allowCursedSpirit ? 3 : 2;
        int choice = ThreadLocalRandom.current().nextInt(candidateCount);
        if (choice == 0) {
            return 0.0D;
        }
        if (choice == 1) {
            return 1.0D;
        }
        return -1.0D; // Cursed Spirit
    }

    /**
     * A failure while reading the setting defaults to enabled.
     */
    private static boolean isEnabled() {
        try {
            return JalvoDexConfigs.RANDOMIZATION_OF_PROFESSION.get();
        } catch (Throwable ignored) {
            return true;
        }
    }
}

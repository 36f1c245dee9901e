/*
 * Holds two independent respawn hooks. One recomputes and applies the maximum curse power, through
 * CursePowerMaxApi, for players whose persistent data has CursedSpirit set. The other refreshes
 * command data for server players.
 */
package com.jalvodex.event.entity.lifecycle;

import com.jalvodex.system.api.CursePowerMaxApi;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class WhenRespawnProcedureHookService {

    private WhenRespawnProcedureHookService() {}

    @SuppressWarnings("unused")
    public static void applyCursedSpiritFoodMaxCursePowerBonus(Entity entity) {
        if (!(entity instanceof Player)) {
            return;
        }
        if (!entity.getPersistentData().m_128471_("CursedSpirit")) {
            return;
        }

        // Without the capability, a fresh default PlayerVariables is used, so the computation
        // still runs on default values.
        JujutsucraftModVariables.PlayerVariables vars = entity
            .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .orElse(new JujutsucraftModVariables.PlayerVariables());
        double adjustedMaxCursePower = CursePowerMaxApi.computeMaxWithCursedSpiritFoodBonus(entity, vars, 0.0D);
        CursePowerMaxApi.applyMaxCursePower(entity, adjustedMaxCursePower, true);
    }

    // Resends the command tree to the player so command access is up to date after respawn.
    @SuppressWarnings("unused")
    public static void refreshCommandTree(Entity entity) {
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        // Any failure while resending is swallowed so respawn handling carries on; a missing
        // server simply returns.
        try {
            MinecraftServer server = player.m_20194_();
            if (server == null) {
                return;
            }
            server.m_129892_().m_82095_(player);
        } catch (Throwable ignored) {
        }
    }
}

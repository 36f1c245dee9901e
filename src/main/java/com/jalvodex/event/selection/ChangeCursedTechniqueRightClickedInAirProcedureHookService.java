/*
 * Decides whether a right-click of the cursed technique changer is replaced by this mod's random
 * character selection. When the jujutsucraft force-random config is on, it runs
 * RandomCharacterSelectionService for a server-side player and, on success,
 * RandomizationOfProfessionService. The boolean result tells the caller whether to treat the click
 * as handled.
 */
package com.jalvodex.event.selection;

import net.mcreator.jujutsucraft.procedures.ReturnConfigForceRandomCursedTechniqueProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public final class ChangeCursedTechniqueRightClickedInAirProcedureHookService {

    private ChangeCursedTechniqueRightClickedInAirProcedureHookService() {}

    @SuppressWarnings("unused")
    public static boolean replaceForceRandomSelection(LevelAccessor world, double x, double y, double z, Entity entity) {
        // Returning false leaves the click to its default behaviour. Non-server players,
        // client-side levels and players for whom m_7500_ is true all take that path.
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }
        if (player.m_9236_().m_5776_()) {
            return false;
        }
        if (player.m_7500_()) {
            return false;
        }
        if (!isForceRandomEnabled()) {
            return false;
        }

        boolean selected = RandomCharacterSelectionService.run(world, x, y, z, player);
        // Profession randomization follows only a successful selection.
        if (selected) {
            RandomizationOfProfessionService.applyIfEnabled(player);
        }

        // With in-use characters excluded, the selection counts as handled even when nothing was selected.
        return selected || RandomCharacterSelectionService.isExcludeInUseCharactersEnabled();
    }

    /**
     * A failing config read counts as disabled, so the default flow runs.
     */
    private static boolean isForceRandomEnabled() {
        try {
            return ReturnConfigForceRandomCursedTechniqueProcedure.execute();
        } catch (Throwable ignored) {
            return false;
        }
    }
}

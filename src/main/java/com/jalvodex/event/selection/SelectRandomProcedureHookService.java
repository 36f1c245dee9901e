/*
 * Sends a random character selection for a server-side player straight to
 * RandomCharacterSelectionService.run. It returns whether the caller should treat the selection as
 * handled.
 */
package com.jalvodex.event.selection;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public final class SelectRandomProcedureHookService {
    private SelectRandomProcedureHookService() {
    }

    public static boolean replaceWithDirectCharacterSelection(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof ServerPlayer serverPlayer)) {
            return false;
        }

        if (serverPlayer.m_9236_().m_5776_()) {
            return false;
        }

        boolean selected = RandomCharacterSelectionService.run(world, x, y, z, serverPlayer);
        if (selected) {
            return true;
        }

        // When no candidate succeeded, this still returns true while exclusion is enabled. It
        // returns false otherwise, for non-players, or when m_9236_().m_5776_() is true.
        return RandomCharacterSelectionService.isExcludeInUseCharactersEnabled();
    }
}

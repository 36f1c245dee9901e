// Stand-in for JujutsuCraft's ProfessionCurseUserProcedure: the execute signature the mod targets, with the plainest
// host step: the player's PlayerProfession becomes 1 (curse user, the value the mod's own code uses), synced.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

public class ProfessionCurseUserProcedure {
    public static void execute(Entity entity) {
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(v -> {
            v.PlayerProfession = 1;
            v.syncPlayerVariables(entity);
        });
    }
}

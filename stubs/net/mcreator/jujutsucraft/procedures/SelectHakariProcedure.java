// Stand-in for JujutsuCraft's SelectHakariProcedure: choosing Hakari sets the player's cursed technique to Hakari's id (29).
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SelectHakariProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
            vars.PlayerCurseTechnique = 29;
            vars.syncPlayerVariables(entity);
        });
    }
}

// Stand-in for JujutsuCraft's SelectInumakiProcedure: choosing Inumaki sets the player's cursed technique to Inumaki's id (3).
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SelectInumakiProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
            vars.PlayerCurseTechnique = 3;
            vars.syncPlayerVariables(entity);
        });
    }
}

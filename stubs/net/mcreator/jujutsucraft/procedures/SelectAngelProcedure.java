// Stand-in for JujutsuCraft's SelectAngelProcedure: choosing Angel sets the player's cursed technique to Angel's id (28).
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SelectAngelProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
            vars.PlayerCurseTechnique = 28;
            vars.syncPlayerVariables(entity);
        });
    }
}

// Stand-in for JujutsuCraft's SelectOkkotsuProcedure: choosing Okkotsu sets the player's cursed technique to Okkotsu's id (5).
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SelectOkkotsuProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
            vars.PlayerCurseTechnique = 5;
            vars.syncPlayerVariables(entity);
        });
    }
}

// Stand-in for JujutsuCraft's SelectTodoProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SelectTodoProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {}
}

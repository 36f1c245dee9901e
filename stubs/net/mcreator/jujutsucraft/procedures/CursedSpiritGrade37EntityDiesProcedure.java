// Stand-in for JujutsuCraft's CursedSpiritGrade37EntityDiesProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.level.LevelAccessor;

public class CursedSpiritGrade37EntityDiesProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z) {}
}

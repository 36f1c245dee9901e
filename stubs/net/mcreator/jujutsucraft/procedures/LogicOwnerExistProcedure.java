// Stand-in for JujutsuCraft's LogicOwnerExistProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class LogicOwnerExistProcedure {
    public static boolean execute(LevelAccessor world, Entity entity) { return false; }
}

// Stand-in for JujutsuCraft's SkillDhruv1Procedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SkillDhruv1Procedure {
    public static void execute(LevelAccessor world, Entity entity) {}
}

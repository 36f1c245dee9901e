// Stand-in for JujutsuCraft's ChangeDamage1Procedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class ChangeDamage1Procedure {
    public static double execute(LevelAccessor world, Entity entity, Entity entityiterator) { return 0; }
}

// Stand-in for JujutsuCraft's JackpotOnEffectActiveTickProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class JackpotOnEffectActiveTickProcedure {
    public static void execute(LevelAccessor world, Entity entity) {}
}

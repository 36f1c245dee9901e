// Stand-in for JujutsuCraft's DomainEntityCollidesInTheBlockProcedure: the execute signature the mod targets; its
// body is the block's contact effect in its plainest form: the barrier stops the entity.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

public class DomainEntityCollidesInTheBlockProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        entity.m_20256_(Vec3.f_82478_);
    }
}

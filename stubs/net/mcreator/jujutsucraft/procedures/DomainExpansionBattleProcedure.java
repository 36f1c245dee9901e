// Stand-in for JujutsuCraft's DomainExpansionBattleProcedure: the execute signature the mod targets; its body holds
// only the setBlock call the mod wraps (the domain fills the position with in_barrier).
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DomainExpansionBattleProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        world.m_7731_(BlockPos.m_274561_(x, y, z), JujutsucraftModBlocks.IN_BARRIER.get().m_49966_(), 3);
    }
}

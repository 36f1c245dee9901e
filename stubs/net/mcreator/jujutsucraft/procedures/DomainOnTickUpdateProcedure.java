// Stand-in for JujutsuCraft's DomainOnTickUpdateProcedure: the execute signature the mod targets; its body is the
// domain block's tick in its plainest form: the block gives way to air.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;

public class DomainOnTickUpdateProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z) {
        world.m_7731_(BlockPos.m_274561_(x, y, z), Blocks.f_50016_.m_49966_(), 3);
    }
}

// Stand-in for JujutsuCraft's AIShikigamiDhruvLakdawallaProcedure: the execute signature the mod targets;
// the body holds only the host call the mod redirects, reading the data of the block entity at the position.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;

public class AIShikigamiDhruvLakdawallaProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        BlockEntity blockEntity = world.m_7702_(BlockPos.m_274561_(x, y, z));
        if (blockEntity != null) blockEntity.getPersistentData();
    }
}

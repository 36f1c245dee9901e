// Stand-in for JujutsuCraft's DomainExpansionBattleProcedure: the execute signature the mod targets. Its body holds only
// the host calls the mod's mixins target: the radius read and the build step stored in local slot 46; the barrier's
// reach grows by that step up to the radius ("barrier_range" is the stand-in's record of it, not a host key); and the
// setBlock call that fills the position with in_barrier.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModBlocks;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DomainExpansionBattleProcedure {
    @SuppressWarnings("unused")
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        double radius = JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius;
        // The host keeps many locals before its build step; these stand for them, so the step lands in slot 46.
        double l10 = 0, l12 = 0, l14 = 0, l16 = 0, l18 = 0, l20 = 0, l22 = 0, l24 = 0, l26 = 0;
        double l28 = 0, l30 = 0, l32 = 0, l34 = 0, l36 = 0, l38 = 0, l40 = 0, l42 = 0, l44 = 0;
        double step = 1.0;
        CompoundTag data = entity.getPersistentData();
        data.m_128347_("barrier_range", Math.min(radius, data.m_128459_("barrier_range") + step));
        world.m_7731_(BlockPos.m_274561_(x, y, z), JujutsucraftModBlocks.IN_BARRIER.get().m_49966_(), 3);
    }
}

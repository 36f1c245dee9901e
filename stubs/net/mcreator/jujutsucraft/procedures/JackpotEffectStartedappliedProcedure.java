// Stand-in for JujutsuCraft's JackpotEffectStartedappliedProcedure: the execute signature the mod targets; its
// body only sends the green curse-power burst at the entity (the particle field read and the send the mod redirects).
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class JackpotEffectStartedappliedProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
        if (entity != null && world instanceof ServerLevel _level)
            _level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_GREEN.get(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), 50, 1, 1, 1, 0.5);
    }
}

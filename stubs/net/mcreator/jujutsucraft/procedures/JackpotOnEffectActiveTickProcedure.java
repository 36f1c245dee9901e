// Stand-in for JujutsuCraft's JackpotOnEffectActiveTickProcedure: the execute signature the mod targets; its
// body holds only the calls the mod targets: the Reverse Cursed Technique add, the started burst and the
// green curse-power particles sent each tick.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class JackpotOnEffectActiveTickProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
        if (entity == null) return;
        if (entity instanceof LivingEntity _entity)
            _entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), 10, 1, false, false));
        JackpotEffectStartedappliedProcedure.execute(world, entity);
        if (world instanceof ServerLevel _level)
            _level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_GREEN.get(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), 5, 0.25, 0.5, 0.25, 0);
    }
}

// Stand-in for JujutsuCraft's PrayerSongOnEffectActiveTickProcedure: the execute signature the mod targets; its body
// only adds ZONE through the addEffect call the mod redirects.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class PrayerSongOnEffectActiveTickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity instanceof LivingEntity _entity)
            _entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.ZONE.get(), 20, 0, false, false));
    }
}

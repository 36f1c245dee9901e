// Stand-in for JujutsuCraft's InstantSpiritBodyofDistortedKillingProcedure: the execute signature the mod targets;
// its body only adds the Instant Spirit Body effect (with the host's own duration) through the addEffect call the
// mod redirects.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class InstantSpiritBodyofDistortedKillingProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity instanceof LivingEntity _entity)
            _entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_EFFECT.get(), 600, 0, false, false));
    }
}

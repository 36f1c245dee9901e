// Stand-in for JujutsuCraft's WhenPlayerActiveTickInfinityProcedure: the execute signature the mod targets; its body
// only adds the Infinity effect through the addEffect call the mod redirects.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class WhenPlayerActiveTickInfinityProcedure {
    public static void execute(Entity entity) {
        if (entity instanceof LivingEntity _entity)
            _entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.INFINITY_EFFECT.get(), 5, 0, false, true));
    }
}

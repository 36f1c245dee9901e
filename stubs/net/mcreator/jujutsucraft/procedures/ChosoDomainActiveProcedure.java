// Stand-in for JujutsuCraft's ChosoDomainActiveProcedure: the execute signature the mod targets. Its body holds
// only the host calls the mod's mixins target (its domain effect lookup); it records
// what they give under stand-in keys ("domain_ticks", not the host's) so that it can be seen.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class ChosoDomainActiveProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living)) return;
        MobEffectInstance domain = living.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        if (domain != null) entity.getPersistentData().m_128347_("domain_ticks", domain.m_19557_());
    }
}

// Stand-in for JujutsuCraft's DomainExpansionOnEffectActiveTickProcedure: the execute signature the mod targets. Its body
// holds only the host calls the mod's mixins target: the hasEffect checks, the domain effect lookup, the domain and ZONE
// effects it gives (through the five-argument MobEffectInstance constructor), its two boolean writes, and the 0.5 step of
// the domain power ramp, which Sukuna's holder skips ("domain_power" is the stand-in's record of it, not a host key).
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class DomainExpansionOnEffectActiveTickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living) || !living.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) return;
        MobEffectInstance domain = living.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 20, domain.m_19564_(), false, false));
        living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.ZONE.get(), 20, 0, false, false));
        CompoundTag data = entity.getPersistentData();
        if (!living.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get())) data.m_128347_("domain_power", data.m_128459_("domain_power") + 0.5);
        data.m_128379_("flag_domain", true);
        data.m_128379_("DomainDefeated", false);
    }
}

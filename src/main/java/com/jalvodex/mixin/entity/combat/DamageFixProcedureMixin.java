/*
 * After DamageFixProcedure.execute finishes, scales the "Damage" value in the entity's persistent
 * data by the entity's effects and one advancement. A domain-expansion effect gives ×1.2, or
 * failing that a simple-domain effect with amplifier above 0 gives ×1.1. Prayer song adds ×1.2,
 * and a completed jujutsuaddon:ce_traits_rough advancement on a server player adds ×1.1.
 */
package com.jalvodex.mixin.entity.combat;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.DamageFixProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DamageFixProcedure.class, remap = false)
public class DamageFixProcedureMixin {

    @Inject(method = "execute", at = @At("TAIL"))
    private static void applyDomainExpansionOrPrayerSongDamageMultiplier(Entity entity, CallbackInfo ci) {
        if (entity == null || !(entity instanceof LivingEntity livingEntity)) {
            return;
        }
        
        MobEffect domainExpansion = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
        MobEffect simpleDomain = JujutsucraftModMobEffects.SIMPLE_DOMAIN.get();
        boolean hasDomainExpansion = domainExpansion != null && livingEntity.m_21023_(domainExpansion);
        boolean isSimpleDomainActivator = false;
        if (simpleDomain != null) {
            MobEffectInstance simpleDomainInstance = livingEntity.m_21124_(simpleDomain);
            // Amplifier 0 does not count, so only a simple domain above level zero earns its
            // bonus.
            isSimpleDomainActivator = simpleDomainInstance != null && simpleDomainInstance.m_19564_() > 0;
        }
        boolean hasPrayerSong = livingEntity.m_21023_(JujutsucraftModMobEffects.PRAYER_SONG.get());
        boolean hasRoughTrait = false;
        if (entity instanceof ServerPlayer player && player.m_20194_() != null) {
            Advancement adv = player.m_20194_().m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("jujutsuaddon", "ce_traits_rough"));
            if (adv != null) {
                AdvancementProgress progress = player.m_8960_().m_135996_(adv);
                if (progress.m_8193_()) hasRoughTrait = true;
            }
        }
        double currentDamage = entity.getPersistentData().m_128459_("Damage");
        double multiplier = 1.0D;
        // Domain expansion and simple domain never stack; the factors that do stack multiply, so
        // all three give 1.2 × 1.2 × 1.1 = 1.584, turning Damage 10 into 15.84.
        if (hasDomainExpansion) {
            multiplier *= 1.2D;
        } else if (isSimpleDomainActivator) {
            multiplier *= 1.1D;
        }
        if (hasPrayerSong) {
            multiplier *= 1.2D;
        }
        if (hasRoughTrait) {
            multiplier *= 1.1D;
        }
        // The value is written back only when some factor applied; otherwise the tag is left as
        // execute stored it.
        if (multiplier != 1.0D) {
            entity.getPersistentData().m_128347_("Damage", currentDamage * multiplier);
        }
    }
}

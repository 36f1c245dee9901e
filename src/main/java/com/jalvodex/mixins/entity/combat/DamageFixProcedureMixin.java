/*
 * After DamageFixProcedure.execute finishes, scales the Damage value in a living entity's
 * persistent data by bonuses from its effects and from an advancement. Domain expansion gives 1.2;
 * if it is absent, a simple domain with amplifier above 0 gives 1.1. Prayer song adds 1.2, and a
 * server player with the ce_traits_rough advancement adds 1.1. The factors multiply, so the three
 * larger bonuses together give 1.2 × 1.2 × 1.1 = 1.584, turning a Damage of 10 into 15.84.
 */
package com.jalvodex.mixins.entity.combat;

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
        if (entity == null || !(entity instanceof LivingEntity living)) {
            return;
        }

        MobEffect domainExpansion = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
        MobEffect simpleDomain = JujutsucraftModMobEffects.SIMPLE_DOMAIN.get();

        boolean hasDomainExpansion = domainExpansion != null && living.m_21023_(domainExpansion);
        boolean isSimpleDomainActivator = false;
        if (simpleDomain != null) {
            MobEffectInstance simpleDomainInstance = living.m_21124_(simpleDomain);
            // A simple domain at amplifier 0 does not qualify; only a level above it counts.
            isSimpleDomainActivator = simpleDomainInstance != null && simpleDomainInstance.m_19564_() > 0;
        }
        boolean hasPrayerSong = living.m_21023_(JujutsucraftModMobEffects.PRAYER_SONG.get());

        boolean hasRoughTrait = false;
        // Only server players with a running server are checked; other entities never get this
        // bonus.
        if (entity instanceof ServerPlayer player) {
            if (player.m_20194_() != null) {
                Advancement adv = player.m_20194_().m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("jujutsuaddon", "ce_traits_rough"));
                if (adv != null) {
                    AdvancementProgress progress = player.m_8960_().m_135996_(adv);
                    // The bonus applies only when m_8193_ on the player's progress for that
                    // advancement is true.
                    if (progress.m_8193_()) {
                        hasRoughTrait = true;
                    }
                }
            }
        }

        double currentDamage = entity.getPersistentData().m_128459_("Damage");
        double multiplier = 1.0;

        // Domain expansion and simple domain exclude each other here, so having both gives 1.2,
        // not 1.32.
        if (hasDomainExpansion) {
            multiplier *= 1.2;
        } else if (isSimpleDomainActivator) {
            multiplier *= 1.1;
        }

        if (hasPrayerSong) {
            multiplier *= 1.2;
        }

        if (hasRoughTrait) {
            multiplier *= 1.1;
        }

        // Damage is written back only when some bonus applied; with no bonus, the persistent data
        // is left untouched.
        if (multiplier != 1.0) {
            entity.getPersistentData().m_128347_("Damage", currentDamage * multiplier);
        }
    }
}

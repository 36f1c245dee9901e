/*
 * Scales the "Damage" value in an entity's persistent data after DamageFixProcedure.execute has
 * finished, based on the living entity's current effects and, for server players, one advancement.
 * The factors multiply, so they stack, and the value is written back only when the combined factor
 * differs from 1.
 */
package com.jalvodex.mixin.event.entity.combat;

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

	/**
	 * Applied in DamageFixProcedure.execute(Entity)
	 */
	@Inject(method = "execute", at = @At("TAIL"))
	private static void applyDomainExpansionOrPrayerSongDamageMultiplier(Entity entity, CallbackInfo ci) {
		if (entity == null) return;

		if (!(entity instanceof LivingEntity living)) {
			return;
		}

		MobEffect domainExpansion = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
		MobEffect simpleDomain = JujutsucraftModMobEffects.SIMPLE_DOMAIN.get();
		boolean hasDomainExpansion = (domainExpansion != null) && living.m_21023_(domainExpansion);
		boolean isSimpleDomainActivator = false;
		if (simpleDomain != null) {
			MobEffectInstance simpleDomainInstance = living.m_21124_(simpleDomain);
			// Simple domain only counts when the value from m_19564_ is above zero, so an instance
			// where it is 0 adds nothing.
			isSimpleDomainActivator = simpleDomainInstance != null && simpleDomainInstance.m_19564_() > 0;
		}
		boolean hasPrayerSong = living.m_21023_(JujutsucraftModMobEffects.PRAYER_SONG.get());

		// Rough trait: granted by the jujutsuaddon:ce_traits_rough advancement
		boolean hasRoughTrait = false;
		// Only server players can have the trait; the advancement is looked up by id through the
		// player's server and counts only when its progress check returns true, while a missing
		// server or advancement leaves it off.
		if (entity instanceof ServerPlayer player) {
			if (player.m_20194_() != null) {
				Advancement adv = player.m_20194_().m_129889_()
						.m_136041_(ResourceLocation.fromNamespaceAndPath("jujutsuaddon", "ce_traits_rough"));
				if (adv != null) {
					AdvancementProgress progress = player.m_8960_().m_135996_(adv);
					if (progress.m_8193_()) {
						hasRoughTrait = true;
					}
				}
			}
		}

		double currentDamage = entity.getPersistentData().m_128459_("Damage");
		// Domain expansion takes precedence over simple domain, so the two never stack; prayer
		// song and the rough trait apply on top of either.
		double multiplier = 1.0;

		// Domain Expansion / Prayer Song multipliers
		if (hasDomainExpansion) {
			// Domain Expansion — x1.2.
			multiplier *= 1.2;
		} else if (isSimpleDomainActivator) {
			// Simple Domain — x1.1.
			multiplier *= 1.1;
		}
		if (hasPrayerSong) {
			// Prayer Song (PRAYER_SONG) — x1.2 additional.
			multiplier *= 1.2;
		}

		// Rough trait multiplier (advancement trait)
		if (hasRoughTrait) {
			multiplier *= 1.1;
		}

		// Example: domain expansion, prayer song and rough give 1.2 × 1.2 × 1.1 = 1.584, so a
		// stored 10.0 becomes 15.84; with none of them the stored value is not rewritten.
		if (multiplier != 1.0) {
			entity.getPersistentData().m_128347_("Damage", currentDamage * multiplier);
		}
	}
}

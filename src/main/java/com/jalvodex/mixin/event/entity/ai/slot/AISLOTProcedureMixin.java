/*
 * Intercepts every effect application made inside AISLOTProcedure.execute and routes it through
 * ServiceHolder, which swaps the jackpot effect's duration for a configured one and applies any
 * other effect unchanged through MobEffectCallUtils. Every path that does not return early ends in
 * the same unmodified add call at the bottom, so an exception in the special handling still leaves
 * the original effect applied.
 */
package com.jalvodex.mixin.event.entity.ai.slot;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;
import com.jalvodex.system.util.MobEffectCallUtils;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.AISLOTProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = AISLOTProcedure.class, priority = 1000)
public class AISLOTProcedureMixin {

	/**
	 * Matches the LivingEntity call in execute that takes a MobEffectInstance and returns a
	 * boolean; the boolean returned here goes back to execute as the result of that call.
	 */
	@Redirect(method = "execute", 
			at = @At(value = "INVOKE", 
					target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"), 
			remap = false)
	private static boolean redirectAddEffectForHakari(LivingEntity living, MobEffectInstance instance) {
		return ServiceHolder.redirectAddEffectForHakari(living, instance);
	}

	private static final class ServiceHolder {

		public static boolean redirectAddEffectForHakari(LivingEntity living, MobEffectInstance instance) {
			try {
				if (instance != null) {
					MobEffect jackpot = JujutsucraftModMobEffects.JACKPOT.get();
					MobEffect domainExp = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();

					if (instance.m_19544_() == jackpot) {
						int cfgDur = JalvoDexConfigs.JACKPOT_DURATION.get();

						// A configured duration of 0 skips the jackpot entirely and reports false
						// to execute.
						if (cfgDur == 0)
							return false;

						// -1 means effectively endless, so it maps to Integer.MAX_VALUE ticks; any
						// other value, such as 600, is used as given.
						int durToUse = (cfgDur == -1) ? Integer.MAX_VALUE : cfgDur;

						// Only the duration changes; the other three constructor arguments are
						// copied from the original instance.
						MobEffectInstance replacement = new MobEffectInstance(
								jackpot, durToUse, instance.m_19564_(), instance.m_19571_(), instance.m_19572_());

						return MobEffectCallUtils.addEffect(living, replacement);
					}

					if (instance.m_19544_() == domainExp) {
						// If this add throws, the failure is logged and control falls through to
						// the final add below, so domain expansion gets a second attempt with the
						// same instance.
						try {
							return MobEffectCallUtils.addEffect(living, instance);
						} catch (Throwable t) {
							// With debug enabled the full stack trace is logged; otherwise only
							// the exception class name is logged, at warn level.
							if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
								JalvoDexConstants.LOGGER.debug(
										"HakariAISlotDomainMixin: applying domain expansion failed", t);
							} else {
								JalvoDexConstants.LOGGER.warn(
										"HakariAISlotDomainMixin: applying domain expansion failed: {}",
										t.getClass().getSimpleName());
							}
						}
					}
				}
			} catch (Throwable t) {
				if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
					JalvoDexConstants.LOGGER.debug(
							"HakariAISlotJackpotDurationMixin: replacement failed", t);
				} else {
					JalvoDexConstants.LOGGER.warn(
							"HakariAISlotJackpotDurationMixin: replacement failed: {}",
							t.getClass().getSimpleName());
				}
			}

			return MobEffectCallUtils.addEffect(living, instance);
		}
	}
}

/*
 * Replaces the duration of the instant spirit body effect when
 * InstantSpiritBodyofDistortedKillingProcedure.execute applies it to a player. The redirect sends
 * that effect-adding call to the nested holder. When HostPredicates.isPlayerTechnique accepts the
 * player with 15.0D, the holder rebuilds the instance with the configured duration. Every other
 * case, including any exception thrown during the check, adds the instance the procedure built,
 * unchanged.
 */
package com.jalvodex.mixin.event.entity.technique.instant_spirit_body;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.util.HostPredicates;
import com.jalvodex.system.util.MobEffectCallUtils;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.InstantSpiritBodyofDistortedKillingProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = InstantSpiritBodyofDistortedKillingProcedure.class, priority = 1000)
public class InstantSpiritBodyofDistortedKillingProcedureMixin {
	/**
	 * With remap = false the target descriptor must match the runtime member name exactly. The
	 * boolean returned here is handed back to the procedure in place of the original call's
	 * result.
	 */
	@Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"), remap = false)
	private static boolean redirectAddEffectForMahito(LivingEntity living, MobEffectInstance instance) {
		return InstantSpiritBodyofDistortedKillingProcedureHookService.redirectAddEffectForMahito(living, instance);
	}

	private static final class InstantSpiritBodyofDistortedKillingProcedureHookService {
		public static boolean redirectAddEffectForMahito(LivingEntity living, MobEffectInstance instance) {
			// The catch covers the registry lookup, the host predicate and the config read. A
			// failure in any of them falls through to adding the original instance, so the effect
			// is still applied.
			try {
				MobEffect instantEffect = JujutsucraftModMobEffects.INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_EFFECT.get();

				// A null instance, any other effect, or a living entity that is not a Player skips
				// the rewrite.
				if (instance != null && instance.m_19544_() == instantEffect && living instanceof Player player) {
					if (HostPredicates.isPlayerTechnique(player, 15.0D)) {
						// Only the duration changes: the amplifier, ambient and visible values are
						// copied from the original instance. For example, amplifier 2 with a
						// configured duration of 600 gives a new instance of 600 ticks at
						// amplifier 2.
						int duration = JalvoDexConfigs.INSTANT_SPIRIT_DURATION.get();
						MobEffect effect = instance.m_19544_();
						int amp = instance.m_19564_();
						boolean ambient = instance.m_19571_();
						boolean visible = instance.m_19572_();

						MobEffectInstance replacement =
								new MobEffectInstance(effect, duration, amp, ambient, visible);
						return MobEffectCallUtils.addEffect(living, replacement);
					}
				}
			} catch (Throwable ignored) {
			}

			// This line also runs when the rewritten add throws, so in that case the original
			// instance is added after the failed attempt.
			return MobEffectCallUtils.addEffect(living, instance);
		}
	}
}

/*
 * Replaces the first setCanceled call in WhenEntityTakesDamageNoSourceProcedure.execute so that
 * damage the original code would cancel can pass when an infinity-protected target is hit by an
 * attacker with domain amplification. The cancel request is kept in every other case, including
 * any exception, and a request not to cancel passes through unchanged.
 */
package com.jalvodex.mixin.event.entity.combat;

import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.WhenEntityTakesDamageNoSourceProcedure;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = WhenEntityTakesDamageNoSourceProcedure.class, remap = false)
public class WhenEntityTakesDamageNoSourceProcedureMixin {

	/**
	 * require = 0 lets loading continue without error if this call site is not found, leaving the
	 * original behavior in place.
	 */
	@Redirect(
			method = "execute(Lnet/minecraftforge/eventbus/api/Event;Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/world/damagesource/DamageSource;Lnet/minecraft/world/entity/Entity;)V",
			at = @At(value = "INVOKE", target = "Lnet/minecraftforge/eventbus/api/Event;setCanceled(Z)V", ordinal = 0),
			remap = false,
			require = 0
	)
	private static void jjt$domainAmplificationInfinityPierce(
			Event cancellableEvent,
			boolean canceled,
			Event event,
			LevelAccessor world,
			DamageSource damagesource,
			Entity target
	) {
		// Only the cancel path is reconsidered; a false request is forwarded as is.
		if (!canceled) {
			cancellableEvent.setCanceled(false);
			return;
		}

		try {
			if (!(target instanceof LivingEntity livingTarget)) {
				cancellableEvent.setCanceled(true);
				return;
			}

			MobEffect infinity = JujutsucraftModMobEffects.INFINITY_EFFECT.get();
			MobEffect neutralization = JujutsucraftModMobEffects.NEUTRALIZATION.get();
			MobEffect domainAmplification = JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get();

			// Without the infinity or domain amplification effect there is nothing to pierce, so
			// the cancellation stays.
			if (infinity == null || domainAmplification == null) {
				cancellableEvent.setCanceled(true);
				return;
			}

			if (!livingTarget.m_21023_(infinity)) {
				cancellableEvent.setCanceled(true);
				return;
			}

			// A target that also has neutralization keeps the cancellation.
			if (neutralization != null && livingTarget.m_21023_(neutralization)) {
				cancellableEvent.setCanceled(true);
				return;
			}

			// The pierce needs a living entity behind the damage source with domain amplification
			// active.
			Entity sourceEntity = damagesource.m_7639_();

			if (!(sourceEntity instanceof LivingEntity attacker)) {
				cancellableEvent.setCanceled(true);
				return;
			}

			if (!attacker.m_21023_(domainAmplification)) {
				cancellableEvent.setCanceled(true);
				return;
			}

			/*
			 * When configured, Domain Amplification pierce requires an empty main hand;
			 * holding the jujutsucraft:itadori_arm item also counts.
			 */
			boolean requireEmptyMainHand = true;
			try {
				// If the config value cannot be read, the empty-hand requirement stays on.
				requireEmptyMainHand = JalvoDexConfigs.DA_PIERCE_INFINITY_UNARMED.get();
			} catch (Throwable ignored) {
			}

			if (requireEmptyMainHand) {
				// A failed registry lookup counts as a non-matching item, so the hit stays
				// canceled.
				if (!attacker.m_21205_().m_41619_()) {
					ItemStack mainhand =
							attacker.m_21205_();

					boolean isItadoriArm = false;

					try {
						ResourceLocation key =
								ForgeRegistries.ITEMS.getKey(mainhand.m_41720_());

						if (key != null
								&& "jujutsucraft".equals(key.m_135827_())
								&& "itadori_arm".equals(key.m_135815_())) {
							isItadoriArm = true;
						}
					} catch (Throwable ignored) {
					}

					if (!isItadoriArm) {
						cancellableEvent.setCanceled(true);
						return;
					}
				}
			}

			// Every condition is met, so the event is left uncanceled.
			cancellableEvent.setCanceled(false);
		} catch (Throwable ignored) {
			// Any failure falls back to the original cancel request.
			cancellableEvent.setCanceled(true);
		}
	}
}

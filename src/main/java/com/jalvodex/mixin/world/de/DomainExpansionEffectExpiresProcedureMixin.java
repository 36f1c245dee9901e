/*
 * Adjusts the domain effect expiry procedure. The first 600.0 constant in execute is halved for
 * entities tagged CursedSpirit. After execute finishes normally, the domain is broken when the
 * entity is marked Failed or DomainDefeated. In four lambdas, UNSTABLE effect additions are
 * rebuilt with the configured duration, halved for CursedSpirit. Players for whom m_7500_() is
 * true get no UNSTABLE effect. Most failures inside these hooks are swallowed, so the host
 * procedure keeps running.
 */
package com.jalvodex.mixin.world.de;

import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.BreakDomainProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionEffectExpiresProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DomainExpansionEffectExpiresProcedure.class, remap = false)
public class DomainExpansionEffectExpiresProcedureMixin {

	/**
	 * Only the first 600.0 in execute is affected, and for a CursedSpirit entity it becomes 300.0.
	 */
	@ModifyConstant(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			constant = @Constant(doubleValue = 600.0D, ordinal = 0),
			remap = false,
			require = 0
	)
	private static double jjt$halveNumTimerForCursedSpirit(
			double constant,
			LevelAccessor world,
			double x,
			double y,
			double z,
			Entity entity
	) {
		if (entity != null && entity.getPersistentData().m_128471_("CursedSpirit")) {
			return constant / 2.0D;
		}

		return constant;
	}

	/**
	 * Runs at the final return of execute and hands the same world and entity to
	 * BreakDomainProcedure. Any exception it throws is swallowed.
	 */
	@Inject(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At("TAIL"),
			remap = false,
			require = 0
	)
	private static void jjt$forceBreakDomainOnFailedExpiry(
			LevelAccessor world,
			double x,
			double y,
			double z,
			Entity entity,
			CallbackInfo ci
	) {
		if (world == null || entity == null) {
			return;
		}

		try {
			if (entity.getPersistentData().m_128471_("Failed")
					|| entity.getPersistentData().m_128471_("DomainDefeated")) {
				BreakDomainProcedure.execute(world, entity);
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Covers add-effect calls inside the four lambdas of execute. With require = 0, any lambda
	 * that is absent is skipped without error.
	 */
	@Redirect(
			method = {
					"lambda$execute$0",
					"lambda$execute$1",
					"lambda$execute$2",
					"lambda$execute$3"
			},
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"
			),
			remap = false,
			require = 0
	)
	private static boolean jjt$adjustUnstableDurationOnAddEffect(LivingEntity living, MobEffectInstance instance) {
		// A null entity gets nothing and reports false.
		if (living == null) {
			return false;
		}

		try {
			MobEffect unstable = JujutsucraftModMobEffects.UNSTABLE.get();

			// Only UNSTABLE instances are rebuilt. Any other effect, or a failure while
			// rebuilding, leaves the original instance to be added.
			if (unstable != null && instance != null && instance.m_19544_() == unstable) {
				try {
					// Players for whom m_7500_() is true never receive UNSTABLE, and the call
					// reports false.
					if (living instanceof Player player && player.m_7500_()) {
						return false;
					}
				} catch (Throwable ignored) {
				}

				boolean isCursedSpirit = false;
				try {
					isCursedSpirit = living.getPersistentData().m_128471_("CursedSpirit");
				} catch (Throwable ignored) {
				}

				// The configured 1200 becomes 600 for a CursedSpirit. Integer division turns an
				// odd value such as 1201 into 600.
				int configured = getConfiguredUnstableDurationTicks();
				if (isCursedSpirit) {
					configured = configured / 2;
				}

				// Only the duration changes. The other four values read from the original instance
				// are carried over.
				instance = new MobEffectInstance(
						unstable,
						Math.max(0, configured),
						instance.m_19564_(),
						instance.m_19571_(),
						instance.m_19572_(),
						instance.m_19575_()
				);
			}
		} catch (Throwable ignored) {
		}

		try {
			// A failure while adding the effect reports false instead of propagating into the host
			// lambda.
			return living.m_7292_(instance);
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static int getConfiguredUnstableDurationTicks() {
		return DomainExpansionEffectExpiresProcedureHookService.getConfiguredUnstableDurationTicks();
	}

	/**
	 * Reads DOMAIN_EXPANSION_UNSTABLE_DURATION_TICKS and falls back to 1200 when reading throws.
	 * Negative values are clamped to 0, so the rebuilt effect never has a negative duration.
	 */
	private static final class DomainExpansionEffectExpiresProcedureHookService {
		public static int getConfiguredUnstableDurationTicks() {
			int ticks;
			try {
				ticks = JalvoDexConfigs.DOMAIN_EXPANSION_UNSTABLE_DURATION_TICKS.get();
			} catch (Throwable ignored) {
				ticks = 1200;
			}

			return Math.max(0, ticks);
		}
	}
}

/*
 * Lets Mahito's idle transfiguration get past Sukuna's counter inside
 * ChangeDamage1Procedure.execute unless the target's strength outclasses the attacker's. The HEAD
 * and RETURN injections hold the attacker and target of the current call in thread-locals, and
 * both redirects read them through shouldBypassSukunaCounter while execute runs. When bypassing,
 * the SUKUNA_EFFECT check reports false and the inside-item lookup returns a static ItemStack
 * constant instead of calling ReturnInsideItemProcedure; otherwise both redirects perform the
 * original calls.
 */
package com.jalvodex.mixin.event.entity.combat;

import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShibuyaEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.entity.MahitoEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.entity.SukunaPerfectEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ChangeDamage1Procedure;
import net.mcreator.jujutsucraft.procedures.ReturnInsideItemProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ChangeDamage1Procedure.class, priority = 1000)
public class ChangeDamage1ProcedureMixin {

	/**
	 * Fixed strength level given to every Itadori entity in the power comparison, regardless of
	 * its effects.
	 */
	private static final int SUKUNA_STRENGTH_AMP = 25;

	/**
	 * Per-thread, so executions running on different threads do not read each other's attacker and
	 * target.
	 */
	private static final ThreadLocal<Entity> ATTACKER = new ThreadLocal<>();
	private static final ThreadLocal<Entity> TARGET = new ThreadLocal<>();

	@Inject(method = "execute", at = @At("HEAD"), remap = false)
	private static void onExecuteHead(LevelAccessor world, Entity entity, Entity entityiterator,
			CallbackInfoReturnable<Double> cir) {
		// Must run before any redirected call inside execute, since the bypass check reads these
		// values.
		ATTACKER.set(entity);
		TARGET.set(entityiterator);
	}

	@Inject(method = "execute", at = @At("RETURN"), remap = false)
	private static void onExecuteReturn(LevelAccessor world, Entity entity, Entity entityiterator,
			CallbackInfoReturnable<Double> cir) {
		// Cleared at each return so the stored entities do not outlive the call.
		ATTACKER.remove();
		TARGET.remove();
	}

	@Redirect(method = "execute",
			at = @At(value = "INVOKE",
					target = "Lnet/mcreator/jujutsucraft/procedures/ReturnInsideItemProcedure;execute(Lnet/minecraft/world/entity/Entity;)Lnet/minecraft/world/item/ItemStack;"),
			remap = false)
	private static ItemStack redirectReturnInsideItem(Entity target) {
		return ServiceHolder.redirectReturnInsideItem(target);
	}

	@Redirect(method = "execute",
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/world/entity/LivingEntity;m_21023_(Lnet/minecraft/world/effect/MobEffect;)Z"),
			remap = false)
	private static boolean redirectHasSukunaEffect(LivingEntity living, MobEffect effect) {
		return ServiceHolder.redirectHasSukunaEffect(living, effect);
	}

	/**
	 * These private wrappers only forward to ServiceHolder, and ServiceHolder's own methods call
	 * them, so each check goes wrapper, then ServiceHolder method.
	 */
	private static boolean shouldBypassSukunaCounter() {
		return ServiceHolder.shouldBypassSukunaCounter();
	}

	private static boolean isMahito(Entity attacker) {
		return ServiceHolder.isMahito(attacker);
	}

	private static boolean isIdleTransfiguration(Entity attacker) {
		return ServiceHolder.isIdleTransfiguration(attacker);
	}

	private static boolean isSukunaTarget(Entity target) {
		return ServiceHolder.isSukunaTarget(target);
	}

	private static boolean isItadoriTarget(Entity target) {
		return ServiceHolder.isItadoriTarget(target);
	}

	private static int getStrengthAmp(Entity entity) {
		return ServiceHolder.getStrengthAmp(entity);
	}

	private static final class ServiceHolder {

		public static ItemStack redirectReturnInsideItem(Entity target) {
			if (shouldBypassSukunaCounter()) {
				// Bypassing skips ReturnInsideItemProcedure entirely and hands execute a static
				// ItemStack constant instead.
				return ItemStack.f_41583_;
			}
			return ReturnInsideItemProcedure.execute(target);
		}

		public static boolean redirectHasSukunaEffect(
				LivingEntity living,
				MobEffect effect
		) {
			// Only SUKUNA_EFFECT checks are altered; every other effect queried by execute goes to
			// the real check below.
			if (effect == JujutsucraftModMobEffects.SUKUNA_EFFECT.get() && shouldBypassSukunaCounter()) {
				return false;
			}

			if (living == null || effect == null) {
				return false;
			}

			return living.m_21023_(effect);
		}

		public static boolean shouldBypassSukunaCounter() {
			Entity attacker = ATTACKER.get();
			Entity target = TARGET.get();

			// Without a stored attacker and target, as when execute received a null entity,
			// nothing is bypassed.
			if (attacker == null || target == null) {
				return false;
			}

			/*
			 * Mahito's Idle Transfiguration bypasses Sukuna's counter
			 * unless the target is at least 20% stronger.
			 */
			if (!isMahito(attacker)) {
				return false;
			}

			if (!isIdleTransfiguration(attacker)) {
				return false;
			}

			// Sukuna targets include any living entity carrying SUKUNA_EFFECT, not only the Sukuna
			// entity classes.
			if (!isSukunaTarget(target) && !isItadoriTarget(target)) {
				return false;
			}

			double attackerAmp = getStrengthAmp(attacker);
			double targetAmp = getStrengthAmp(target);

			/*
			 * If the target is at least 20% stronger, keep vanilla Sukuna behavior.
			 */
			double attackerPower = attackerAmp + 1.0D;
			// Adding 1 keeps power above zero, so the 1.2 ratio works even at level 0. Example: an
			// Itadori target always has level 25, power 26; a Mahito attacker at level 20 has
			// power 21, 26 >= 25.2, so the counter stays; at level 21, power 22, 26 < 26.4, so it
			// is bypassed. A Sukuna target with no strength effect has power 1 and is bypassed by
			// any attacker.
			double targetPower = targetAmp + 1.0D;

			boolean targetStronger = targetPower >= attackerPower * 1.20D;

			return !targetStronger;
		}

		public static boolean isMahito(Entity attacker) {
			if (attacker instanceof MahitoEntity) {
				return true;
			}

			if (attacker instanceof ServerPlayer player) {
				try {
					var vars = player
							.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
							.orElse(new JujutsucraftModVariables.PlayerVariables());

					// A player counts as Mahito when either technique slot rounds to 15; a failing
					// capability lookup counts as not Mahito.
					return Math.round(vars.PlayerCurseTechnique) == 15L
							|| Math.round(vars.PlayerCurseTechnique2) == 15L;
				} catch (Throwable ignored) {
					return false;
				}
			}

			return false;
		}

		public static boolean isIdleTransfiguration(Entity attacker) {
			try {
				// Needs the "skill" persistent value to equal 1505.0 exactly; any other value or
				// an error gives false.
				return Double.compare(attacker.getPersistentData().m_128459_("skill"), 1505.0D) == 0;
			} catch (Throwable ignored) {
				return false;
			}
		}

		public static boolean isSukunaTarget(Entity target) {
			if (
					target instanceof SukunaEntity
							|| target instanceof SukunaFushiguroEntity
							|| target instanceof SukunaPerfectEntity
			) {
				return true;
			}

			if (target instanceof LivingEntity living) {
				try {
					MobEffect sukuna = JujutsucraftModMobEffects.SUKUNA_EFFECT.get();
					return sukuna != null && living.m_21124_(sukuna) != null;
				} catch (Throwable ignored) {
					return false;
				}
			}

			return false;
		}

		public static boolean isItadoriTarget(Entity target) {
			return target instanceof ItadoriYujiEntity
					|| target instanceof ItadoriYujiShibuyaEntity
					|| target instanceof ItadoriYujiShinjukuEntity;
		}

		public static int getStrengthAmp(Entity entity) {
			if (entity instanceof LivingEntity living) {
				// Itadori entities skip the effect lookup and always use SUKUNA_STRENGTH_AMP.
				if (isItadoriTarget(entity)) {
					return Math.max(0, SUKUNA_STRENGTH_AMP);
				}

				try {
					// Otherwise the level comes from one vanilla MobEffects entry, clamped at 0;
					// an absent effect, a non-living entity or an error gives 0.
					var inst = living.m_21124_(MobEffects.f_19600_);
					if (inst == null) {
						return 0;
					}

					return Math.max(0, inst.m_19564_());
				} catch (Throwable ignored) {
					return 0;
				}
			}

			return 0;
		}
	}
}

/*
 * Computes and stores a maximum curse power for an entity. The base is a former value times a
 * multiplier from PlayerLevel, raised to a floor set by the Sukuna effect's amplifier. A body-item
 * bonus is added when the CursedSpirit check on persistent data passes, and the result is written
 * into the player-variables capability and synced.
 */
package com.jalvodex.system.api;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class CursePowerMaxApi {

	private CursePowerMaxApi() {
	}

	public static double computeHostStyleBaseMax(Entity entity, JujutsucraftModVariables.PlayerVariables vars, double effectiveFormerForMax) {
		if (vars == null)
			return 0.0D;

		double former = effectiveFormerForMax;
		// The negated test also rejects NaN. A non-positive override falls back to
		// PlayerCursePowerFormer, and if that is also not positive the max is 0.
		if (!(former > 0.0D))
			former = vars.PlayerCursePowerFormer;
		if (!(former > 0.0D))
			return 0.0D;

		// PlayerLevel 3 gives round(5 / 1.1) = round(4.545) = 5, and PlayerLevel 0 gives 2.
		double multiplier = Math.round((2.0D + vars.PlayerLevel) / 1.1D);
		if (!(multiplier > 0.0D))
			multiplier = 1.0D;

		double max = former * multiplier;
		double sukunaFloor = resolveSukunaFloor(entity);
		return Math.max(max, sukunaFloor);
	}

	public static double resolveCursedSpiritFoodBonusFromBodyItem(JujutsucraftModVariables.PlayerVariables vars) {
		if (vars == null)
			return 0.0D;

		ItemStack bodyItem;
		try {
			bodyItem = vars.BodyItem;
		} catch (Throwable ignored) {
			return 0.0D;
		}

		if (bodyItem == null || bodyItem.m_41619_())
			return 0.0D;

		// A finger stack of 3 yields 3000, and a painting stack of 3 yields 300.
		int count = Math.max(0, bodyItem.m_41613_());
		if (count <= 0)
			return 0.0D;

		try {
			if (bodyItem.m_41720_() == JujutsucraftModItems.SUKUNA_FINGER.get())
				return 1000.0D * count;

			if (bodyItem.m_41720_() == JujutsucraftModItems.DEATH_PAINTING.get())
				return 100.0D * count;
		} catch (Throwable ignored) {
			return 0.0D;
		}

		return 0.0D;
	}

	public static double computeMaxWithCursedSpiritFoodBonus(Entity entity, JujutsucraftModVariables.PlayerVariables vars, double effectiveFormerForMax) {
		if (entity == null || vars == null)
			return 0.0D;

		double max = computeHostStyleBaseMax(entity, vars, effectiveFormerForMax);
		if (!(max > 0.0D))
			return 0.0D;

		try {
			// Failures while reading the tag or the body item are swallowed, so the base max is
			// still returned.
			if (entity.getPersistentData().m_128471_("CursedSpirit"))
				max += resolveCursedSpiritFoodBonusFromBodyItem(vars);
		} catch (Throwable ignored) {
		}

		return max;
	}

	public static boolean applyMaxCursePower(Entity entity, double maxCursePower, boolean clampCurrent) {
		if (entity == null)
			return false;
		if (!(maxCursePower > 0.0D))
			return false;

		// The single-element array lets the lambda record success; it stays false when the
		// capability is absent.
		final boolean[] applied = {false};
		entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
			capability.PlayerCursePowerMAX = maxCursePower;
			if (clampCurrent && capability.PlayerCursePower > maxCursePower)
				capability.PlayerCursePower = maxCursePower;
			capability.syncPlayerVariables(entity);
			applied[0] = true;
		});

		return applied[0];
	}

	public static double resolveSukunaFloor(Entity entity) {
		if (!(entity instanceof LivingEntity livingEntity))
			return 0.0D;

		MobEffect sukunaEffect;
		try {
			sukunaEffect = JujutsucraftModMobEffects.SUKUNA_EFFECT.get();
		} catch (Throwable ignored) {
			return 0.0D;
		}
		if (sukunaEffect == null)
			return 0.0D;

		MobEffectInstance effectInstance = livingEntity.m_21124_(sukunaEffect);
		if (effectInstance == null)
			return 0.0D;

		int amplifier = effectInstance.m_19564_();
		// The level is amplifier + 1, capped at 20. Amplifier 0 gives 3000, level 9 gives 5400,
		// level 10 jumps to 8000, and level 20 gives 18000.
		double sukunaLevel = Math.min(amplifier + 1.0D, 20.0D);
		if (sukunaLevel <= 9.0D)
			return 3000.0D + (sukunaLevel - 1.0D) * 300.0D;

		return 8000.0D + (sukunaLevel - 10.0D) * 1000.0D;
	}
}

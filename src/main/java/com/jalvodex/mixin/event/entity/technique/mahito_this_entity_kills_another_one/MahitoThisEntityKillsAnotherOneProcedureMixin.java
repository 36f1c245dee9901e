/*
 * Stops MahitoThisEntityKillsAnotherOneProcedure.execute before any of its body runs when the
 * killing entity is a LivingEntity carrying the UNSTABLE effect. In every other case the procedure
 * runs as it normally would.
 */
package com.jalvodex.mixin.event.entity.technique.mahito_this_entity_kills_another_one;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.MahitoThisEntityKillsAnotherOneProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MahitoThisEntityKillsAnotherOneProcedure.class, priority = 1000)
public class MahitoThisEntityKillsAnotherOneProcedureMixin {
	@Inject(method = "execute", at = @At("HEAD"), remap = false, cancellable = true)
	private static void jjt$skipTransfigurationWhileUnstable(LevelAccessor world, Entity entity, Entity sourceentity, CallbackInfo ci) {
		// A null or non-living sourceentity fails the pattern match, so the procedure runs
		// normally.
		if (sourceentity instanceof LivingEntity living && hasUnstable(living)) {
			ci.cancel();
		}
	}

	/**
	 * The check fails open: a null entity, a null effect or any exception returns false, which
	 * lets the procedure run rather than cancelling it.
	 */
	private static boolean hasUnstable(LivingEntity living) {
		if (living == null) {
			return false;
		}

		try {
			MobEffect unstable = JujutsucraftModMobEffects.UNSTABLE.get();
			return unstable != null && living.m_21023_(unstable);
		} catch (Throwable ignored) {
			return false;
		}
	}
}

package com.jalvodex.mixins.world.de;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ZoneEffectStartedappliedProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds curse power once when ZONE starts, after the original procedure body has run.
 */
@Mixin(ZoneEffectStartedappliedProcedure.class)
public class ZoneEffectStartedappliedProcedureMixin {

	/**
	 * When the Zone effect is applied to a player, give them the configured
	 * additional curse power.
	 *
	 * We use a RETURN injection so we run after the original procedure body executes.
	 */
    @Inject(method = "execute", at = @At("RETURN"), remap = false)
	private static void tweaks$applyBlackFlashCursePower(Entity entity, CallbackInfo ci) {
		try {
            if (!(entity instanceof LivingEntity living)) {
				return;
            }

			// Only act if the living entity actually has the ZONE effect applied.
            MobEffectInstance inst = living.m_21124_(JujutsucraftModMobEffects.ZONE.get());
			// No ZONE instance on the entity means nothing is granted.
			if (inst == null) {
				return;
            }

			// Skip when less than 20 ticks of the zone effect remain.
			int remaining = inst.m_19557_();
			// With fewer than 20 ticks left (one second at 20 ticks per second), nothing is
			// granted.
			if (remaining < 20) {
				return;
            }

			// Only apply this change to players (not mobs).
            if (!(entity instanceof Player)) {
				return;
            }

			// Load configured curse power amount
			int cfg = JalvoDexConfigs.BLACK_FLASH_CE_ON_LANDED.get();
			// A zero or negative config disables the bonus rather than subtracting power.
			if (cfg <= 0) return;

			// Get player variables capability and apply directly
            entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
				// The bonus adds to any pending change instead of replacing it, so repeat
				// applications accumulate.
				cap.PlayerCursePowerChange += cfg;
				// Sync after the change so the client sees the new value.
				cap.syncPlayerVariables(entity);
            });
        } catch (Throwable t) {
			// Failures are logged, never rethrown, so the original procedure result is not
			// affected.
			JalvoDexConstants.LOGGER.warn("[JalvoDex] ZoneEffectStartedappliedProcedureMixin: failed to apply black flash curse power tweak", t);
		}
	}
}

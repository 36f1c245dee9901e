package com.jalvodex.mixin.world.de;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ZoneEffectStartedappliedProcedure;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the configured amount of Curse Power to a player after the Zones
 * procedure runs, as long as the player still holds a Zones effect with at
 * least 20 ticks left.
 */
@SuppressWarnings("unused")
@Mixin(value = ZoneEffectStartedappliedProcedure.class)
public class ZoneEffectStartedappliedProcedureMixin {

    /**
     * Runs at RETURN so the host procedure has already applied or refreshed Zones before the
     * duration check reads it.
     */
    @Inject(
            method = "execute",
            at = @At(
                    value = "RETURN"
            ),
            remap = false
    )
    private static void tweaks$applyBlackFlashCursePower(Entity entity, CallbackInfo ci) {
        try {
            if (!(entity instanceof LivingEntity living)) {
                return;
            }
            var inst = living.m_21124_(JujutsucraftModMobEffects.ZONE.get());
            // Only apply to entities that currently have Zones with at least 20 ticks left
            if (inst == null || inst.m_19557_() < 20) {
                return;
            }

            // We only apply the tweak if the caller is a player
            if (!(entity instanceof Player)) {
                return;
            }

            // Zero or a negative configured value turns the bonus off entirely.
            int cfg = JalvoDexConfigs.BLACK_FLASH_CE_ON_LANDED.get();
            if (cfg <= 0) return;

            // Entities without the player-variables capability get nothing; the bonus adds to
            // PlayerCursePowerChange rather than replacing it, so repeated calls stack.
            entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
                cap.PlayerCursePowerChange += cfg;
                cap.syncPlayerVariables(entity);
            });
        } catch (Throwable t) {
            // Any failure is logged and swallowed so the host procedure's result is never
            // disturbed.
            JalvoDexConstants.LOGGER.warn("[JalvoDex] ZoneEffectStartedappliedProcedureMixin: failed to apply black flash curse power tweak", t);
        }
    }
}

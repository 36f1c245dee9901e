/*
 * After the fly effect's own tick procedure runs, holds a server player's fly effect duration
 * steady while airborne but not flying. Ground contact clears the remembered duration, active
 * flight records the current one, and any other airborne state re-adds the effect at the
 * remembered duration with the same amplifier and flags. For example, flying at 200 ticks stores
 * 200; once the flight flags drop mid-air, the effect keeps being rebuilt at 200 instead of
 * counting down.
 */
package com.jalvodex.mixins;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.FlyEffectOnEffectActiveTickProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = FlyEffectOnEffectActiveTickProcedure.class, remap = false)
public class FlyEffectOnEffectActiveTickProcedureMixin {
    private static final String LAST_FLY_DURATION_KEY = "jujutsuaddon_last_fly_duration";

    @Inject(method = "execute(Lnet/minecraft/world/entity/Entity;)V", at = @At("TAIL"), remap = false)
    private static void adjustDuration(Entity entity, CallbackInfo ci) {
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_9236_().m_5776_()) {
            return;
        }

        MobEffectInstance effect = player.m_21124_(JujutsucraftModMobEffects.FLY_EFFECT.get());
        if (effect == null) {
            return;
        }

        int duration = effect.m_19557_();
        if (duration <= 0) {
            return;
        }

        boolean onGround = player.m_20096_() || player.m_20072_();
        boolean isFlying = player.m_150110_().f_35936_ && player.m_150110_().f_35935_;

        // Checked before isFlying, so ground contact resets the record even when both ability
        // flags are set.
        if (onGround) {
            player.getPersistentData().m_128473_(LAST_FLY_DURATION_KEY);
            return;
        }

        if (isFlying) {
            player.getPersistentData().m_128405_(LAST_FLY_DURATION_KEY, duration);
            return;
        }

        // Not actively flying: keep the effect at the last remembered duration
        int storedDuration = player.getPersistentData().m_128451_(LAST_FLY_DURATION_KEY);
        // Zero or less means nothing was recorded since the last reset, so the current duration
        // seeds the key.
        if (storedDuration <= 0) {
            storedDuration = duration;
            player.getPersistentData().m_128405_(LAST_FLY_DURATION_KEY, storedDuration);
        }

        player.m_7292_(new MobEffectInstance(
                JujutsucraftModMobEffects.FLY_EFFECT.get(),
                storedDuration,
                effect.m_19564_(),
                effect.m_19571_(),
                effect.m_19572_()));
    }
}

/*
 * Answers an effect-presence query for a living entity: BRAIN_DAMAGE counts as present only above
 * amplifier 3, and every other effect goes to LivingEntity's hasEffect, first through reflection
 * and then through a direct m_21023_ call.
 */
package com.jalvodex.handlers.domain;

import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class DomainBarrierBrainDamageService {
    private DomainBarrierBrainDamageService() {}

    /**
     * Return true when the entity has the BRAIN_DAMAGE effect above amplifier 3.
     * Non-Brain-Damage effects are handled using the normal `hasEffect` call.
     */
    public static boolean redirectHasBrainDamageForDomain(LivingEntity living, MobEffect effect) {
        try {
            MobEffect brain = JujutsucraftModMobEffects.BRAIN_DAMAGE.get();
            // An instance with amplifier 3 gives false and one with amplifier 4 gives true. If
            // reading the instance throws, control falls through to the general lookup instead of
            // returning.
            if (effect == brain) {
                try {
                    MobEffectInstance inst = living.m_21124_(brain);
                    if (inst == null) return false;
                    int amp = inst.m_19564_();
                    if (amp <= 3) return false;
                    return true;
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}

        try {
            // Looks the method up by its literal name "hasEffect". If the lookup or the call
            // fails, m_21023_ answers instead.
            Method hasEffectMethod = LivingEntity.class.getMethod("hasEffect", MobEffect.class);
            hasEffectMethod.setAccessible(true);
            return (boolean) hasEffectMethod.invoke(living, effect);
        } catch (Exception e) {
            return living.m_21023_(effect);
        }
    }
}

/*
 * Wraps three LivingEntity effect calls so that null arguments or a thrown error give false or
 * null instead of an exception.
 */
package com.jalvodex.system.util;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * Null-safe wrappers around mob effect calls.
 */
public final class MobEffectCallUtils {
    private MobEffectCallUtils() {}

    /**
     * Add effect
     */
    public static boolean addEffect(LivingEntity living, MobEffectInstance instance) {
        // A false result covers null input, a thrown error and a false from the wrapped call
        // alike, so callers cannot tell these apart.
        if (living == null || instance == null) return false;
        try {
            return living.m_7292_(instance);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Check whether the entity has the effect
     */
    public static boolean hasEffect(LivingEntity living, MobEffect effect) {
        if (living == null || effect == null) return false;
        try {
            return living.m_21023_(effect);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Get effect instance
     */
    public static MobEffectInstance getEffect(LivingEntity living, MobEffect effect) {
        // A null result can mean null input, a thrown error or the wrapped call's own null.
        if (living == null || effect == null) return null;
        try {
            return living.m_21124_(effect);
        } catch (Throwable ignored) {
            return null;
        }
    }
}

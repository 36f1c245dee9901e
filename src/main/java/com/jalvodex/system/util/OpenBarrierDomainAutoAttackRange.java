/*
 * Works out the radius for an automatic domain attack around an entity. It starts from the given
 * radius, or from the world's stored domain expansion radius when the given one is zero or
 * negative, and triples it when a living entity holds the domain expansion effect in open-barrier
 * form. Any exception while reading effects or data falls back to the unexpanded radius.
 */
package com.jalvodex.system.util;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class OpenBarrierDomainAutoAttackRange {
    private OpenBarrierDomainAutoAttackRange() {
    }

    public static double expandRadiusIfOpenBarrier(double baseRadius, Entity entity) {
        double effectiveBase = baseRadius;

        // Fall back to the world's configured domain radius when none was given
        if (effectiveBase <= 0.0 && entity != null) {
            try {
                // If this lookup throws, effectiveBase keeps the passed value, so a caller passing
                // 0 gets 0 back.
                effectiveBase = JujutsucraftModVariables.MapVariables.get(entity.m_9236_()).DomainExpansionRadius;
            } catch (Throwable ignored) {
            }
        }

        // Null or non-living entities skip the barrier check and get the base radius unchanged.
        if (entity instanceof LivingEntity living) {
            try {
                MobEffect domain = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
                if (domain == null) {
                    return effectiveBase;
                }

                MobEffectInstance inst = living.m_21124_(domain);
                if (inst == null) {
                    return effectiveBase;
                }

                // An open barrier is marked by a positive amplifier or a positive "cnt2" value
                boolean openBarrier = inst.m_19564_() > 0;

                // cnt2 is consulted only when the amplifier is 0, and a failed read counts as a
                // closed barrier.
                if (!openBarrier) {
                    try {
                        openBarrier = entity.getPersistentData().m_128459_("cnt2") > 0.0;
                    } catch (Throwable ignored) {
                        openBarrier = false;
                    }
                }

                if (openBarrier) {
                    // Example: a stored radius of 22 with an open barrier gives 66.
                    return effectiveBase * 3.0;
                }
            } catch (Throwable ignored) {
                // A failure anywhere in the effect lookup returns the unexpanded radius rather
                // than propagating.
                return effectiveBase;
            }
        }

        return effectiveBase;
    }
}

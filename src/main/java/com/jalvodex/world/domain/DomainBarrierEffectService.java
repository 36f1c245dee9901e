/*
 * Adjusts effects added while a domain barrier is created. onExecuteHead stores the barrier owner
 * in MixinCallerContext.DOMAIN_CREATE_BARRIER_OWNER, redirected addEffect calls read it, and
 * onExecuteReturn clears it, so these calls must bracket the procedure. For each redirected add,
 * f_19597_ is kept off anyone but the owner, and a DOMAIN_EXPANSION instance gets its duration
 * from config. The effect is then applied, and a successful domain application records the domain
 * start. A caster matching technique 29.0 then also grants luck to nearby Zones holders.
 */
package com.jalvodex.world.domain;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.util.HostPredicates;
import com.jalvodex.system.util.MixinCallerContext;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class DomainBarrierEffectService {

    private DomainBarrierEffectService() {
    }

    /**
     * Must run before any redirected add in the same procedure. Without an owner, f_19597_ is not
     * filtered.
     */
    public static void onExecuteHead(Entity entity) {
        MixinCallerContext.DOMAIN_CREATE_BARRIER_OWNER.set(entity);
    }

    /**
     * Clearing prevents later adds outside barrier creation from seeing a stale owner.
     */
    public static void onExecuteReturn() {
        MixinCallerContext.DOMAIN_CREATE_BARRIER_OWNER.remove();
    }

    /**
     * Returns whether the effect was applied. A blocked f_19597_ add returns false without
     * applying anything.
     */
    public static boolean redirectAddEffectForDomainMaxDuration(LivingEntity living, MobEffectInstance instance) {
        try {
            if (instance != null) {
                try {
                    if (instance.m_19544_() == MobEffects.f_19597_) {
                        Entity owner = MixinCallerContext.DOMAIN_CREATE_BARRIER_OWNER.get();

                        // Only the barrier owner receives this effect
                        if (owner != null && owner != living) {
                            return false;
                        }
                    }
                } catch (Throwable ignored) {
                }

                var domain = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();

                if (instance.m_19544_() == domain) {
                    // Configured 1200 gives 1200 ticks, and any negative value becomes -1.
                    int configured = JalvoDexConfigs.DOMAIN_EXPANSION_DURATION_TICKS.get();
                    // A negative configured value means an infinite duration
                    int duration = configured < 0 ? -1 : configured;
                    // Only the duration changes. Amplifier and the three flags are copied from the
                    // original instance.
                    instance = new MobEffectInstance(
                            domain,
                            duration,
                            instance.m_19564_(),
                            instance.m_19571_(),
                            instance.m_19572_(),
                            instance.m_19575_()
                    );
                }
            }
        } catch (Throwable ignored) {
        }

        // Runs even if instance is null or the rewrite above threw.
        boolean applied = invokeOriginalAddEffect(living, instance);

        // A new domain's timers count from the moment its effect is applied.
        if (applied && instance != null && instance.m_19544_() == JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) {
            // Marked only after a successful apply, so a rejected add does not reset timers.
            DomainEffectTickService.markDomainStart(living);
        }

        try {
            // Failures in the luck step never change the returned result.
            postApplyHakariLuckIfNeeded(living, instance, applied);
        } catch (Throwable ignored) {
        }

        return applied;
    }

    /**
     * Tries a reflective public addEffect first and falls back to m_7292_. Any failure reports
     * false.
     */
    private static boolean invokeOriginalAddEffect(LivingEntity living, MobEffectInstance instance) {
        try {
            var m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
            m.setAccessible(true);
            return (boolean) m.invoke(living, instance);
        } catch (Exception e) {
            try {
                return living.m_7292_(instance);
            } catch (Throwable t) {
                return false;
            }
        }
    }

    private static void postApplyHakariLuckIfNeeded(LivingEntity living, MobEffectInstance instance, boolean applied) {
        var domain = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
        var zone = JujutsucraftModMobEffects.ZONE.get();
        var jackpot = JujutsucraftModMobEffects.JACKPOT.get();

        // Skips everything unless the domain effect was actually applied and ZONE resolves.
        if (!applied || instance == null || instance.m_19544_() != domain || zone == null) return;

        boolean isHakari = HostPredicates.isPlayerTechnique(living, 29.0);

        if (!isHakari) return;

        // Search reaches 64 blocks beyond the caster's bounding box on each side. The caster
        // itself qualifies if it holds Zones.
        double radius = 64.0;

        var list = living.m_9236_().m_6443_(
                LivingEntity.class,
                living.m_20191_().m_82400_(radius),
                target -> {
                    try {
                        return target.m_21023_(zone);
                    } catch (Throwable t) {
                        return false;
                    }
                }
        );

        // Give every nearby entity under Zones a luck effect matching its Zones amplifier
        for (LivingEntity target : list) {
            try {
                MobEffectInstance zoneInst = target.m_21124_(zone);

                if (zoneInst == null) continue;

                int amp = zoneInst.m_19564_();
                // By default, luck lasts as long as the target's remaining Zones time.
                int dur = zoneInst.m_19557_();

                try {
                    // The target's own JACKPOT time wins, else the caster's. For example, Zones
                    // 200 ticks with only the caster holding 600 ticks of JACKPOT gives 600.
                    if (jackpot != null && target.m_21023_(jackpot)) {
                        MobEffectInstance jackpotInst = target.m_21124_(jackpot);

                        if (jackpotInst != null) dur = jackpotInst.m_19557_();
                    } else if (jackpot != null && living.m_21023_(jackpot)) {
                        MobEffectInstance jackpotInst = living.m_21124_(jackpot);

                        if (jackpotInst != null) dur = jackpotInst.m_19557_();
                    }
                } catch (Throwable ignored) {
                }

                // The amplifier matches Zones, so a Zones amplifier of 2 gives luck amplifier 2.
                MobEffectInstance luckInst = new MobEffectInstance(
                        MobEffects.f_19621_,
                        dur,
                        amp,
                        zoneInst.m_19571_(),
                        false
                );

                try {
                    // Same reflective-then-direct order as invokeOriginalAddEffect, and the result
                    // is ignored.
                    var addMethod = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                    addMethod.setAccessible(true);
                    addMethod.invoke(target, luckInst);
                } catch (Exception ex) {
                    try {
                        target.m_7292_(luckInst);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }
}

/*
 * Handles effects added while a barrier is created. onExecuteHead and onExecuteReturn bracket a
 * creation call by setting and clearing a thread-local owner in CallerContext. Between them,
 * redirectAddEffectForDomainMaxDuration reads that owner to drop f_19597_ effects aimed at other
 * entities and rewrites DOMAIN_EXPANSION instances to the configured duration. It then applies the
 * result through addEffect. On success, and when the caster passes
 * HostPredicates.isPlayerTechnique with 29.0, an f_19621_ effect is spread to nearby entities
 * carrying ZONE. onExecuteReturn must follow each onExecuteHead on the same thread, or the owner
 * stays set for later unrelated calls on that thread.
 */
package com.jalvodex.handlers.domain;

import com.jalvodex.JalvoDexConfigs;
import com.jalvodex.utils.CallerContext;
import com.jalvodex.utils.HostPredicates;

import java.lang.reflect.Method;
import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class DomainBarrierEffectService {
    private DomainBarrierEffectService() {}

    /** Records the given entity as the current barrier owner for this thread. */
    public static void onExecuteHead(Entity entity) {
        CallerContext.DOMAIN_CREATE_BARRIER_OWNER.set(entity);
    }

    /** Clears the thread-local barrier owner. */
    public static void onExecuteReturn() {
        CallerContext.DOMAIN_CREATE_BARRIER_OWNER.remove();
    }

    /** Redirect for an addEffect call during barrier creation.
     * Applies the effect (Domain Expansion with the configured duration) and returns whether it was applied.
     * Slowness aimed at anyone other than the current barrier owner is skipped and reported as not applied.
     */
    public static boolean redirectAddEffectForDomainMaxDuration(LivingEntity living, MobEffectInstance instance) {
        try {
            MobEffectInstance toApply = instance;

            // Skip slowness for anyone other than the current barrier owner.
            try {
                // When no owner is recorded on this thread, the f_19597_ effect is applied to
                // anyone. The skip happens only when a recorded owner differs from the target.
                if (instance != null && instance.m_19544_() == MobEffects.f_19597_) {
                    Entity owner = CallerContext.DOMAIN_CREATE_BARRIER_OWNER.get();
                    if (owner != null && owner != living) {
                        return false;
                    }
                }
            } catch (Throwable ignored) {}

            try {
                MobEffect domain = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
                if (instance != null && instance.m_19544_() == domain) {
                    int configured = JalvoDexConfigs.DOMAIN_EXPANSION_DURATION_TICKS.get();
                    // Any negative configured value becomes -1, and zero or positive values are
                    // used as given. For example, -5 becomes -1 and 600 stays 600. The amplifier
                    // and the three boolean flags are copied from the incoming instance.
                    int duration = configured < 0 ? -1 : configured;
                    toApply = new MobEffectInstance(domain, duration, instance.m_19564_(), instance.m_19571_(), instance.m_19572_(), instance.m_19575_());
                }
            } catch (Throwable ignored) {}

            // If either rewrite step threw, toApply still holds the incoming instance, so it is
            // applied unchanged.
            boolean applied = invokeOriginalAddEffect(living, toApply);
            try {
                postApplyHakariLuckIfNeeded(living, toApply, applied);
            } catch (Throwable ignored) {}
            return applied;
        } catch (Throwable t) {
            // Reached only if something outside the inner handlers threw. It applies the incoming
            // instance without any rewrite.
            return invokeOriginalAddEffect(living, instance);
        }
    }

    /**
     * Calls addEffect by name through reflection and falls back to m_7292_. The result is false
     * when the call reports false or when both paths throw.
     */
    private static boolean invokeOriginalAddEffect(LivingEntity living, MobEffectInstance instance) {
        try {
            Method addEffectMethod = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
            addEffectMethod.setAccessible(true);
            return (boolean) addEffectMethod.invoke(living, instance);
        } catch (Exception e) {
            try { return living.m_7292_(instance); } catch (Throwable t) { return false; }
        }
    }

    private static void postApplyHakariLuckIfNeeded(LivingEntity living, MobEffectInstance instance, boolean applied) {
        MobEffect domain = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
        MobEffect zone = JujutsucraftModMobEffects.ZONE.get();
        MobEffect jackpot = JujutsucraftModMobEffects.JACKPOT.get();

        // Nothing spreads unless the DOMAIN_EXPANSION instance was applied and ZONE resolved to a
        // non-null effect.
        if (!applied || instance == null || instance.m_19544_() != domain || zone == null) return;

        boolean isHakari = HostPredicates.isPlayerTechnique(living, 29.0);

        if (!isHakari) return;

        double radius = 64.0;

        // Collects every LivingEntity found by m_6443_ in the area built from the caster's
        // m_20191_ with radius 64 whose predicate sees ZONE. A predicate that throws excludes that
        // entity.
        List<LivingEntity> list = living.m_9236_().m_6443_(LivingEntity.class,
                living.m_20191_().m_82400_(radius), candidate -> {
            try { return candidate.m_21023_(zone); } catch (Throwable ig) { return false; }
        });

        for (LivingEntity target : list) {
            try {
                MobEffectInstance zoneInst = target.m_21124_(zone);
                if (zoneInst == null) continue;
                int amp = zoneInst.m_19564_();
                // The target's own JACKPOT duration wins first, then the caster's, and otherwise
                // ZONE's own duration is kept. For example, ZONE at 200 on the target with JACKPOT
                // at 600 only on the caster gives 600.
                int dur = zoneInst.m_19557_();

                try {
                    if (jackpot != null && target.m_21023_(jackpot)) {
                        MobEffectInstance jp = target.m_21124_(jackpot);
                        if (jp != null) dur = jp.m_19557_();
                    } else if (jackpot != null && living.m_21023_(jackpot)) {
                        MobEffectInstance jp = living.m_21124_(jackpot);
                        if (jp != null) dur = jp.m_19557_();
                    }
                } catch (Throwable ig) {}

                // Uses ZONE's amplifier and its m_19571_ flag, with false as the last argument. A
                // failure on one target is swallowed, so the loop goes on to the rest.
                MobEffectInstance luckInst = new MobEffectInstance(MobEffects.f_19621_, dur, amp, zoneInst.m_19571_(), false);
                try {
                    Method addEffectMethod = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                    addEffectMethod.setAccessible(true);
                    addEffectMethod.invoke(target, luckInst);
                } catch (Exception ex) {
                    try { target.m_7292_(luckInst); } catch (Throwable ignored) {}
                }
            } catch (Throwable ignored) {}
        }
    }
}

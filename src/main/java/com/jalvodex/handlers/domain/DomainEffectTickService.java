/*
 * Stores a start tick under jt_domain_start_tick in an entity's persistent data. It uses that tick
 * to turn a DOMAIN_EXPANSION instance with negative duration into a copy whose duration is the
 * ticks elapsed since the start. markDomainStart writes the value, and
 * wrapDomainDurationIfInfinite reads it, replacing stored values that are not positive or lie in
 * the future. Without a prior mark, the first wrap therefore returns duration 0. Both methods log
 * failures only when debug is enabled and never throw.
 */
package com.jalvodex.handlers.domain;

import com.jalvodex.JalvoDexConfigs;
import com.jalvodex.JalvoDexConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class DomainEffectTickService {
    private static final String DOMAIN_START_TICK_KEY = "jt_domain_start_tick";

    private DomainEffectTickService() {}

    /** Record or update the domain start tick for a living entity. */
    public static void markDomainStart(LivingEntity living) {
        if (living == null) return;
        try {
            Level level = living.m_9236_();
            long now = level.m_46467_();
            // Overwrites any earlier start, so calling this again restarts the elapsed count.
            living.getPersistentData().m_128356_(DOMAIN_START_TICK_KEY, now);
        } catch (Exception e) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get())
                JalvoDexConstants.LOGGER.debug("DomainEffectTickService.markDomainStart failed", e);
        }
    }

    /**
     * If the provided MobEffectInstance is the Domain Expansion effect and it is infinite
     * (duration < 0), return a computed MobEffectInstance that includes a duration equal
     * to now - start_tick (clamped). Otherwise return the original instance.
     */
    public static MobEffectInstance wrapDomainDurationIfInfinite(LivingEntity living, MobEffect effect, MobEffectInstance instance) {
        if (living == null || instance == null || effect == null) return instance;
        try {
            MobEffect domain = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
            if (effect != domain) return instance;

            int duration = instance.m_19557_();
            // Non-negative durations, and effects other than DOMAIN_EXPANSION, are returned as the
            // same instance.
            if (duration >= 0) return instance; // not infinite

            long start = living.getPersistentData().m_128454_(DOMAIN_START_TICK_KEY);
            long now = living.m_9236_().m_46467_();
            // A stored value of zero or less, or one later than now, is replaced with now and
            // written back. That call then yields duration 0.
            if (start <= 0L || now < start) {
                start = now;
                living.getPersistentData().m_128356_(DOMAIN_START_TICK_KEY, now);
            }

            long elapsed = now - start;
            // For example, start 1000 and now 1250 give 250. The value is clamped to the int range
            // before the cast so a very long gap cannot wrap negative.
            int computed = (int) Math.max(0L, Math.min(Integer.MAX_VALUE, elapsed));

            // Builds a new instance, so the caller's instance keeps its negative duration. The
            // amplifier and the three flags are copied.
            return new MobEffectInstance(effect, computed, instance.m_19564_(), instance.m_19571_(), instance.m_19572_(), instance.m_19575_());
        } catch (Exception e) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get())
                JalvoDexConstants.LOGGER.debug("DomainEffectTickService.wrapDomainDurationIfInfinite failed", e);
        }
        return instance;
    }
}

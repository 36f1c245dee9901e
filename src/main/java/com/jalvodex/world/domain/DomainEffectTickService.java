package com.jalvodex.world.domain;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Tracks how long an entity has held Domain Expansion:
 * - the start game time is stored in the entity's persistent data
 * - the elapsed tick count is computed from it on demand
 * - a Domain Expansion effect instance can be rebuilt with the elapsed ticks as its duration
 */
public final class DomainEffectTickService {

    private DomainEffectTickService() {
    }

    /**
     * Records the current game time as the start and resets the cached elapsed count to 0. A null
     * entity is ignored, and any failure is swallowed and logged only when debug is enabled.
     */
    public static void markDomainStart(LivingEntity living) {
        if (living == null) return;
        try {
            Level level = living.m_9236_();
            long now = level.m_46467_();
            living.getPersistentData().m_128356_("jjt_domain_start_tick", now);
            living.getPersistentData().m_128405_("jjt_domain_elapsed_tick", 0);
        } catch (Exception e) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("DomainEffectTickService.markDomainStart failed", e);
            }
        }
    }

    /**
     * Only Domain Expansion is rebuilt, with its duration replaced by the ticks elapsed since the
     * start. Amplifier, ambient, particle and icon flags are copied from the incoming instance.
     * Null inputs, other effects or any failure return the incoming instance unchanged.
     */
    public static MobEffectInstance wrapDomainDurationWithElapsed(LivingEntity living, MobEffect effect, MobEffectInstance incoming) {
        if (living == null || incoming == null || effect == null) {
            return incoming;
        }
        try {
            MobEffect domain = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
            if (effect != domain) {
                return incoming;
            }

            int elapsed = getDomainElapsedTicks(living);
            return new MobEffectInstance(effect, elapsed, incoming.m_19564_(), incoming.m_19571_(), incoming.m_19572_(), incoming.m_19575_());
        } catch (Exception e) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("DomainEffectTickService.wrapDomainDurationWithElapsed failed", e);
            }
            return incoming;
        }
    }

    /** As in handlers/domain: only an infinite (negative) duration is replaced by the elapsed ticks. */
    public static MobEffectInstance wrapDomainDurationIfInfinite(LivingEntity living, MobEffect effect, MobEffectInstance instance) {
        return instance != null && instance.m_19557_() < 0 ? wrapDomainDurationWithElapsed(living, effect, instance) : instance;
    }

    /**
     * Computes now minus the stored start, caches it under jjt_domain_elapsed_tick and returns it.
     * A null entity or a failure returns 0.
     */
    public static int getDomainElapsedTicks(LivingEntity living) {
        if (living == null) return 0;
        try {
            Level level = living.m_9236_();
            long now = level.m_46467_();
            long start = living.getPersistentData().m_128454_("jjt_domain_start_tick");
            // A missing key reads as 0, and a start later than now cannot be valid, so both
            // restart the count at now and make this call return 0.
            if (start <= 0L || start > now) {
                // Fallback for mobs/entities that did not go through the normal domain path.
                start = now;
                living.getPersistentData().m_128356_("jjt_domain_start_tick", start);
            }
            long elapsed = Math.max(0L, now - start);
            // Clamped so very long holds cannot overflow the int duration; elapsed is already at
            // least 0.
            int clamped = (int) Math.min(Integer.MAX_VALUE, elapsed);
            living.getPersistentData().m_128405_("jjt_domain_elapsed_tick", clamped);
            return clamped;
        } catch (Exception e) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("DomainEffectTickService.getDomainElapsedTicks failed", e);
            }
            return 0;
        }
    }
}

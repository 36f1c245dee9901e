/*
 * Cancels nearby domains when a domain attempt begins, only server-side and only with the hardmode
 * game rule on. Every other living entity flagged with flag_domain inside the domain radius of the
 * attempter gets a one-tick Cursed Technique effect. The radius comes from the mod config when
 * positive, otherwise from the world's map variables.
 */
package com.jalvodex.world.domain;

import java.util.List;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.init.JalvoDexGameRules;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Hardmode-only Domain Counter System.
 *
 * When an entity attempts a domain and another entity with {@code flag_domain} is within the domain radius,
 * that other entity's domain is cancelled instantly via a short Cursed Technique effect.
 */
public final class DomainHardmodeCounterDomainService {

    private static final String FLAG_DOMAIN_KEY = "flag_domain";
    /**
     * One tick at amplifier 0, with the ambient and visible flags off, is enough for the cancel.
     */
    private static final int CANCEL_DURATION_TICKS = 1;

    private DomainHardmodeCounterDomainService() {
    }

    public static void onDomainAttemptStarted(Entity attempter) {
        if (!(attempter instanceof LivingEntity attempterLiving)) {
            return;
        }
        Level level = attempterLiving.m_9236_();
        // Client-side levels return here, so only the server applies the cancel effect.
        if (level == null || level.m_5776_()) {
            return;
        }
        if (!isHardmodeEnabled(level)) {
            return;
        }

        MobEffect cursedTech = JujutsucraftModMobEffects.CURSED_TECHNIQUE.get();
        if (cursedTech == null) {
            return;
        }

        // A radius of zero or less means no radius could be found, and nothing is cancelled.
        double radius = resolveDomainExpansionRadius(level);
        if (radius <= 0.0D) {
            return;
        }

        Vec3 center = attempterLiving.m_20182_();
        // The inflated box is a cube whose corners lie beyond the radius; the squared-distance
        // check below trims it to a sphere.
        AABB bbox = new AABB(center, center).m_82400_(radius);
        List<LivingEntity> nearby = level.m_45976_(LivingEntity.class, bbox);
        for (LivingEntity other : nearby) {
            if (other == attempterLiving) continue;
            if (!other.getPersistentData().m_128471_(FLAG_DOMAIN_KEY)) continue;
            // Comparing squares avoids a square root: with radius 8, an entity 9 blocks away gives
            // 81 > 64 and is skipped.
            if (other.m_20280_(attempterLiving) > radius * radius) continue;

            // Cancel the other entity's domain immediately
            other.m_7292_(new MobEffectInstance(cursedTech, CANCEL_DURATION_TICKS, 0, false, false));
        }
    }

    private static boolean isHardmodeEnabled(Level level) {
        try {
            if (JalvoDexGameRules.HARDMODE == null) return false;
            return level.m_46469_().m_46207_(JalvoDexGameRules.HARDMODE);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static double resolveDomainExpansionRadius(Level level) {
        // A non-positive or failing config value falls through to the map variables; if that
        // lookup also fails, the radius is 0.
        double cfg = 0.0D;
        try {
            cfg = JalvoDexConfigs.getDomainExpansionRadius();
            if (cfg > 0.0D) return cfg;
        } catch (Throwable ignored) {
        }
        try {
            return JujutsucraftModVariables.MapVariables.get(level).DomainExpansionRadius;
        } catch (Throwable ignored) {
            return 0.0D;
        }
    }
}

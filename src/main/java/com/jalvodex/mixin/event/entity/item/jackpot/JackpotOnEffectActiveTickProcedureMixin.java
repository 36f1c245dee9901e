/*
 * Changes what Jackpot does on each active tick, through one head injection and three redirects
 * inside JackpotOnEffectActiveTickProcedure.execute. Before the procedure body runs, Brain Damage
 * on the entity is shortened. Reverse Cursed Technique instances the procedure adds are rebuilt
 * with Zone's amplifier, and every other effect is added unchanged through MobEffectCallUtils.
 * Calls to the "started" procedure are dropped, and green particles spawned for players take the
 * energy color from ReturnEnergyColorProcedure.
 */
package com.jalvodex.mixin.event.entity.item.jackpot;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;
import com.jalvodex.system.util.MobEffectCallUtils;

import java.util.function.Supplier;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.mcreator.jujutsucraft.procedures.JackpotOnEffectActiveTickProcedure;
import net.mcreator.jujutsucraft.procedures.ReturnEnergyColorProcedure;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Jackpot tick adjustments:
 * 1) Brain Damage is shortened by 40 ticks on every tick
 * 2) Reverse Cursed Technique takes Zone's amplifier
 * 3) The "started" particle burst is not repeated every tick
 * 4) Green cursed-energy particles take the player's energy color
 */
@Mixin(value = JackpotOnEffectActiveTickProcedure.class, priority = 1000)
public class JackpotOnEffectActiveTickProcedureMixin {

    /**
     * Runs at HEAD, before the procedure body, so each Jackpot tick shortens Brain Damage once,
     * whatever the body does afterwards.
     */
    @Inject(method = "execute", at = @At("HEAD"), remap = false)
    private static void jjt$reduceBrainDamage(LevelAccessor level, Entity entity, CallbackInfo ci) {
        if (!(entity instanceof LivingEntity living)) {
            return;
        }
        try {
            // If the effect is missing or not registered, the method returns early and the entity
            // is left alone.
            MobEffect brainDamage = JujutsucraftModMobEffects.BRAIN_DAMAGE.get();
            if (brainDamage == null || !living.m_21023_(brainDamage)) {
                return;
            }

            MobEffectInstance inst = living.m_21124_(brainDamage);
            if (inst == null) {
                return;
            }

            // For example, 100 remaining ticks become 60, while 30 becomes -10, so the effect is
            // removed and not re-added.
            int remaining = inst.m_19557_() - 40;
            // The effect is removed before re-adding because vanilla merging would keep the longer
            // existing duration if a shorter instance of the same amplifier were simply added.
            living.m_21195_(brainDamage);
            if (remaining > 0) {
                // The copy keeps the amplifier, ambient, visible and icon flags, so only the
                // duration changes.
                living.m_7292_(new MobEffectInstance(
                    brainDamage,
                    remaining,
                    inst.m_19564_(),
                    inst.m_19571_(),
                    inst.m_19572_(),
                    inst.m_19575_()
                ));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reverse Cursed Technique added by Jackpot gets Zone's amplifier (0 without Zone).
     * Other effects are added unchanged.
     */
    @Redirect(
        method = "execute",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"),
        remap = false
    )
    private static boolean jjt$redirectAddEffect(LivingEntity livingEntity, MobEffectInstance effectInstance) {
        // The fallback is built before the try block so that the catch path can still add the
        // original instance unchanged.
        final Supplier<Boolean> callOriginal = () -> {
            return MobEffectCallUtils.addEffect(livingEntity, effectInstance);
        };

        try {
            // A null entity or instance returns false, and nothing is added.
            if (livingEntity == null || effectInstance == null) {
                return false;
            }

            MobEffect reverse = JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get();
            // Instances are matched by effect identity; every other effect skips this branch and
            // reaches the fallback below.
            if (reverse != null && effectInstance.m_19544_() == reverse) {
                MobEffect zone = JujutsucraftModMobEffects.ZONE.get();
                // Zone's amplifier defaults to 0 when Zone is absent, so a Reverse instance the
                // procedure built at, for example, amplifier 3 is added at amplifier 0.
                int zoneAmplifier = 0;
                if (zone != null) {
                    MobEffectInstance zoneInst = livingEntity.m_21124_(zone);
                    if (zoneInst != null) {
                        zoneAmplifier = zoneInst.m_19564_();
                    }
                }

                // Reverse takes Zone's amplifier (e.g. Zone II -> Reverse II).
                // This constructor drops the icon flag, leaving it at the constructor's default.
                MobEffectInstance newInst = new MobEffectInstance(
                    effectInstance.m_19544_(),
                    effectInstance.m_19557_(),
                    zoneAmplifier,
                    effectInstance.m_19571_(),
                    effectInstance.m_19572_()
                );

                // The rebuilt instance goes through the same helper as the fallback, so both paths
                // add effects the same way.
                return MobEffectCallUtils.addEffect(livingEntity, newInst);
            }
        } catch (Throwable t) {
            // With debug enabled the full stack trace is logged; otherwise a warning logs only the
            // exception class name.
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("JackpotOnEffectActiveTickProcedureMixin: redirectAddEffect failed", t);
            } else {
                JalvoDexConstants.LOGGER.warn("JackpotOnEffectActiveTickProcedureMixin: redirectAddEffect failed: {}", t.getClass().getSimpleName());
            }
        }
        // This line is reached by non-Reverse effects and after any caught failure, in both cases
        // adding the instance exactly as the procedure built it.
        return callOriginal.get();
    }

    /**
     * Every call to the started procedure from this tick handler does nothing, so none of its
     * work, including its particle burst, runs again on each tick.
     */
    @Redirect(
        method = "execute",
        at = @At(value = "INVOKE", target = "Lnet/mcreator/jujutsucraft/procedures/JackpotEffectStartedappliedProcedure;execute(Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/world/entity/Entity;)V"),
        remap = false,
        require = 0
    )
    private static void jjt$skipRepeatedParticleBurst(LevelAccessor level, Entity entity) {
        // no-op
    }

    @Redirect(
        method = "execute",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;m_8767_(Lnet/minecraft/core/particles/ParticleOptions;DDDIDDDD)I"),
        remap = false,
        require = 0
    )
    private static int jjt$replacePerTickParticleColor(
        ServerLevel level,
        ParticleOptions particle,
        double x,
        double y,
        double z,
        int count,
        double dx,
        double dy,
        double dz,
        double speed,
        LevelAccessor world,
        Entity entity
    ) {
        ParticleOptions resolvedParticle = particle;
        try {
            SimpleParticleType green = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_GREEN.get();
            // This uses the same color mapping as the started procedure: 1 blue, 2 orange, 3 red,
            // 5 purple, and other values green. Only green particles on a player change.
            if (particle == green && entity instanceof Player) {
                double power = ReturnEnergyColorProcedure.execute(entity);
                if (power == 1) {
                    resolvedParticle = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_BLUE.get();
                } else if (power == 2) {
                    resolvedParticle = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_ORANGE.get();
                } else if (power == 3) {
                    resolvedParticle = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_RED.get();
                } else if (power == 5) {
                    resolvedParticle = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_PURPLE.get();
                } else {
                    resolvedParticle = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_GREEN.get();
                }
            }
        } catch (Throwable ignored) {
        }

        // Any throwable during the lookup leaves the original particle in place, so the tick's
        // particles always spawn with unchanged position, count and speed.
        return level.m_8767_(resolvedParticle, x, y, z, count, dx, dy, dz, speed);
    }
}

/*
 * Controls whether a per-tick procedure runs for a player, and changes the effect instances it
 * adds. The HEAD injection lets the procedure run for non-players and for players with
 * FlagSixEyes. It also lets it run for a player whose primary technique equals 2.0, or whose
 * second technique equals 2.0 when SecondTechnique is set, while both the PRESS_Z and infinity
 * persistent flags are true. Every other player has the call cancelled. In a run that goes ahead,
 * each add-effect call goes through the redirect, which rebuilds only the Infinity effect
 * instance.
 */
package com.jalvodex.mixins.entity;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.WhenPlayerActiveTickInfinityProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = WhenPlayerActiveTickInfinityProcedure.class, remap = false)
public class WhenPlayerActiveTickInfinityProcedureMixin {

    /**
     * Runs before the procedure body: returning lets the procedure run, while ci.cancel() skips it
     * for this tick.
     */
    @Inject(method = "execute(Lnet/minecraft/world/entity/Entity;)V", at = @At("HEAD"), cancellable = true, remap = false)
    private static void beforeExecute(Entity entity, CallbackInfo ci) {
        try {
            if (!(entity instanceof Player p)) return;
            try {
                // When the capability is absent, a new default PlayerVariables is read instead, so
                // the checks below still run rather than throwing.
                JujutsucraftModVariables.PlayerVariables pv = p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables());
                if (pv.FlagSixEyes) return;
                // && binds tighter than ||, so this reads as primary == 2.0, or SecondTechnique
                // together with second == 2.0. The comparison is exact, so 2.0000001 does not
                // match. Example: primary 2.0 with PRESS_Z true but infinity false reaches the
                // cancel below.
                boolean isGojo = Double.compare(pv.PlayerCurseTechnique, 2.0) == 0 || pv.SecondTechnique && Double.compare(pv.PlayerCurseTechnique2, 2.0) == 0;
                boolean pressingMainSkill = p.getPersistentData().m_128471_("PRESS_Z");
                boolean infinityEnabled = p.getPersistentData().m_128471_("infinity");
                if (isGojo && pressingMainSkill && infinityEnabled) {
                    return;
                } else {
                    ci.cancel();
                }
            } catch (Throwable t) {
                // A failure in the capability block is logged and not followed by cancel, so the
                // procedure still runs. The stack trace is logged only with debug enabled;
                // otherwise only the exception class name is logged.
                if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                    JalvoDexConstants.LOGGER.debug("WhenPlayerActiveTickInfinityProcedureMixin: capability check failed", t);
                } else {
                    JalvoDexConstants.LOGGER.warn("WhenPlayerActiveTickInfinityProcedureMixin: capability check failed: {}", t.getClass().getSimpleName());
                }
            }
        } catch (Throwable t) {
            // Anything thrown outside the capability block uses the same logging split, and again
            // the call is not cancelled.
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("WhenPlayerActiveTickInfinityProcedureMixin: beforeExecute outer failed", t);
            } else {
                JalvoDexConstants.LOGGER.warn("WhenPlayerActiveTickInfinityProcedureMixin: beforeExecute outer failed: {}", t.getClass().getSimpleName());
            }
        }
    }

    /**
     * Replaces every m_7292_ call inside execute. require = 0 lets loading go on without error if
     * no such call is found.
     */
    @Redirect(method = "execute(Lnet/minecraft/world/entity/Entity;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"), remap = false, require = 0)
    private static boolean redirectAddEffectForInfinity(LivingEntity living, MobEffectInstance instance) {
        try {
            if (instance != null) {
                MobEffect effect = instance.m_19544_();
                // Only the Infinity effect is rebuilt; other effects and a null instance fall
                // through to the plain call at the end.
                if (effect == JujutsucraftModMobEffects.INFINITY_EFFECT.get()) {
                    int dur = instance.m_19557_();
                    int amp = instance.m_19564_();
                    boolean ambient = instance.m_19571_();
                    try {
                        // The six-argument form copies duration, amplifier and ambient from the
                        // original and passes false for the last two flags, so the re-added effect
                        // differs only in those two.
                        Constructor<?> ctor = MobEffectInstance.class.getDeclaredConstructor(MobEffect.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE);
                        ctor.setAccessible(true);
                        Object newInst = ctor.newInstance(effect, dur, amp, ambient, false, false);
                        Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                        m.setAccessible(true);
                        return (Boolean)m.invoke(living, newInst);
                    } catch (NoSuchMethodException noCtor) {
                        // Without that constructor, the five-argument one is used. Then any
                        // boolean field whose lowercased name contains visible, particles or
                        // showicon is forced to false. A failure in that scan is ignored, and the
                        // replacement is still added.
                        MobEffectInstance replacement = new MobEffectInstance(effect, dur, amp, ambient, false);
                        try {
                            for (Field f : MobEffectInstance.class.getDeclaredFields()) {
                                f.setAccessible(true);
                                String n = f.getName().toLowerCase();
                                if ((n.contains("visible") || n.contains("particles") || n.contains("showicon")) && f.getType() == Boolean.TYPE) {
                                    f.setBoolean(replacement, false);
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                        try {
                            Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                            m.setAccessible(true);
                            return (Boolean)m.invoke(living, replacement);
                        } catch (Exception e) {
                            // If the reflective lookup or invoke fails, the replacement is added
                            // with the direct call.
                            return living.m_7292_(replacement);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // Reached for non-Infinity effects, and when rebuilding the Infinity instance threw
        // anything other than NoSuchMethodException; the original instance is then added
        // unchanged.
        try {
            Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
            m.setAccessible(true);
            return (Boolean)m.invoke(living, instance);
        } catch (Exception e) {
            // A null instance returns false instead of being passed to the direct call.
            if (instance == null) {
                return false;
            } else {
                return living.m_7292_(instance);
            }
        }
    }
}

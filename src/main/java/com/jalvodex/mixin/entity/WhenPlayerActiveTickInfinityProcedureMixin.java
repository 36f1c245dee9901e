/*
 * Limits the per-tick Infinity procedure for players and hides the visuals of the Infinity effect
 * it applies. A head injection decides whether execute runs at all. Non-players pass; players pass
 * only with FlagSixEyes, or with technique value 2 plus PRESS_Z and infinity set, and any other
 * player is cancelled. An optional redirect then swaps an INFINITY_EFFECT instance for a copy with
 * its display booleans cleared. Every other instance, and every failure, reaches the original
 * m_7292_ path unchanged.
 */
package com.jalvodex.mixin.entity;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.WhenPlayerActiveTickInfinityProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into
 * `net.mcreator.jujutsucraft.procedures.WhenPlayerActiveTickInfinityProcedure`.
 *
 * Cancel the procedure for players unless they have Six Eyes or are Gojo actively using Infinity,
 * and modify effect instances to avoid the visual icon when applying INFINITY_EFFECT.
 */
@Mixin(value = WhenPlayerActiveTickInfinityProcedure.class, remap = false)
public class WhenPlayerActiveTickInfinityProcedureMixin {

    /**
     * Inject at the head so we can cancel the method for players without FlagSixEyes,
     * unless a Gojo player is pressing Z with Infinity enabled.
     */
    @Inject(method = "execute(Lnet/minecraft/world/entity/Entity;)V", at = @At("HEAD"), cancellable = true,
            remap = false)
    @Unique
    private static void beforeExecute(Entity entity, CallbackInfo ci) {
        // Cancelling through ci stops the rest of execute, including the redirected effect call
        // below.
        WhenPlayerActiveTickInfinityProcedureHookService.beforeExecute(entity, ci);
    }

    /**
     * Redirect the `entity.addEffect(...)` call. If it's
     * the INFINITY_EFFECT, try to clone it with visibility/particles disabled.
     */
    @Redirect(method = "execute(Lnet/minecraft/world/entity/Entity;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"),
        // Optional: do not fail if not applied
        remap = false, require = 0)
    @Unique
    private static boolean redirectAddEffectForInfinity(LivingEntity living, MobEffectInstance instance) {
        // require = 0 lets the mixin apply even when execute contains no matching call.
        return WhenPlayerActiveTickInfinityProcedureHookService.redirectAddEffectForInfinity(living, instance);
    }


    private static final class WhenPlayerActiveTickInfinityProcedureHookService {
        public static void beforeExecute(Entity entity, CallbackInfo ci) {
        try {
            if (!(entity instanceof Player p)) return;

            try {
                // A missing capability falls back to a freshly constructed PlayerVariables, so the
                // checks below read its initial field values.
                JujutsucraftModVariables.PlayerVariables pv = p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables());
                if (pv.FlagSixEyes) return;

                // Allow Infinity to run for main-skill Gojo on Z.
                boolean isGojo = Double.compare(pv.PlayerCurseTechnique, 2) == 0
                        || (pv.SecondTechnique && Double.compare(pv.PlayerCurseTechnique2, 2) == 0);
                boolean pressingMainSkill = p.getPersistentData().m_128471_("PRESS_Z");
                boolean infinityEnabled = p.getPersistentData().m_128471_("infinity");
                // Double.compare matches exactly: 2.0 in PlayerCurseTechnique, or in
                // PlayerCurseTechnique2 with SecondTechnique set, qualifies, while 2.5 does not.
                // isGojo, PRESS_Z and infinity must all be true for execute to run.
                if (isGojo && pressingMainSkill && infinityEnabled) return;

                ci.cancel();
            } catch (Throwable t) {
                // A failure here is logged and ci stays uncancelled, so execute runs as if
                // unmodified. Debug mode logs the full trace; otherwise only the exception's
                // simple class name is logged.
                if (JalvoDexConfigs.ENABLE_DEBUG.get()) JalvoDexConstants.LOGGER.debug("WhenPlayerActiveTickInfinityProcedureMixin: capability check failed", t);
                else JalvoDexConstants.LOGGER.warn("WhenPlayerActiveTickInfinityProcedureMixin: capability check failed: {}", t.getClass().getSimpleName());
            }
        } catch (Throwable t) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) JalvoDexConstants.LOGGER.debug("WhenPlayerActiveTickInfinityProcedureMixin: beforeExecute outer failed", t);
            else JalvoDexConstants.LOGGER.warn("WhenPlayerActiveTickInfinityProcedureMixin: beforeExecute outer failed: {}", t.getClass().getSimpleName());
        }
    }

        /**
         * Only the identity of the m_19544_ value decides. The copy keeps the original's m_19557_,
         * m_19564_ and m_19571_ values.
         */
        public static boolean redirectAddEffectForInfinity(LivingEntity living, MobEffectInstance instance) {
        try {
            if (instance != null) {
                MobEffect effect = instance.m_19544_();
                if (effect == JujutsucraftModMobEffects.INFINITY_EFFECT.get()) {
                    // Try to create a replacement instance without visible icon.
                    int dur = instance.m_19557_();
                    int amp = instance.m_19564_();
                    boolean ambient = instance.m_19571_();

                    // Attempt constructor with explicit boolean args: (MobEffect, int, int, boolean, boolean, boolean)
                    try {
                        // Tries a six-argument constructor with its last two booleans false. A
                        // NoSuchMethodException from either this lookup or the addEffect lookup
                        // below goes to the field-patching branch. Any other throwable goes to the
                        // unchanged fallback at the end.
                        Constructor<?> ctor = MobEffectInstance.class.getDeclaredConstructor(MobEffect.class, int.class, int.class, boolean.class, boolean.class, boolean.class);
                        ctor.setAccessible(true);
                        Object newInst = ctor.newInstance(effect, dur, amp, ambient, false, false);

                        java.lang.reflect.Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                        m.setAccessible(true);
                        return (boolean) m.invoke(living, newInst);
                    } catch (NoSuchMethodException e) {
                        // Fallback to standard constructor, then reflectively set boolean fields to hide visuals
                        MobEffectInstance replacement = new MobEffectInstance(effect, dur, amp, ambient, false);
                        try {
                            // On the five-argument copy, whose fifth argument is already false,
                            // every boolean field whose lowercased name contains visible,
                            // particles or showicon is set to false. Errors while patching are
                            // ignored and the copy is still applied.
                            for (Field f : MobEffectInstance.class.getDeclaredFields()) {
                                f.setAccessible(true);
                                String n = f.getName().toLowerCase();
                                if ((n.contains("visible") || n.contains("particles") || n.contains("showicon")) && f.getType() == boolean.class) {
                                    f.setBoolean(replacement, false);
                                }
                            }
                        } catch (Throwable ignored) {
                        }

                        try {
                            java.lang.reflect.Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                            m.setAccessible(true);
                            return (boolean) m.invoke(living, replacement);
                        } catch (Exception ex) {
                            return living.m_7292_(replacement);
                        }
                    } catch (Throwable ignored) {
                        // fallthrough to original behavior
                    }
                }
            }
        } catch (Throwable ignored) {
            // swallow to preserve original behavior
        }

        // Default fallback: call original addEffect
        try {
            java.lang.reflect.Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
            m.setAccessible(true);
            return (boolean) m.invoke(living, instance);
        } catch (Exception e) {
            // A null instance returns false here instead of being passed to m_7292_.
            if (instance == null) return false;
            return living.m_7292_(instance);
        }
    }

    }

}

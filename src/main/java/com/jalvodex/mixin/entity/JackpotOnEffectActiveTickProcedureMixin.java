/*
 * Rewrites the reverse-cursed-technique effect that the jackpot tick procedure applies, so that
 * its amplifier follows the entity's current ZONE effect when JACKPOT_RCT_SCALES_WITH_ZONE is on.
 * The redirected m_7292_ call in execute goes through a local callOriginal supplier for every case
 * the rule does not cover. Other effects, a disabled config and any failure therefore all apply
 * the instance unchanged.
 */
package com.jalvodex.mixin.entity;

import com.jalvodex.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.JackpotOnEffectActiveTickProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Mixin into `net.mcreator.jujutsucraft.procedures.JackpotOnEffectActiveTickProcedure`.
 * This is used to redirect addEffect() calls that add REVERSE_CURSED_TECHNIQUE and instead
 * use the amplifier of the entity's current Zone effect.
 * 
 */
@Mixin(value = JackpotOnEffectActiveTickProcedure.class, priority = 1000)
public class JackpotOnEffectActiveTickProcedureMixin {

    @Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"), remap = false)
    private static boolean jjt$redirectAddEffect(net.minecraft.world.entity.LivingEntity living, MobEffectInstance instance) {
        // Applies the untouched instance by reflectively looking up a public method named
        // addEffect. If the lookup or the invocation throws, it calls m_7292_ directly instead,
        // and its boolean result becomes the redirect's result.
        java.util.function.Supplier<Boolean> callOriginal = () -> {
            try {
                java.lang.reflect.Method m1 = net.minecraft.world.entity.LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                m1.setAccessible(true);
                return (boolean) m1.invoke(living, instance);
            } catch (Exception e1) {
                return living.m_7292_(instance);
            }
        };

        try {
            if (!JalvoDexConfigs.JACKPOT_RCT_SCALES_WITH_ZONE.get()) {
                return callOriginal.get();
            }

            // This check is reached only with the config on, so with it off a null entity or
            // instance still goes to callOriginal. Here it returns false without applying
            // anything.
            if (living == null || instance == null) {
                return false;
            }

            MobEffect reverse = JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get();
            if (reverse != null && instance.m_19544_() == reverse) {
                MobEffect zone = JujutsucraftModMobEffects.ZONE.get();
                // Stays 0 when ZONE is unregistered or the entity lacks it. For example, an RCT
                // instance with amplifier 3 is re-applied at amplifier 0 when no ZONE is active,
                // and at 2 when ZONE has amplifier 2. The remaining constructor arguments are
                // copied from the original.
                int zoneAmp = 0;
                if (zone != null) {
                    MobEffectInstance zoneInst = living.m_21124_(zone);
                    if (zoneInst != null) {
                        zoneAmp = zoneInst.m_19564_();
                    }
                }

                MobEffectInstance adjusted = new MobEffectInstance(instance.m_19544_(), instance.m_19557_(), zoneAmp, instance.m_19571_(), instance.m_19572_());
                try {
                    java.lang.reflect.Method m = net.minecraft.world.entity.LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                    m.setAccessible(true);
                    return (boolean) m.invoke(living, adjusted);
                } catch (Exception e) {
                    return living.m_7292_(adjusted);
                }
            }
        } catch (Throwable t) {
            // Any throwable is logged, with the full trace only when debug is on and otherwise
            // just the exception's simple class name. Control then falls to the unchanged
            // application below.
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("JackpotOnEffectActiveTickProcedureMixin: redirectAddEffect failed", t);
            } else {
                JalvoDexConstants.LOGGER.warn("JackpotOnEffectActiveTickProcedureMixin: redirectAddEffect failed: {}", t.getClass().getSimpleName());
            }
        }

        return callOriginal.get();
    }

}

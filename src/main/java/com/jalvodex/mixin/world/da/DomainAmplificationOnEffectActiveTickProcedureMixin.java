/*
 * Adjusts DomainAmplificationOnEffectActiveTickProcedure.execute in two ways. Each 2.0 double
 * constant in it reads as 1.0. Each call to m_7292_ on a LivingEntity is routed through a nested
 * helper, which drops any UNSTABLE effect instance and forwards the rest to
 * MobEffectCallUtils.addEffect. The helper's boolean result takes the place of the original call's
 * result.
 */
package com.jalvodex.mixin.world.da;

import com.jalvodex.system.util.MobEffectCallUtils;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.DomainAmplificationOnEffectActiveTickProcedure;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = DomainAmplificationOnEffectActiveTickProcedure.class, priority = 1000)
public class DomainAmplificationOnEffectActiveTickProcedureMixin {

    /**
     * require = 0 lets the mixin load even if execute holds no 2.0 constant, and with no ordinal
     * given, every 2.0 in the method is replaced, not just the first.
     */
    @ModifyConstant(
            method = "execute",
            constant = @Constant(doubleValue = 2.0),
            remap = false,
            require = 0
    )
    private static double jjt$alignDaCeCostWithDomainMaintenance(double original) {
        // Replaces the 2.0 constant in the DA tick procedure with 1.0.
        return 1.0;
    }

    /**
     * As a Redirect, the original m_7292_ call never runs at these sites; whatever the helper
     * returns is what the procedure sees.
     */
    @Redirect(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"
            ),
            remap = false
    )
    private static boolean redirectAddEffectInDomain(LivingEntity living, MobEffectInstance instance) {
        return DomainAmplificationOnEffectActiveTickProcedureHookService.redirectAddEffectInDomain(living, instance);
    }

    private static final class DomainAmplificationOnEffectActiveTickProcedureHookService {
        public static boolean redirectAddEffectInDomain(LivingEntity living, MobEffectInstance instance) {
            // Unstable is never applied from this procedure; other effects go through MobEffectCallUtils.
            try {
                // Compares by identity against the registered UNSTABLE effect; returning false
                // reports the effect as not added.
                if (instance != null && instance.m_19544_() == JujutsucraftModMobEffects.UNSTABLE.get()) {
                    return false;
                }
            } catch (Throwable ignored) {
                // Keep behavior robust even if registry lookup fails unexpectedly.
            }

            // A null instance is reported as not added instead of being passed on, while an
            // instance whose UNSTABLE check threw falls through and is still forwarded.
            if (instance == null) return false;
            return MobEffectCallUtils.addEffect(living, instance);
        }
    }
}

/*
 * Wraps every addEffect call in AISLOTProcedure.execute so the JACKPOT effect gets its duration
 * from JalvoDexConfigs.JACKPOT_DURATION, while DOMAIN_EXPANSION and all other effects are applied
 * as built. Each apply first tries a reflective lookup of a public method named addEffect and
 * falls back to calling m_7292_ directly if that throws. Errors in the special handling are
 * logged, at debug with the stack trace or at warn with just the exception class, and control then
 * reaches the plain apply at the end.
 */
package com.jalvodex.mixins.entity;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.AISLOTProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * 在对 execute 的 INVOKE addEffect做改动：
 * - jackpot 时长改为可配置，当duration配置为0时，不施加jackpot
 * - domain expansion 按原样施加
 */
@Mixin(value = AISLOTProcedure.class, priority = 1000)
public class AISLOTProcedureMixin {

    /**
     * 拦截原版的 addEffect 调用
     * - jackpot 做了特殊处理
     * - domain expansion 按原样施加
     */
    @Redirect(
            method = "execute",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"),
            remap = false
    )
    private static boolean redirectAddEffectForHakari(LivingEntity living, MobEffectInstance instance) {
        // A null instance skips both special cases and goes straight to the plain call at the end.
        try {
            if (instance != null) {
                MobEffect jackpot = JujutsucraftModMobEffects.JACKPOT.get();
                MobEffect domainExp = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();

                // jackpot 特殊处理
                if (instance.m_19544_() == jackpot) {
                    int cfgDur = JalvoDexConfigs.JACKPOT_DURATION.get();
                    if (cfgDur == 0) return false; // 配置为0 -> 不使用 JACKPOT

                    // Config 0 skips the effect and reports false to the caller; -1 becomes
                    // Integer.MAX_VALUE; any other value is used as the tick count, so 600 gives a
                    // 600-tick jackpot.
                    int durToUse = (cfgDur == -1) ? Integer.MAX_VALUE : cfgDur; // -1 -> 永久

                    // Only the duration changes; the remaining three arguments are copied from the
                    // instance the procedure built.
                    MobEffectInstance replacement = new MobEffectInstance(
                            jackpot,
                            durToUse,
                            instance.m_19564_(),
                            instance.m_19571_(),
                            instance.m_19572_()
                    );
                    try {
                        Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                        m.setAccessible(true);
                        return (boolean) m.invoke(living, replacement);
                    } catch (Exception e) {
                        return living.m_7292_(replacement);
                    }
                }

                // Domain Expansion 按原样施加
                if (instance.m_19544_() == domainExp) {
                    try {
                        try {
                            Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                            m.setAccessible(true);
                            m.invoke(living, instance);
                        } catch (Exception e) {
                            living.m_7292_(instance);
                        }
                        // True is returned whichever path applied the effect, without checking the
                        // result.
                        return true;
                    } catch (Throwable t) {
                        if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                            JalvoDexConstants.LOGGER.debug("HakariAISlotDomainMixin: applying domain expansion failed", t);
                        } else {
                            JalvoDexConstants.LOGGER.warn("HakariAISlotDomainMixin: applying domain expansion failed: {}", t.getClass().getSimpleName());
                        }
                    }
                }
            }
        } catch (Throwable t) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("HakariAISlotJackpotDurationMixin: replacement failed", t);
            } else {
                JalvoDexConstants.LOGGER.warn("HakariAISlotJackpotDurationMixin: replacement failed: {}", t.getClass().getSimpleName());
            }
        }

        // 其它效果（未处理的）保持原始调用
        try {
            Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
            m.setAccessible(true);
            return (boolean) m.invoke(living, instance);
        } catch (Exception e) {
            return living.m_7292_(instance);
        }
    }
}

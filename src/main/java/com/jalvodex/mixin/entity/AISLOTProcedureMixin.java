/*
 * Intercepts the effect-adding call inside AISLOTProcedure.execute and sends it through a helper
 * that treats the Jackpot and Domain Expansion effects specially. Jackpot is rebuilt with the
 * configured duration, or dropped when that duration is 0. Domain Expansion is added and always
 * reported as added to the caller. Any other effect, a null instance, or a failure in the special
 * handling falls through to a plain add. Every add tries a reflective addEffect call first and
 * falls back to a direct call.
 */
package com.jalvodex.mixin.entity;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.AISLOTProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Redirect Hakari AI-slot addEffect so that:
 * - when Jackpot is configured as JACKPOT_DURATION == 0, Jackpot is suppressed;
 * - otherwise Jackpot is added with the configured duration, where -1 means Integer.MAX_VALUE.
 *
 * Domain Expansion is always added and reported as added.
 */
@Mixin(value = AISLOTProcedure.class, priority = 1000)
public class AISLOTProcedureMixin {

    /**
     * Each call matching the target descriptor inside execute is replaced, and the boolean
     * returned here is what execute receives as the add result. With remap set to false, the
     * descriptor is used exactly as written.
     */
    @Redirect(
        method = "execute",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"),
        remap = false
    )
    @Unique
    private static boolean redirectAddEffectForHakari(LivingEntity living, MobEffectInstance instance) {
        return AISLOTProcedureHookService.redirectAddEffectForHakari(living, instance);
    }

    private static final class AISLOTProcedureHookService {
        public static boolean redirectAddEffectForHakari(LivingEntity living, MobEffectInstance instance) {
            try {
                if (instance != null) {
                    // Both effects are fetched from the registry on every call, and each is
                    // compared to the incoming effect by reference.
                    MobEffect jackpot = JujutsucraftModMobEffects.JACKPOT.get();
                    MobEffect domainExp = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();

                    // 1. Jackpot Logic
                    if (instance.m_19544_() == jackpot) {
                        int cfgDur = JalvoDexConfigs.JACKPOT_DURATION.get();
                        // Returning false without adding means the entity never receives Jackpot
                        // through this call.
                        if (cfgDur == 0) {
                            // Configured to disable Jackpot entirely: abort this add attempt
                            return false;
                        }

                        // A value of 600 stays 600 and -1 becomes Integer.MAX_VALUE; any other
                        // negative value is passed to the constructor unchanged.
                        int durToUse = (cfgDur == -1) ? Integer.MAX_VALUE : cfgDur;
                        // The replacement keeps the original effect and the three other values
                        // read from the original instance; only the duration changes.
                        MobEffectInstance replacement = new MobEffectInstance(jackpot, durToUse, instance.m_19564_(), instance.m_19571_(), instance.m_19572_());
                        try {
                            // If the lookup or the invoke throws, the direct call below is used
                            // instead.
                            Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                            m.setAccessible(true);
                            return (boolean) m.invoke(living, replacement);
                        } catch (Exception e) {
                            return living.m_7292_(replacement);
                        }
                    }

                    // 2. Domain Expansion Logic
                    else if (instance.m_19544_() == domainExp) {
                        // Always add Domain Expansion and report success to the caller.
                        try {
                            // Reflective addEffect first, direct call as fallback.
                            try {
                                Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                                m.setAccessible(true);
                                m.invoke(living, instance);
                            } catch (Exception e) {
                                living.m_7292_(instance);
                            }
                            // True is returned even if the underlying add reported false.
                            return true; // We handled it, so tell the caller it was added.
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

            // Default behavior: use addEffect
            try {
                // Default path for effects other than these two, for a null instance, and after a
                // failure above.
                Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                m.setAccessible(true);
                return (boolean) m.invoke(living, instance);
            } catch (Exception e) {
                return living.m_7292_(instance);
            }
        }
    }
}

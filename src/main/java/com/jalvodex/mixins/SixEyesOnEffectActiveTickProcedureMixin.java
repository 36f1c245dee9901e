/*
 * Intercepts each call to LivingEntity.m_7292_ inside the procedure's execute method. An instance
 * of MobEffects.f_19611_ is swapped for one with duration -1 that keeps the original amplifier and
 * the two flags read by m_19571_ and m_19572_; any other instance passes through unchanged. Both
 * paths apply the effect through a reflective lookup of a public addEffect method and fall back to
 * a direct m_7292_ call when that throws.
 */
package com.jalvodex.mixins;

import com.jalvodex.JalvoDexConfigs;

import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.procedures.SixEyesOnEffectActiveTickProcedure;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = SixEyesOnEffectActiveTickProcedure.class, priority = 1000)
public class SixEyesOnEffectActiveTickProcedureMixin {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Replace any attempt to add the MobEffects.f_19611_ effect with an infinite-duration instance.
     * Tries addEffect by name first, then falls back to m_7292_.
     */
    
@Redirect(
    method = "execute",
    at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"),
    remap = false
)
private static boolean redirectAddEffectForSixEyes(LivingEntity living, MobEffectInstance instance) {
    // A null instance is reported as not added, and the intercepted call never runs.
    if (instance == null) return false;
    try {
        if (instance.m_19544_() == MobEffects.f_19611_) {
            // Build infinite with same amplifier + flags
            MobEffectInstance replacement = new MobEffectInstance(MobEffects.f_19611_, -1,
                instance.m_19564_(), instance.m_19571_(), instance.m_19572_());
            // try public addEffect first (by name)
            try {
                Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                m.setAccessible(true);
                return (boolean) m.invoke(living, replacement);
            } catch (Exception e) {
                // fallback: call m_7292_ directly
                return living.m_7292_(replacement);
            }
        }
    } catch (Throwable t) {
        // Reached when the check or both attempts to apply the replacement threw; execution then
        // continues to the default path below, which applies the original instance.
        if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
            LOGGER.debug("SixEyesOnEffectActiveTickProcedureMixin: replacement check failed", t);
        } else {
            LOGGER.warn("SixEyesOnEffectActiveTickProcedureMixin: replacement check failed: {}", t.getClass().getSimpleName());
        }
    }

    // default behavior: try public addEffect first, then fallback
    try {
        Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
        m.setAccessible(true);
        return (boolean) m.invoke(living, instance);
    } catch (Exception e) {
        // Any failure to find or invoke addEffect lands here, including an exception thrown inside
        // addEffect itself.
        return living.m_7292_(instance);
    }
}
}

package com.jalvodex.mixin.entity;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.util.HostPredicates;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.InstantSpiritBodyofDistortedKillingProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Mixin into
 * `net.mcreator.jujutsucraft.procedures.InstantSpiritBodyofDistortedKillingProcedure`.
 *
 * Redirect the `addEffect` invocation to add the INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_EFFECT
 * with the configured duration when the player has the Mahito technique.
 * 
 */
@Mixin(value = InstantSpiritBodyofDistortedKillingProcedure.class, priority = 1000)
public class InstantSpiritBodyofDistortedKillingProcedureMixin {

    /**
     * Redirect the `entity.addEffect(...)` call so we can inspect and possibly
     * alter the `MobEffectInstance` before it's applied. If the effect is
     * the Instant Spirit Body of Distorted Killing effect and the player qualifies,
     * use an instance with the configured duration.
     */
    @Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"), remap = false)
    @Unique
    private static boolean redirectAddEffectForMahito(LivingEntity living, MobEffectInstance instance) {
        // Delegates to the nested hook class so the redirect body stays a single call; the return
        // value replaces the result of the redirected addEffect.
        return InstantSpiritBodyofDistortedKillingProcedureHookService.redirectAddEffectForMahito(living, instance);
    }


    /**
     * Holds the redirect logic; all its paths end in exactly one addEffect call or return false,
     * never both.
     */
    private static final class InstantSpiritBodyofDistortedKillingProcedureHookService {
        public static boolean redirectAddEffectForMahito(LivingEntity living, MobEffectInstance instance) {
        try {
            MobEffect instantEffect = JujutsucraftModMobEffects.INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_EFFECT.get();
            // Only a Player whose technique check passes for 15.0 gets the replacement; any other
            // entity, effect or null instance falls through to the unchanged call.
            if (instance != null && instance.m_19544_() == instantEffect && living instanceof Player player
                    && HostPredicates.isPlayerTechnique(player, 15.0)) {
                // The configured duration replaces the incoming one while amplifier, ambient and
                // visibility are carried over unchanged.
                int duration = JalvoDexConfigs.INSTANT_SPIRIT_DURATION.get();
                MobEffect effect = instance.m_19544_();
                int amp = instance.m_19564_();
                boolean ambient = instance.m_19571_();
                boolean visible = instance.m_19572_();

                MobEffectInstance replacement = new MobEffectInstance(effect, duration, amp, ambient, visible);

                try {
                    java.lang.reflect.Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
                    m.setAccessible(true);
                    return (boolean) m.invoke(living, replacement);
                } catch (Exception e) {
                    return living.m_7292_(replacement);
                }
            }
        } catch (Throwable t) {
            // swallow any failure in safe-fallback path
        }

        // Default fallback: call original addEffect
        try {
            // Reached when the effect does not match or anything above threw, so the original
            // instance is applied as given.
            java.lang.reflect.Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
            m.setAccessible(true);
            return (boolean) m.invoke(living, instance);
        } catch (Exception e) {
            return living.m_7292_(instance);
        }
    }

    }

}

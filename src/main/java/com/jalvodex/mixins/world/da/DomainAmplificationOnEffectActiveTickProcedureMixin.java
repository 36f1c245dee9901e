package com.jalvodex.mixins.world.da;

import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.DomainAmplificationOnEffectActiveTickProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Every addEffect call inside execute lands here, so this must return the same boolean contract as
 * addEffect for all other effects.
 */
@Mixin(value = DomainAmplificationOnEffectActiveTickProcedure.class, priority = 1000)
public class DomainAmplificationOnEffectActiveTickProcedureMixin {

	// Intercept every addEffect call made inside the amplification procedure so the Unstable
	// debuff is never added from here; all other effects are passed through.
	@Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"), remap = false)
	private static boolean redirectAddEffectInDomain(LivingEntity living, MobEffectInstance instance) {
		try {
			if (instance != null) {
				MobEffect unstable = JujutsucraftModMobEffects.UNSTABLE.get();
				if (instance.m_19544_() == unstable) {
					// Always block Unstable here
					return false;
				}
			}
		} catch (Throwable ignored) {}
		// fall through: call original addEffect via reflection
        if (instance == null) {
            return false;
        }
        try {
            // Looked up by its mapped name at runtime; when the lookup fails, the catch below
            // makes the direct call instead.
            Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
            m.setAccessible(true);
            return (Boolean) m.invoke(living, instance);
        } catch (Exception ex) {
            return living.m_7292_(instance);
        }
	}
}

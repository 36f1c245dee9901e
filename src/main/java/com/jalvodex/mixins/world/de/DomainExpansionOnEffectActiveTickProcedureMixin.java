/*
 * Changes two calls inside the domain expansion tick procedure's execute and leaves the rest of
 * that body alone. One redirect makes the Sukuna effect check report false for a server player who
 * has completed the special grade advancement. The other stops the ZONE effect being added while
 * the entity already has DOMAIN_EXPANSION. Any failure in these checks is swallowed, so the call
 * falls through to its normal result. Each normal call is first tried by name through reflection,
 * and the mapped method is called directly if that lookup or invoke throws.
 */
package com.jalvodex.mixins.world.de;

import com.jalvodex.system.constant.JalvoDexConstants;

import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.DomainExpansionOnEffectActiveTickProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = DomainExpansionOnEffectActiveTickProcedure.class, priority = 1000)
public class DomainExpansionOnEffectActiveTickProcedureMixin {

	/**
	 * Advancement id used as the lookup key in the server's advancement manager on every matching
	 * check.
	 */
	private static final ResourceLocation SPECIAL_GRADE_ADV =
		ResourceLocation.fromNamespaceAndPath("jujutsucraft", "sorcerer_grade_special");


    /**
	 * Report the Sukuna effect as absent for server players who have completed the
	 * special grade advancement; every other check keeps its original result.
     */
	@Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_21023_(Lnet/minecraft/world/effect/MobEffect;)Z"), remap = false)
	private static boolean redirectHasSukunaForSpecialGrade(LivingEntity living, MobEffect effect) {
        // Registry, server or advancement lookups that throw land in the empty catch, so the check
        // gives the normal hasEffect result instead of failing the tick.
        try {
			MobEffect sukuna = JujutsucraftModMobEffects.SUKUNA_EFFECT.get();
			if (effect == sukuna && living instanceof ServerPlayer sp) {
				if (sp.m_20194_() != null) {
					// get advancement and check completion
					Advancement adv = sp.m_20194_().m_129889_().m_136041_(SPECIAL_GRADE_ADV);
					// Null when the server has no advancement loaded under that id; the player is
					// then treated as not special grade.
					if (adv != null) {
						AdvancementProgress progress = sp.m_8960_().m_135996_(adv);
						if (progress.m_8193_()) {
							return false;
						}
					}
				}
			}
        } catch (Throwable ignored) {
		}
		// fall back to original behavior
        try {
            // getMethod only finds public methods by this exact name, so a NoSuchMethodException
            // in a runtime with different names goes to the direct call below.
            Method hasEffect = LivingEntity.class.getMethod("hasEffect", MobEffect.class);
            hasEffect.setAccessible(true);
            return (Boolean) hasEffect.invoke(living, effect);
        } catch (Exception ex) {
            return living.m_21023_(effect);
        }
	}

    /**
	 * If the incoming instance is a ZONE effect and the target already has
	 * DOMAIN_EXPANSION, skip adding ZONE.
	 */
	@Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"), remap = false)
	private static boolean redirectAddEffectForDomainAndZone(LivingEntity living, MobEffectInstance instance) {
		try {
			if (instance != null) {
				MobEffect domain = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
				MobEffect zone = JujutsucraftModMobEffects.ZONE.get();
				// Effects are compared by reference to the registered objects, so only the exact
				// ZONE instance is blocked, and only while DOMAIN_EXPANSION is active at that
				// moment.
				if (instance.m_19544_() == zone && living.m_21023_(domain)) {
					// block adding ZONE when domain effect currently active
					if (JalvoDexConstants.LOGGER.isDebugEnabled()) {
						JalvoDexConstants.LOGGER.debug("JalvoDex: Blocking ZONE effect during domain expansion for {}", living);
					}
					// The caller sees false, as if the effect was not added.
					return false;
				}
			}
        } catch (Throwable ignored) {
		}
        try {
            Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
            m.setAccessible(true);
            return (Boolean) m.invoke(living, instance);
        } catch (Exception ex) {
            return living.m_7292_(instance);
        }
	}

}

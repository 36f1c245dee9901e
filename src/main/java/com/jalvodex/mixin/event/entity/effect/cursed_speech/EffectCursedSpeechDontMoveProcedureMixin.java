package com.jalvodex.mixin.event.entity.effect.cursed_speech;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.EffectCursedSpeechDontMoveProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * PROCEDURE MIXIN - Remove fly effect from affected entities
 *
 * Removes the fly effect from entities that "Don't Move" cursed speech is applied to.
 *
 * @see EffectCursedSpeechDontMoveProcedure#execute - The original method
 */
@Mixin(value = EffectCursedSpeechDontMoveProcedure.class, remap = false)
public class EffectCursedSpeechDontMoveProcedureMixin {

    /**
     * Injects at the end of EffectCursedSpeechDontMoveProcedure.execute() to remove the
     * fly effect from the target, leaving other effects untouched.
     */
    @Inject(method = "execute", at = @At("TAIL"), remap = false)
    private static void jjt$removeFlyEffectFromDontMoveTarget(
            Entity entity,
            Entity entityiterator,
            CallbackInfo ci) {
        // Only process if entityiterator is a LivingEntity
        if (!(entityiterator instanceof LivingEntity livingEntity)) {
            // The fly effect can only be held by living entities.
            return;
        }
        
        // Get the fly effect
        MobEffect flyEffect = JujutsucraftModMobEffects.FLY_EFFECT.get();
        // Nothing to remove when the effect is unregistered or not present.
        if (flyEffect == null || !livingEntity.m_21023_(flyEffect)) {
            return;
        }
        
        // Only remove on server side
        if (livingEntity.m_9236_().m_5776_()) {
            return;
        }
        
        // Only remove the fly effect, leave other effects untouched
        livingEntity.m_21195_(flyEffect);
    }
}

/*
 * Hooks the start of the simple domain tick procedure so that, when the config switch is on, a
 * qualifying living entity that already has the simple domain effect gets it reapplied with the
 * largest int duration. An entity qualifies if it matches the SUKUNA_PERFECT entity entry or holds
 * the SUKUNA_BODY_CHESTPLATE item in its chest slot. The procedure's own body still runs
 * afterwards, because the hook never cancels it.
 */
package com.jalvodex.mixins;

import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.SimpleDomainOnEffectActiveTickProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SimpleDomainOnEffectActiveTickProcedure.class, remap = false)
public class SimpleDomainOnEffectActiveTickProcedureMixin {

    @Inject(method = "execute", at = @At("HEAD"))
    private static void makeSukunaSimpleDomainInfinite(LevelAccessor world, double x, double y, double z, Entity entity,
            CallbackInfo ci) {
        // The config value is read on every call, so a changed setting applies from the next tick.
        if (!JalvoDexConfigs.SUKUNA_SIMPLE_DOMAIN_INFINITE.get())
            return;
        // only apply to Sukuna (perfect form or wearing the Sukuna body chestplate)
        if (entity instanceof LivingEntity living) {
            boolean isSukunaPerfect = living.m_6095_() == JujutsucraftModEntities.SUKUNA_PERFECT.get();
            ItemStack chest = living.m_6844_(EquipmentSlot.CHEST);
            // The empty check runs first, so an empty stack is rejected before its item is
            // compared.
            boolean wearingSukunaArms = !chest.m_41619_()
                    && chest.m_41720_() == JujutsucraftModItems.SUKUNA_BODY_CHESTPLATE.get();
            if (!isSukunaPerfect && !wearingSukunaArms)
                return;

            MobEffect simpleDomain = JujutsucraftModMobEffects.SIMPLE_DOMAIN.get();

            MobEffectInstance current = living.m_21124_(simpleDomain);
            // The hook only lengthens an effect that is already active and never grants a new one.
            if (current == null)
                return;

            // only upgrade if the current duration is shorter than max
            if (current.m_19557_() < Integer.MAX_VALUE) {
                // The new instance keeps the current amplifier and the values in the ambient and
                // visible positions, and only the duration changes. For example, a duration of
                // Integer.MAX_VALUE minus 1 is raised back to the maximum, while one equal to the
                // maximum fails the check above and is left as it is.
                living.m_7292_(new MobEffectInstance(simpleDomain, Integer.MAX_VALUE, current.m_19564_(),
                        current.m_19571_(), current.m_19572_()));
            }
        }
    }
}

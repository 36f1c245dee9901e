package com.jalvodex.mixin.event.entity.effect.return_energy_color;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.ReturnEnergyColorProcedure;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Jackpot must not override cursed-energy color.
 *
 * ReturnEnergyColor's effect checks report Jackpot as absent, so the color is decided
 * by the other effects instead of the jackpot green.
 */
@Mixin(value = ReturnEnergyColorProcedure.class, priority = 1000)
public class ReturnEnergyColorProcedureMixin {

    /**
     * Redirects every effect check in execute; only Jackpot is answered false, all others return
     * the real result.
     */
    @Redirect(
        method = "execute",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_21023_(Lnet/minecraft/world/effect/MobEffect;)Z"),
        remap = false,
        require = 0
    )
    private static boolean jjt$ignoreJackpotGreenOverride(LivingEntity living, MobEffect effect) {
        // If this check is for Jackpot, ignore it so other energy colors can apply.
        try {
            // Registry lookups can throw before registration, so failures fall through to the id
            // check.
            MobEffect jackpot = JujutsucraftModMobEffects.JACKPOT.get();
            if (jackpot != null && effect == jackpot) {
                return false;
            }
        } catch (Throwable ignored) {
        }

        // Compare by registry id too.
        try {
            // Second match by the jujutsucraft:jackpot id, used when the instance check did not
            // match or threw.
            ResourceLocation effectId = ForgeRegistries.MOB_EFFECTS.getKey(effect);
            if (effectId != null && "jujutsucraft".equals(effectId.m_135827_()) && "jackpot".equals(effectId.m_135815_())) {
                return false;
            }
        } catch (Throwable ignored) {
        }

        // Non-Jackpot effects are checked normally.
        return living.m_21023_(effect);
    }
}

/*
 * Intercepts every call to m_21124_(MobEffect) inside the execute method of the domain on-effect
 * tick procedure and each listed domain active procedure, and hands the looked-up effect instance
 * to DomainEffectTickService.wrapDomainDurationIfInfinite before the host procedure sees it. The
 * lookup first tries a reflective call to a public method named getEffect and falls back to
 * calling m_21124_ directly. Whatever the service returns replaces the host call's result, so the
 * procedures read domain durations only through that service.
 */
package com.jalvodex.mixin.world.duration;

import com.jalvodex.world.domain.DomainEffectTickService;

import net.mcreator.jujutsucraft.procedures.AuthenticMutualLoveActiveProcedure;
import net.mcreator.jujutsucraft.procedures.CeremonialSeaofLightActiveProcedure;
import net.mcreator.jujutsucraft.procedures.ChimeraShadowGardenActiveProcedure;
import net.mcreator.jujutsucraft.procedures.ChosoDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.CoffinoftheIronMountainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.DeadlySentencingActiveProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionOnEffectActiveTickProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionTodoActiveProcedure;
import net.mcreator.jujutsucraft.procedures.GraveyardDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.HorizonOfTheCaptivatingSkandhaActiveProcedure;
import net.mcreator.jujutsucraft.procedures.IdleDeathGambleActiveProcedure;
import net.mcreator.jujutsucraft.procedures.ItadoriDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.JunpeiDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.KashimoDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.KurourushiDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.MalevolentShrineActiveProcedure;
import net.mcreator.jujutsucraft.procedures.MeimeiDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.NanamiDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.NishimiyaDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.OgiDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.RozetsuDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.SelfEmbodimentOfPerfectionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.TakumaInoDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.TimeCellMoonPalaceActiveProcedure;
import net.mcreator.jujutsucraft.procedures.TsukumoDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.UnlimitedVoidActiveProcedure;
import net.mcreator.jujutsucraft.procedures.UraumeDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.WombProfusionActiveProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Routes the effect lookups of the host's domain on-effect tick and active
 * procedures through {@link DomainEffectTickService} so that domain durations
 * can be wrapped when they are infinite.
 */
@SuppressWarnings({"unused", "UnresolvedMixinReference"})
@Mixin(
        value = {
                DomainExpansionOnEffectActiveTickProcedure.class,
                CoffinoftheIronMountainActiveProcedure.class,
                OgiDomainActiveProcedure.class,
                TsukumoDomainExpansionActiveProcedure.class,
                NanamiDomainExpansionActiveProcedure.class,
                KurourushiDomainExpansionActiveProcedure.class,
                TakumaInoDomainExpansionActiveProcedure.class,
                UnlimitedVoidActiveProcedure.class,
                TimeCellMoonPalaceActiveProcedure.class,
                AuthenticMutualLoveActiveProcedure.class,
                CeremonialSeaofLightActiveProcedure.class,
                SelfEmbodimentOfPerfectionActiveProcedure.class,
                ChosoDomainActiveProcedure.class,
                RozetsuDomainExpansionActiveProcedure.class,
                DeadlySentencingActiveProcedure.class,
                JunpeiDomainExpansionActiveProcedure.class,
                ItadoriDomainActiveProcedure.class,
                IdleDeathGambleActiveProcedure.class,
                DomainExpansionTodoActiveProcedure.class,
                WombProfusionActiveProcedure.class,
                ChimeraShadowGardenActiveProcedure.class,
                HorizonOfTheCaptivatingSkandhaActiveProcedure.class,
                GraveyardDomainActiveProcedure.class,
                UraumeDomainActiveProcedure.class,
                KashimoDomainActiveProcedure.class,
                NishimiyaDomainExpansionActiveProcedure.class,
                MeimeiDomainActiveProcedure.class,
                MalevolentShrineActiveProcedure.class
        },
        priority = 1000,
        remap = false
)
public class DomainExpansionOnEffectActiveTickProcedureMixin {

    // With require = 0, Mixin does not fail when one of the listed procedures has no matching call
    // in execute. That class is simply left unchanged. With remap = false, the target descriptor
    // is matched exactly as written.
    @Redirect(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;m_21124_(Lnet/minecraft/world/effect/MobEffect;)Lnet/minecraft/world/effect/MobEffectInstance;"
            ),
            remap = false,
            require = 0
    )
    private static MobEffectInstance tweaks$domainDuration(LivingEntity living, MobEffect effect) {
        // Starts as null so that, if both lookups throw, the service still receives a null
        // instance rather than the redirect failing.
        MobEffectInstance instance = null;
        try {
            // getMethod finds only a public method with this exact name and parameter. If no such
            // method exists at runtime, NoSuchMethodException sends control to the fallback below.
            var method = LivingEntity.class.getMethod("getEffect", MobEffect.class);
            method.setAccessible(true);
            // Any exception from invoke or from the cast also falls through to the direct call.
            instance = (MobEffectInstance) method.invoke(living, effect);
        } catch (Throwable ignored) {
            try {
                // Errors here are swallowed, leaving instance null.
                instance = living.m_21124_(effect);
            } catch (Throwable e) { /* ignore */ }
        }
        // Every result goes through the service, including null. Its return value is what the host
        // procedure gets in place of the original lookup.
        return DomainEffectTickService.wrapDomainDurationIfInfinite(living, effect, instance);
    }
}

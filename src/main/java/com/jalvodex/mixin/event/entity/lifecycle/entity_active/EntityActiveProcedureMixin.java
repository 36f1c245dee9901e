/*
 * Brackets each run of EntityActiveProcedure with three EntityActiveProcedureHookService calls.
 * The first captures the entity at the start, the second replaces every call the procedure makes
 * to the LivingEntity method taking a float, and the third normalizes at every return. The HEAD
 * step runs before any of the procedure's own code, so what it captures predates this run's
 * changes.
 */
package com.jalvodex.mixin.event.entity.lifecycle.entity_active;

import com.jalvodex.event.entity.lifecycle.EntityActiveProcedureHookService;

import net.mcreator.jujutsucraft.procedures.EntityActiveProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Calls EntityActiveProcedureHookService around EntityActiveProcedure: Mahoraga's adaptation heal and progress. */
@Mixin(value = EntityActiveProcedure.class, remap = false)
public class EntityActiveProcedureMixin {

    @Inject(method = "execute", at = @At("HEAD"))
    private static void jjt$captureAdaptationSnapshot(Event event, LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        EntityActiveProcedureHookService.captureAdaptationSnapshot(entity);
    }

    /**
     * A Redirect replaces the call outright, so the procedure's float value reaches the entity
     * only through handleMahoragaHeal, which also gets the procedure's full argument list.
     */
    @Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_21153_(F)V"))
    private static void jjt$handleMahoragaHeal(LivingEntity instance, float health, Event event, LevelAccessor world, double x, double y, double z, Entity entity) {
        EntityActiveProcedureHookService.handleMahoragaHeal(instance, health, event, world, x, y, z, entity);
    }

    /**
     * RETURN injects before each return of execute, so normalization runs on every normal exit,
     * after the procedure's own changes.
     */
    @Inject(method = "execute", at = @At("RETURN"))
    private static void jjt$normalizeAdaptationProgress(Event event, LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        EntityActiveProcedureHookService.normalizeAdaptationProgress(entity);
    }
}

/*
 * Gives AINueProcedureHookService the first say on each run of the Nue AI procedure, passing it
 * the same world, position and entity arguments.
 */
package com.jalvodex.mixin.event.entity.ai.nue;

import com.jalvodex.event.entity.ai.AINueProcedureHookService;

import net.mcreator.jujutsucraft.procedures.AINueProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A Nue ridden by its Megumi owner follows its rider instead of its own AI. */
@Mixin(value = AINueProcedure.class, remap = false)
public class AINueProcedureMixin {
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void jjt$handleMountedMegumiNue(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        // When the service reports that it handled the mounted Nue, cancelling skips all of the
        // procedure's own AI for that run; otherwise the procedure runs unchanged.
        if (AINueProcedureHookService.handleMountedMegumiNue(world, x, y, z, entity)) ci.cancel();
    }
}

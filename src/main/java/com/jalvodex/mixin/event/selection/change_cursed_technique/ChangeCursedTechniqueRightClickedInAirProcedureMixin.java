/*
 * Intercepts the start of the procedure's execute and hands the call to
 * ChangeCursedTechniqueRightClickedInAirProcedureHookService, so the procedure body runs only when
 * the service declines to take over.
 */
package com.jalvodex.mixin.event.selection.change_cursed_technique;

import com.jalvodex.event.selection.ChangeCursedTechniqueRightClickedInAirProcedureHookService;

import net.mcreator.jujutsucraft.procedures.ChangeCursedTechniqueRightClickedInAirProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChangeCursedTechniqueRightClickedInAirProcedure.class)
public class ChangeCursedTechniqueRightClickedInAirProcedureMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void jalvodex$replaceForceRandomSelection(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        // A null entity, or one whose level passes the m_5776_ check, stops the procedure
        // outright, so neither the service nor the original body sees that call.
        if (entity == null || entity.m_9236_().m_5776_()) {
            ci.cancel();
            return;
        }
        // A true result means the service handled the call itself, so the original body is
        // skipped; false lets the body run unchanged.
        if (ChangeCursedTechniqueRightClickedInAirProcedureHookService.replaceForceRandomSelection(world, x, y, z, entity)) {
            ci.cancel();
        }
    }
}

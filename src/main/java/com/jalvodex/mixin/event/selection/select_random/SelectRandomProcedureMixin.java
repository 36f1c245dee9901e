/*
 * Runs before SelectRandomProcedure.execute and lets SelectRandomProcedureHookService replace it;
 * the original body runs only when the service returns false.
 */
package com.jalvodex.mixin.event.selection.select_random;

import com.jalvodex.event.selection.SelectRandomProcedureHookService;

import net.mcreator.jujutsucraft.procedures.SelectRandomProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SelectRandomProcedure.class)
public class SelectRandomProcedureMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void jalvodex$replaceRandomSelection(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        // Null entities, and those whose level passes the m_5776_ check, cancel the procedure
        // before the service is consulted, so neither path runs for them.
        if (entity == null || entity.m_9236_().m_5776_()) {
            ci.cancel();
            return;
        }
        if (SelectRandomProcedureHookService.replaceWithDirectCharacterSelection(world, x, y, z, entity)) {
            ci.cancel();
        }
    }
}

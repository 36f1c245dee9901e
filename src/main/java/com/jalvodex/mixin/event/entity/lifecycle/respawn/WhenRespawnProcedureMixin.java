/*
 * Appends two steps to each normal exit of WhenRespawnProcedure.execute, so both see the entity
 * after the procedure's own respawn changes.
 */
package com.jalvodex.mixin.event.entity.lifecycle.respawn;

import com.jalvodex.event.entity.lifecycle.WhenRespawnProcedureHookService;

import net.mcreator.jujutsucraft.procedures.WhenRespawnProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** After the host's respawn handling: recomputes a cursed spirit's max curse power and refreshes the command tree. */
@Mixin(value = WhenRespawnProcedure.class, remap = false)
public class WhenRespawnProcedureMixin {
    @Inject(method = "execute", at = @At("RETURN"), remap = false)
    private static void jjt$afterRespawn(Entity entity, CallbackInfo ci) {
        // Order is fixed: the max curse power bonus is applied first, then the command tree is
        // refreshed.
        WhenRespawnProcedureHookService.applyCursedSpiritFoodMaxCursePowerBonus(entity);
        WhenRespawnProcedureHookService.refreshCommandTree(entity);
    }
}

/*
 * Cancels the level 1 spawn procedure at its head and returns a random roll against a chance that
 * SpawnLevelScalingService builds from a base of 1.0, level 1 and the strongest player read from
 * the server.
 */
package com.jalvodex.mixin.world.spawn;

import com.jalvodex.system.util.SpawnLevelScalingService;

import net.mcreator.jujutsucraft.procedures.SpawnLevel1Procedure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SpawnLevel1Procedure.class, remap = false)
public class SpawnLevel1ProcedureMixin {

	@Inject(method = "execute()Z", at = @At("HEAD"), cancellable = true)
	private static void jjt$applyPost22Level1(CallbackInfoReturnable<Boolean> cir) {
		double strongest = SpawnLevelScalingService.strongestPlayerFromServer();
		double chance = SpawnLevelScalingService.applyPost22Adjustment(1, 1.0D, strongest);
		cir.setReturnValue(Math.random() < chance);
	}
}

/*
 * Replaces the level 2 spawn check. The strongest player in the world picks a base chance from a
 * step table, and SpawnLevelScalingService adjusts it for level 2. A random roll against that
 * chance must pass before the level 1 check runs as well.
 */
package com.jalvodex.mixin.world.spawn;

import com.jalvodex.system.util.SpawnLevelScalingService;

import net.mcreator.jujutsucraft.procedures.SpawnLevel1Procedure;
import net.mcreator.jujutsucraft.procedures.SpawnLevel2Procedure;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SpawnLevel2Procedure.class, remap = false)
public class SpawnLevel2ProcedureMixin {

	@Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;)Z", at = @At("HEAD"), cancellable = true)
	private static void jjt$applyPost22Level2(LevelAccessor world, CallbackInfoReturnable<Boolean> cir) {
		double strongest = SpawnLevelScalingService.strongestPlayer(world);
		double chance = baseChance(strongest);
		chance = SpawnLevelScalingService.applyPost22Adjustment(2, chance, strongest);
		// && short-circuits, so SpawnLevel1Procedure.execute is called only after this roll
		// passes, and with both mixins applied the two chances multiply.
		cir.setReturnValue(Math.random() < chance && SpawnLevel1Procedure.execute());
	}

	private static double baseChance(double strongest) {
		return SpawnLevel2ProcedureHookService.baseChance(strongest);
	}

	private static final class SpawnLevel2ProcedureHookService {
		public static double baseChance(double strongest) {
			// Thresholds are inclusive upper bounds checked in order. Strongest 3.0 skips the
			// first two and returns 0.15, and anything above 11.0 returns 1.0.
			if (strongest <= 1.0D)
				return 0.04D;
			if (strongest <= 2.0D)
				return 0.04D;
			if (strongest <= 4.0D)
				return 0.15D;
			if (strongest <= 7.0D)
				return 0.3D;
			if (strongest <= 9.0D)
				return 0.5D;
			if (strongest <= 11.0D)
				return 0.75D;
			return 1.0D;
		}

	}
}

/*
 * Replaces the level 4 spawn check. The strongest player in the world selects a base chance from a
 * step table, and SpawnLevelScalingService adjusts it for level 4. A random roll against that
 * chance gates a call into the level 3 procedure.
 */
package com.jalvodex.mixin.world.spawn;

import com.jalvodex.system.util.SpawnLevelScalingService;

import net.mcreator.jujutsucraft.procedures.SpawnLevel3Procedure;
import net.mcreator.jujutsucraft.procedures.SpawnLevel4Procedure;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SpawnLevel4Procedure.class, remap = false)
public class SpawnLevel4ProcedureMixin {

	@Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;)Z", at = @At("HEAD"), cancellable = true)
	private static void jjt$applyPost22Level4(LevelAccessor world, CallbackInfoReturnable<Boolean> cir) {
		double strongest = SpawnLevelScalingService.strongestPlayer(world);
		double chance = baseChance(strongest);
		chance = SpawnLevelScalingService.applyPost22Adjustment(4, chance, strongest);
		// The level 3 procedure is reached only after this roll passes. With the lower mixins
		// applied it rolls levels 3, 2 and 1 in turn, so all four independent rolls must succeed.
		cir.setReturnValue(Math.random() < chance && SpawnLevel3Procedure.execute(world));
	}

	private static double baseChance(double strongest) {
		return SpawnLevel4ProcedureHookService.baseChance(strongest);
	}

	private static final class SpawnLevel4ProcedureHookService {
		public static double baseChance(double strongest) {
			// Every bound up to 7.0 yields 0.01. Strongest 10.0 returns 0.15, and both 13.0 and
			// anything above it return 0.25.
			if (strongest <= 1.0D)
				return 0.01D;
			if (strongest <= 2.0D)
				return 0.01D;
			if (strongest <= 4.0D)
				return 0.01D;
			if (strongest <= 7.0D)
				return 0.01D;
			if (strongest <= 9.0D)
				return 0.025D;
			if (strongest <= 11.0D)
				return 0.15D;
			if (strongest <= 13.0D)
				return 0.25D;
			return 0.25D;
		}

	}
}

/*
 * Replaces the level 5 spawn check. The strongest player in the world selects a base chance from a
 * step table, and SpawnLevelScalingService adjusts it for level 5. A random roll against that
 * chance gates a call into the level 4 procedure.
 */
package com.jalvodex.mixin.world.spawn;

import com.jalvodex.system.util.SpawnLevelScalingService;

import net.mcreator.jujutsucraft.procedures.SpawnLevel4Procedure;
import net.mcreator.jujutsucraft.procedures.SpawnLevel5Procedure;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SpawnLevel5Procedure.class, remap = false)
public class SpawnLevel5ProcedureMixin {

	@Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;)Z", at = @At("HEAD"), cancellable = true)
	private static void jjt$applyPost22Level5(LevelAccessor world, CallbackInfoReturnable<Boolean> cir) {
		double strongest = SpawnLevelScalingService.strongestPlayer(world);
		double chance = baseChance(strongest);
		chance = SpawnLevelScalingService.applyPost22Adjustment(5, chance, strongest);
		// The level 4 procedure runs only when this roll passes. With the lower mixins applied it
		// chains down through levels 4, 3, 2 and 1, so five independent rolls must all succeed.
		cir.setReturnValue(Math.random() < chance && SpawnLevel4Procedure.execute(world));
	}

	private static double baseChance(double strongest) {
		return SpawnLevel5ProcedureHookService.baseChance(strongest);
	}

	private static final class SpawnLevel5ProcedureHookService {
		public static double baseChance(double strongest) {
			// Strongest values up to 9.0 share 0.01. A value of 12.0 returns 0.1, and anything
			// above 13.0 returns 0.25.
			if (strongest <= 1.0D)
				return 0.01D;
			if (strongest <= 2.0D)
				return 0.01D;
			if (strongest <= 4.0D)
				return 0.01D;
			if (strongest <= 7.0D)
				return 0.01D;
			if (strongest <= 9.0D)
				return 0.01D;
			if (strongest <= 11.0D)
				return 0.05D;
			if (strongest <= 13.0D)
				return 0.1D;
			return 0.25D;
		}

	}
}

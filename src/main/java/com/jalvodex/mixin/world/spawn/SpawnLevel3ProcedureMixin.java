/*
 * Replaces the level 3 spawn check. The strongest player in the world selects a base chance from a
 * step table, and SpawnLevelScalingService adjusts it for level 3. A random roll against that
 * chance gates a call into the level 2 procedure.
 */
package com.jalvodex.mixin.world.spawn;

import com.jalvodex.system.util.SpawnLevelScalingService;

import net.mcreator.jujutsucraft.procedures.SpawnLevel2Procedure;
import net.mcreator.jujutsucraft.procedures.SpawnLevel3Procedure;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SpawnLevel3Procedure.class, remap = false)
public class SpawnLevel3ProcedureMixin {

	@Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;)Z", at = @At("HEAD"), cancellable = true)
	private static void jjt$applyPost22Level3(LevelAccessor world, CallbackInfoReturnable<Boolean> cir) {
		double strongest = SpawnLevelScalingService.strongestPlayer(world);
		double chance = baseChance(strongest);
		chance = SpawnLevelScalingService.applyPost22Adjustment(3, chance, strongest);
		// The level 2 procedure runs only if this roll passes. With SpawnLevel2ProcedureMixin
		// applied, that call rolls level 2 and then level 1, so level 3 succeeds only when every
		// lower roll also passes.
		cir.setReturnValue(Math.random() < chance && SpawnLevel2Procedure.execute(world));
	}

	private static double baseChance(double strongest) {
		return SpawnLevel3ProcedureHookService.baseChance(strongest);
	}

	private static final class SpawnLevel3ProcedureHookService {
		public static double baseChance(double strongest) {
			// These are inclusive upper bounds in order. Strongest 12.0 fails every test up to
			// 11.0 and returns 0.15, while values above 13.0 get 0.25.
			if (strongest <= 1.0D)
				return 0.02D;
			if (strongest <= 2.0D)
				return 0.02D;
			if (strongest <= 4.0D)
				return 0.05D;
			if (strongest <= 7.0D)
				return 0.1D;
			if (strongest <= 9.0D)
				return 0.1D;
			if (strongest <= 11.0D)
				return 0.125D;
			if (strongest <= 13.0D)
				return 0.15D;
			return 0.25D;
		}

	}
}

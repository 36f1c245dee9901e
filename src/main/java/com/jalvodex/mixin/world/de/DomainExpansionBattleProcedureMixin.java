/*
 * Wraps the domain battle procedure so that DhruvBarrierDomainReplacementService knows the
 * battling entity for the length of one execute call. The head hook registers it and the return
 * hook clears it. Domain radius reads inside execute are swapped for the configured value. Each
 * value stored into local slot 46 is scaled by the entity's build multiplier from
 * DomainBuildSpeedService.
 */
package com.jalvodex.mixin.world.de;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.world.domain.DhruvBarrierDomainReplacementService;
import com.jalvodex.world.domain.DomainBuildSpeedService;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.DomainExpansionBattleProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DomainExpansionBattleProcedure.class, remap = false)
public class DomainExpansionBattleProcedureMixin {

	@Inject(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At("HEAD"),
			remap = false
	)
	private static void jjt$storeDomainBattleOwner(
			LevelAccessor world,
			double x,
			double y,
			double z,
			Entity entity,
			CallbackInfo ci
	) {
		// Called before any host logic, so anything the host triggers during execute can see this
		// entity as the battle owner.
		DhruvBarrierDomainReplacementService.onDomainBattleStart(entity);
	}

	@Inject(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At("RETURN"),
			remap = false
	)
	private static void jjt$clearDomainBattleOwner(
			LevelAccessor world,
			double x,
			double y,
			double z,
			Entity entity,
			CallbackInfo ci
	) {
		// Injected at return points, so it runs on normal completion only. If execute throws, this
		// clear is not reached.
		DhruvBarrierDomainReplacementService.onDomainBattleEnd();
	}

	@Redirect(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At(
					value = "FIELD",
					target = "Lnet/mcreator/jujutsucraft/network/JujutsucraftModVariables$MapVariables;DomainExpansionRadius:D"
			),
			remap = false,
			require = 0
	)
	private static double jjt$useConfiguredDomainRadius(JujutsucraftModVariables.MapVariables vars) {
		return JalvoDexConfigs.getDomainExpansionRadius();
	}

	/**
	 * Every store into local slot 46 of execute passes through here. With require = 0, a host
	 * whose bytecode differs loads without error.
	 */
	@ModifyVariable(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At("STORE"),
			index = 46,
			require = 0
	)
	private static double jjt$applyTweaksBuildMultiplierToVar105(
			double value,
			LevelAccessor world,
			double x,
			double y,
			double z,
			Entity entity
	) {
		// Zero or negative stored values, and calls without an entity, keep the host value.
		if (value <= 0.0D || entity == null) {
			return value;
		}

		double multiplier = DomainBuildSpeedService.getDomainBuildMultiplier(entity);
		// A non-finite or non-positive multiplier would corrupt or flip the value, so the host
		// value is kept instead. For example, a value of 2.0 with a multiplier of 1.5 stores 3.0.
		if (!Double.isFinite(multiplier) || multiplier <= 0.0D) {
			return value;
		}

		return value * multiplier;
	}
}

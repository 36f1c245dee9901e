/*
 * Wraps each block placement that DomainExpansionBattleProcedure makes through the LevelAccessor
 * method taking a position, a state and flags. DhruvBarrierDomainReplacementService can skip a
 * placement beforehand and is told its outcome afterward.
 */
package com.jalvodex.mixin.world.de;

import com.jalvodex.world.domain.DhruvBarrierDomainReplacementService;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.procedures.DomainExpansionBattleProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Wraps each setBlock of the domain battle with the Dhruv barrier replacement hooks. */
@Mixin(value = DomainExpansionBattleProcedure.class, remap = false)
public class DomainExpansionBattleSetBlockMixin {

	@WrapOperation(method = "execute", remap = false, at = @At(value = "INVOKE",
			target = "Lnet/minecraft/world/level/LevelAccessor;m_7731_(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z"))
	private static boolean jjt$wrapDhruvBarrierSetBlock(LevelAccessor world, BlockPos pos, BlockState state, int flags, Operation<Boolean> original) {
		// Any world that is not a ServerLevel reaches both service hooks as null.
		ServerLevel level = world instanceof ServerLevel serverLevel ? serverLevel : null;
		// A true answer skips the placement and reports it to the procedure as unchanged.
		if (DhruvBarrierDomainReplacementService.beforeDomainBattleSetBlock(level, pos, state)) return false;
		boolean changed = original.call(world, pos, state, flags);
		// The after hook gets the real result and runs even when the placement changed nothing.
		DhruvBarrierDomainReplacementService.afterDomainBattleSetBlock(level, pos, changed);
		return changed;
	}
}

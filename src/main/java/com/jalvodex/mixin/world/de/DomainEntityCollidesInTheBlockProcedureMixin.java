/*
 * On the server, cancels the domain entity's block-collision procedure when the block entity at
 * the collision point carries the air marker that DhruvBarrierDomainReplacementService checks. The
 * host collision logic then never runs for those marked blocks, and it runs unchanged everywhere
 * else.
 */
package com.jalvodex.mixin.world.de;

import com.jalvodex.world.domain.DhruvBarrierDomainReplacementService;

import net.mcreator.jujutsucraft.procedures.DomainEntityCollidesInTheBlockProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DomainEntityCollidesInTheBlockProcedure.class, remap = false)
public class DomainEntityCollidesInTheBlockProcedureMixin {

	@Inject(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At("HEAD"),
			cancellable = true,
			remap = false
	)
	private static void jjt$handleDhruvBarrierSpecialCollision(
			LevelAccessor world,
			double x,
			double y,
			double z,
			Entity entity,
			CallbackInfo ci
	) {
		// Non-server accessors always fall through to the host collision handling.
		if (!(world instanceof ServerLevel)) {
			return;
		}

		// The double coordinates are converted to a block position. Positions without a block
		// entity cannot carry the marker, so the host runs normally.
		BlockEntity blockEntity = world.m_7702_(BlockPos.m_274561_(x, y, z));
		if (blockEntity == null) {
			return;
		}

		CompoundTag tag = blockEntity.getPersistentData();
		if (DhruvBarrierDomainReplacementService.isMarkedAsAir(tag)) {
			ci.cancel();
		}
	}
}

/*
 * Stops the domain block's tick procedure from running for domain block entities that are flagged
 * DHRUV_TYPE, on the server only. On the client, at positions without a DomainBlockEntity, or when
 * the flag is absent or false, the original procedure runs as usual.
 */
package com.jalvodex.mixins.world.de;

import net.mcreator.jujutsucraft.block.entity.DomainBlockEntity;
import net.mcreator.jujutsucraft.procedures.DomainOnTickUpdateProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DomainOnTickUpdateProcedure.class, remap = false)
public class DomainOnTickUpdateProcedureMixin {

	@Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
	private static void jjt$extendDhruvBarrierLifetime(LevelAccessor world, double x, double y, double z, CallbackInfo ci) {
		// Client-side and non-server level accessors keep the original behavior.
		if (!(world instanceof ServerLevel)) {
			return;
		}

		BlockPos pos = BlockPos.m_274561_(x, y, z);
		BlockEntity blockEntity = world.m_7702_(pos);
		if (!(blockEntity instanceof DomainBlockEntity)) {
			return;
		}

		CompoundTag tag = blockEntity.getPersistentData();
		// An absent key reads as false, so unflagged domains continue normally.
		if (!tag.m_128471_("DHRUV_TYPE")) {
			return;
		}

		// Cancelling at HEAD skips the whole original body for this tick.
		ci.cancel();
	}

}

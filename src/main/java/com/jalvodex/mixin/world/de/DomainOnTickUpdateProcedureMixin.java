/*
 * Cancels the domain block tick procedure at its head, before any of its code runs. This happens
 * only when the block entity at the given position is a DomainBlockEntity whose persistent data
 * has DHRUV_TYPE true; every other position runs the procedure unchanged.
 */
package com.jalvodex.mixin.world.de;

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

/**
 * Skips the domain block tick update on the server for domain blocks whose
 * persistent data has DHRUV_TYPE set, so those barriers are not ticked down.
 */
@Mixin(value = DomainOnTickUpdateProcedure.class, remap = false)
public class DomainOnTickUpdateProcedureMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void jjt$extendDhruvBarrierLifetime(LevelAccessor world, double x, double y, double z, CallbackInfo ci) {
        // Only server levels are checked, so calls with any other accessor always run the original
        // procedure.
        if (!(world instanceof ServerLevel)) return;

        // The double coordinates are turned into a block position for the lookup; a missing
        // entity, or one of another type, lets the procedure run.
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        BlockEntity blockEntity = world.m_7702_(pos);
        if (!(blockEntity instanceof DomainBlockEntity)) return;

        CompoundTag tag = blockEntity.getPersistentData();
        if (tag.m_128471_("DHRUV_TYPE") == false) return;

        // Cancelling here skips the whole procedure for this call, not just part of it.
        ci.cancel();
    }
}

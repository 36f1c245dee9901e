/*
 * Hooks the head of RenderChunk's BlockState-returning m_8055_ on the client so Dhruv barrier
 * blocks render as the default state of Blocks.f_50016_ for everyone but their owner. It reads the
 * state at the position from the client level and requires a DomainBlock with a block entity whose
 * persistent tag passes isDhruvBarrierTag. It then compares the tag's owner UUID with the local
 * player's. Any early return leaves the callback untouched, so the original lookup result is used.
 */
package com.jalvodex.mixin.client.gui;

import com.jalvodex.world.domain.DhruvBarrierLifecycleService;

import java.util.UUID;

import net.mcreator.jujutsucraft.block.DomainBlock;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.client.renderer.chunk.RenderChunk")
public class RenderChunkMixin {

    /**
     * require = 0 lets loading continue if the target method is not found; barriers then render
     * normally.
     */
    @Inject(method = "m_8055_", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void jjt$hideDhruvBarrierDuringChunkBuild(BlockPos pos, CallbackInfoReturnable<BlockState> cir) {
        if (pos == null) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91073_ == null) {
            return;
        }

        // Read from mc.f_91073_ rather than through the hooked method, so this lookup does not
        // pass back through this injection.
        BlockState state = mc.f_91073_.m_8055_(pos);
        if (!(state.m_60734_() instanceof DomainBlock)) {
            return;
        }

        BlockEntity blockEntity = mc.f_91073_.m_7702_(pos);
        if (blockEntity == null) {
            return;
        }

        CompoundTag tag = blockEntity.getPersistentData();
        if (!DhruvBarrierLifecycleService.isDhruvBarrierTag(tag)) {
            return;
        }

        // With no local player nobody can match the owner, so the barrier is hidden.
        LocalPlayer localPlayer = mc.f_91074_;
        if (localPlayer == null) {
            cir.setReturnValue(Blocks.f_50016_.m_49966_());
            return;
        }

        UUID ownerUuid = DhruvBarrierLifecycleService.readOwnerUuid(tag);
        // A barrier with no readable owner is hidden from everyone; only an exact UUID match
        // leaves cir untouched and lets the real state through.
        if (ownerUuid == null || !localPlayer.m_20148_().equals(ownerUuid)) {
            cir.setReturnValue(Blocks.f_50016_.m_49966_());
        }
    }
}

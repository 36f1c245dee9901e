/*
 * Client-side hook on the render chunk's block-state lookup: when the client level holds a
 * DomainBlock whose block entity carries DHRUV_TYPE or DHRUV_EXPIRE_TICK, the lookup is cancelled
 * and returns the default state of Blocks.f_50016_ for every viewer except the owner in
 * OWNER_UUID, so the chunk is built without that block.
 */
package com.jalvodex.mixins.client.gui;

import com.jalvodex.world.domain.DhruvBarrierLifecycleService;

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
     * 区块重建期间，让非拥有者把 Dhruv 屏障方块临时看成空气
     */
    @Inject(method = "m_8055_", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void jjt$hideDhruvBarrierDuringChunkBuild(BlockPos pos, CallbackInfoReturnable<BlockState> cir) {
        if (pos == null) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91073_ == null) return;

        // State and block entity come from the client level itself, not from the chunk being
        // built.
        BlockState state = mc.f_91073_.m_8055_(pos);
        if (!(state.m_60734_() instanceof DomainBlock)) return;

        BlockEntity blockEntity = mc.f_91073_.m_7702_(pos);
        if (blockEntity == null) return;

        CompoundTag tag = blockEntity.getPersistentData();
        if (!tag.m_128471_("DHRUV_TYPE") && !tag.m_128441_("DHRUV_EXPIRE_TICK")) return;

        LocalPlayer player = mc.f_91074_;
        // With no local player there is nobody to match as owner, so the block is hidden.
        if (player == null) {
            cir.setReturnValue(Blocks.f_50016_.m_49966_());
            return;
        }

        // OWNER_UUID may be stored as a UUID or as a string; each form is compared with the
        // matching form of the player's identity, and a match keeps the normal state.
        if (tag.m_128403_("OWNER_UUID")) {
            if (!player.m_20148_().equals(tag.m_128342_("OWNER_UUID"))) {
                cir.setReturnValue(Blocks.f_50016_.m_49966_());
            }
            return;
        }

        if (tag.m_128441_("OWNER_UUID")) {
            String ownerRaw = tag.m_128461_("OWNER_UUID");
            if (ownerRaw == null || ownerRaw.isEmpty()) {
                cir.setReturnValue(Blocks.f_50016_.m_49966_());
                return;
            }

            if (!player.m_20149_().equals(ownerRaw)) {
                cir.setReturnValue(Blocks.f_50016_.m_49966_());
            }
            return;
        }

        // Reaching here means OWNER_UUID is absent, and the guard above already required
        // DHRUV_TYPE or DHRUV_EXPIRE_TICK, so this holds and the block is hidden from everyone.
        if (DhruvBarrierLifecycleService.readOwnerUuid(tag) != null
                || tag.m_128471_("DHRUV_TYPE")
                || tag.m_128441_("DHRUV_EXPIRE_TICK")) {
            cir.setReturnValue(Blocks.f_50016_.m_49966_());
        }
    }
}

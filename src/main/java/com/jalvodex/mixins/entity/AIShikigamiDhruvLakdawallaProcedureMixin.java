/*
 * Turns the blocks this procedure handles into owned barriers and leaves a barrier trail behind
 * the shikigami. While execute runs, each block entity whose persistent data it fetches is tagged
 * as a Dhruv barrier if it is a DomainBlockEntity; after execute returns on the server, nearby
 * barriers this shikigami placed get the summoner written as owner, and DOMAIN blocks are laid
 * along the line from the last recorded position to the current one. Every tagged block is passed
 * to DhruvBarrierLifecycleService.trackBarrier, and the trail's last position and dimension live
 * in the shikigami's persistent data between calls.
 */
package com.jalvodex.mixins.entity;

import com.jalvodex.world.domain.DhruvBarrierLifecycleService;

import java.util.UUID;

import net.mcreator.jujutsucraft.block.DomainBlock;
import net.mcreator.jujutsucraft.block.entity.DomainBlockEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModBlocks;
import net.mcreator.jujutsucraft.procedures.AIShikigamiDhruvLakdawallaProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AIShikigamiDhruvLakdawallaProcedure.class, remap = false)
public abstract class AIShikigamiDhruvLakdawallaProcedureMixin {

    /**
     * The first two keys go on barrier block entities; the JJT_ keys go on the shikigami and hold
     * the trail anchor.
     */
    private static final String DHRUV_EXPIRE_TICK_KEY = "DHRUV_EXPIRE_TICK";
    private static final String DHRUV_TYPE_KEY = "DHRUV_TYPE";
    private static final String DHRUV_LAST_POS_VALID_KEY = "JJT_DHRUV_LAST_POS_VALID";
    private static final String DHRUV_LAST_X_KEY = "JJT_DHRUV_LAST_X";
    private static final String DHRUV_LAST_Y_KEY = "JJT_DHRUV_LAST_Y";
    private static final String DHRUV_LAST_Z_KEY = "JJT_DHRUV_LAST_Z";
    private static final String DHRUV_LAST_DIM_KEY = "JJT_DHRUV_LAST_DIM";

    /**
     * Trail spacing in blocks, the jump length beyond which no line is drawn, and a cap on points
     * per call.
     */
    private static final double TRAIL_STEP = 0.75D;
    private static final double TRAIL_RESET_DISTANCE = 24.0D;
    private static final int TRAIL_MAX_STEPS = 64;

    @Redirect(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/block/entity/BlockEntity;getPersistentData()Lnet/minecraft/nbt/CompoundTag;"
            )
    )
    private static CompoundTag jjt$markDhruvDomainBlock(BlockEntity blockEntity,
                                                        LevelAccessor world,
                                                        double x,
                                                        double y,
                                                        double z,
                                                        Entity entity) {
        // The same tag is handed back, so the procedure's own writes land after the markers;
        // notify is false here, so this path sends no extra block update.
        CompoundTag tag = blockEntity.getPersistentData();

        if (blockEntity instanceof DomainBlockEntity && blockEntity.m_58904_() instanceof ServerLevel sl && entity != null) {
            jjt$markDhruvBarrierBlock(sl, blockEntity, entity, false);
            DhruvBarrierLifecycleService.trackBarrier(sl, blockEntity.m_58899_(), entity.m_20148_());
        }

        return tag;
    }

    /**
     * 游戏本体 execute 返回后，为附近由该 Shikigami 放置的 Dhruv 方块补写 owner 标签，
     * 同时沿 Shikigami 的移动轨迹放置屏障方块。
     */
    @Inject(
            method = "execute",
            at = @At("RETURN"),
            remap = false
    )
    private static void jjt$enforceOwnerVisibilityAndTrailPlacement(LevelAccessor world,
                                                                    double x,
                                                                    double y,
                                                                    double z,
                                                                    Entity entity,
                                                                    CallbackInfo ci) {
        // Runs only on a server level, for a non-null entity passing m_6084_ and carrying the
        // Shikigami flag.
        if (!(world instanceof ServerLevel sl) || entity == null || !entity.m_6084_()) return;

        if (!entity.getPersistentData().m_128471_("Shikigami")) {
            return;
        }

        jjt$syncNearbyPlacedBarriers(sl, entity);
        jjt$placeTrailBarrier(sl, entity);
    }

    private static void jjt$syncNearbyPlacedBarriers(ServerLevel level, Entity shikigami) {
        UUID shikigamiUuid = shikigami.m_20148_();
        // Without a summoner UUID in the shikigami's data there is no owner to write, so the scan
        // is skipped.
        UUID summonerUuid = jjt$readSummonerUuid(shikigami);
        if (summonerUuid == null) return;

        // Half-size is m_20205_ rounded up plus 4, at least 6: a value of 0.6 gives 1 + 4 = 5,
        // raised to 6, so a 13 by 13 by 13 cube of 2197 positions is checked on each call.
        int radius = Math.max(6, (int) Math.ceil(shikigami.m_20205_()) + 4);
        BlockPos center = BlockPos.m_274561_(shikigami.m_20185_(), shikigami.m_20186_(), shikigami.m_20189_());
        BlockPos min = center.m_7918_(-radius, -radius, -radius);
        BlockPos max = center.m_7918_(radius, radius, radius);

        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (!(blockEntity instanceof DomainBlockEntity)) continue;

            CompoundTag tag = blockEntity.getPersistentData();
            if (!tag.m_128471_(DHRUV_TYPE_KEY)) continue;

            UUID placedByUuid = DhruvBarrierLifecycleService.readShikigamiUuid(tag);
            // Only barriers recorded as placed by this shikigami are touched; barriers with no
            // shikigami UUID are skipped here.
            if (placedByUuid == null || !shikigamiUuid.equals(placedByUuid)) continue;

            // An owner that already matches only refreshes tracking, with no write or block
            // update.
            if (summonerUuid.equals(DhruvBarrierLifecycleService.readOwnerUuid(tag))) {
                DhruvBarrierLifecycleService.trackBarrier(level, pos, shikigamiUuid);
                continue;
            }

            // A changed owner marks the block entity dirty and sends an update with the unchanged
            // state as both old and new, flag 3.
            DhruvBarrierLifecycleService.writeOwnerUuid(tag, summonerUuid);
            blockEntity.m_6596_();
            BlockState state = level.m_8055_(pos);
            level.m_7260_(pos, state, state, 3);
            DhruvBarrierLifecycleService.trackBarrier(level, pos, shikigamiUuid);
        }
    }

    /**
     * 沿上次记录的位置到 Shikigami 当前位置的轨迹放置屏障方块。
     */
    private static void jjt$placeTrailBarrier(ServerLevel level, Entity shikigami) {
        CompoundTag entityTag = shikigami.getPersistentData();
        double currentX = shikigami.m_20185_();
        double currentY = shikigami.m_20186_();
        double currentZ = shikigami.m_20189_();
        String currentDimension = level.m_46472_().m_135782_().toString();

        // With no stored anchor, or an anchor in another dimension, only the current position is
        // filled and becomes the new anchor.
        if (!entityTag.m_128471_(DHRUV_LAST_POS_VALID_KEY)
                || !currentDimension.equals(entityTag.m_128461_(DHRUV_LAST_DIM_KEY))) {
            jjt$placeBarrierAt(level, shikigami, currentX, currentY, currentZ);
            jjt$updateTrailAnchor(entityTag, currentDimension, currentX, currentY, currentZ);
            return;
        }

        double previousX = entityTag.m_128459_(DHRUV_LAST_X_KEY);
        double previousY = entityTag.m_128459_(DHRUV_LAST_Y_KEY);
        double previousZ = entityTag.m_128459_(DHRUV_LAST_Z_KEY);
        double dx = currentX - previousX;
        double dy = currentY - previousY;
        double dz = currentZ - previousZ;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // A jump over 24 blocks is not interpolated; the trail restarts at the current position.
        if (distance > TRAIL_RESET_DISTANCE) {
            jjt$placeBarrierAt(level, shikigami, currentX, currentY, currentZ);
            jjt$updateTrailAnchor(entityTag, currentDimension, currentX, currentY, currentZ);
            return;
        }

        // Points are spaced at most TRAIL_STEP apart with both ends included: moving 3 blocks
        // gives ceil(3 / 0.75) = 4 steps, so i runs 0 to 4 and barriers go at offsets 0, 0.75,
        // 1.5, 2.25 and 3. Zero distance still gives one step, hitting the current position twice.
        int steps = Math.max(1, (int) Math.ceil(distance / TRAIL_STEP));
        steps = Math.min(TRAIL_MAX_STEPS, steps);

        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            jjt$placeBarrierAt(level, shikigami, previousX + dx * t, previousY + dy * t, previousZ + dz * t);
        }

        jjt$updateTrailAnchor(entityTag, currentDimension, currentX, currentY, currentZ);
    }

    private static void jjt$placeBarrierAt(ServerLevel level, Entity shikigami, double x, double y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        BlockState currentState = level.m_8055_(pos);

        if (currentState.m_60734_() instanceof DomainBlock) {
            BlockEntity existing = level.m_7702_(pos);
            if (existing == null) return;

            CompoundTag existingTag = existing.getPersistentData();
            if (!existingTag.m_128471_(DHRUV_TYPE_KEY)) return;

            UUID placedByUuid = DhruvBarrierLifecycleService.readShikigamiUuid(existingTag);
            // A barrier of another shikigami is left alone; one with no shikigami UUID is claimed
            // by this one.
            if (placedByUuid != null && !shikigami.m_20148_().equals(placedByUuid)) return;

            jjt$markDhruvBarrierBlock(level, existing, shikigami, true);
            DhruvBarrierLifecycleService.trackBarrier(level, pos, shikigami.m_20148_());
            return;
        }

        // Other blocks are never replaced; only positions whose state passes m_60795_ get a new
        // DOMAIN block, and a failed placement or missing block entity leaves nothing tagged or
        // tracked.
        if (!currentState.m_60795_()) return;

        Block domainBlock = JujutsucraftModBlocks.DOMAIN.get();
        if (domainBlock == null) return;
        if (!level.m_7731_(pos, domainBlock.m_49966_(), 3)) return;

        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) return;

        jjt$markDhruvBarrierBlock(level, blockEntity, shikigami, true);
        DhruvBarrierLifecycleService.trackBarrier(level, pos, shikigami.m_20148_());
    }

    private static void jjt$markDhruvBarrierBlock(ServerLevel level, BlockEntity blockEntity, Entity shikigami, boolean notify) {
        if (!(blockEntity instanceof DomainBlockEntity)) return;

        CompoundTag tag = blockEntity.getPersistentData();
        tag.m_128379_(DHRUV_TYPE_KEY, true);
        // Long.MAX_VALUE is the largest long, so no finite tick count reaches this expiry.
        tag.m_128356_(DHRUV_EXPIRE_TICK_KEY, Long.MAX_VALUE);
        DhruvBarrierLifecycleService.writeShikigamiUuid(tag, shikigami.m_20148_());

        UUID summonerUuid = jjt$readSummonerUuid(shikigami);
        // The owner is written only when the shikigami carries a summoner UUID; otherwise any
        // owner already on the block stays.
        if (summonerUuid != null) {
            DhruvBarrierLifecycleService.writeOwnerUuid(tag, summonerUuid);
        }
        blockEntity.m_6596_();

        if (notify) {
            BlockPos pos = blockEntity.m_58899_();
            BlockState state = level.m_8055_(pos);
            level.m_7260_(pos, state, state, 3);
        }
    }

    private static UUID jjt$readSummonerUuid(Entity entity) {
        if (entity == null) return null;
        // The summoner is read with the same helper used for block owners, so both sides use one
        // key layout.
        return DhruvBarrierLifecycleService.readOwnerUuid(entity.getPersistentData());
    }

    private static void jjt$updateTrailAnchor(CompoundTag entityTag, String dimensionKey, double x, double y, double z) {
        // Written after every trail pass, so the next call interpolates from this point.
        entityTag.m_128379_(DHRUV_LAST_POS_VALID_KEY, true);
        entityTag.m_128347_(DHRUV_LAST_X_KEY, x);
        entityTag.m_128347_(DHRUV_LAST_Y_KEY, y);
        entityTag.m_128347_(DHRUV_LAST_Z_KEY, z);
        entityTag.m_128359_(DHRUV_LAST_DIM_KEY, dimensionKey);
    }
}

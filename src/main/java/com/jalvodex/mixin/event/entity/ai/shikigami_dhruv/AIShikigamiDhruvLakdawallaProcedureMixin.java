/*
 * Extends AIShikigamiDhruvLakdawallaProcedure so the DomainBlock barriers a Dhruv shikigami leaves
 * are tagged, owned and registered with DhruvBarrierLifecycleService. A redirect on the
 * procedure's getPersistentData call marks each DomainBlockEntity it touches on a server level and
 * tracks it. An injection at execute's return handles live entities tagged Shikigami or of the
 * SHIKIGAMI_RIKA_DHRUV type. It first rewrites the owner of nearby barriers this shikigami placed
 * to its current summoner, then fills barriers along the straight path from the last recorded
 * position. That trail anchor persists between calls in the shikigami's own persistent tag under
 * the JJT_DHRUV_LAST_* keys.
 */
package com.jalvodex.mixin.event.entity.ai.shikigami_dhruv;

import com.jalvodex.world.domain.DhruvBarrierLifecycleService;

import java.util.UUID;

import net.mcreator.jujutsucraft.block.DomainBlock;
import net.mcreator.jujutsucraft.block.entity.DomainBlockEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModBlocks;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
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

/**
 * <p>Tags domain blocks placed by Dhruv shikigami and lays barrier blocks along their path.</p>
 */
@Mixin(value = AIShikigamiDhruvLakdawallaProcedure.class, remap = false)
public abstract class AIShikigamiDhruvLakdawallaProcedureMixin {

    /**
     * Stored on the shikigami's tag; the VALID flag gates whether the other four are read, so a
     * fresh entity starts its trail at its current position.
     */
    private static final String DHRUV_LAST_POS_VALID_KEY = "JJT_DHRUV_LAST_POS_VALID";
    private static final String DHRUV_LAST_X_KEY = "JJT_DHRUV_LAST_X";
    private static final String DHRUV_LAST_Y_KEY = "JJT_DHRUV_LAST_Y";
    private static final String DHRUV_LAST_Z_KEY = "JJT_DHRUV_LAST_Z";
    private static final String DHRUV_LAST_DIM_KEY = "JJT_DHRUV_LAST_DIM";

    /**
     * Spacing between samples along the path in blocks: a 3-block move gives ceil(3 / 0.75) = 4
     * steps, and so 5 samples.
     */
    private static final double TRAIL_STEP = 0.75D;
    /**
     * A move longer than this places a barrier only at the new position instead of drawing a line.
     */
    private static final double TRAIL_RESET_DISTANCE = 24.0D;
    /**
     * Moves above 24 blocks never reach the sampling loop, so steps is at most ceil(24 / 0.75) =
     * 32 and this cap does not bind with the current constants.
     */
    private static final int TRAIL_MAX_STEPS = 64;

    @Redirect(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/block/entity/BlockEntity;getPersistentData()Lnet/minecraft/nbt/CompoundTag;"
            )
    )
    private static CompoundTag jjt$markDhruvDomainBlock(BlockEntity blockEntity, LevelAccessor world, double x, double y, double z, Entity entity) {
        // The procedure receives this tag as if the redirect were absent; marking and tracking
        // happen as side effects.
        CompoundTag tag = blockEntity.getPersistentData();

        if (blockEntity instanceof DomainBlockEntity
                && blockEntity.m_58904_() instanceof ServerLevel sl
                && entity != null) {
            UUID summonerUuid = jjt$readSummonerUuid(entity);
            boolean rikaCopySource = jjt$isRikaDhruvShikigami(entity);
            // notify is false here, so no block update is sent for blocks the procedure itself
            // handles.
            jjt$markDhruvBarrierBlock(sl, blockEntity, entity, false);
            // Tracked under the shikigami's UUID even when summonerUuid is null.
            DhruvBarrierLifecycleService.trackBarrier(sl, blockEntity.m_58899_(), entity.m_20148_(), summonerUuid, rikaCopySource);
        }

        return tag;
    }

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
        // Only server levels and entities for which m_6084_ is true get barrier upkeep; other
        // calls do nothing.
        if (world instanceof ServerLevel sl && entity != null && entity.m_6084_()) {
            boolean isCopyDhruvShikigami = jjt$isRikaDhruvShikigami(entity);
            // The Rika Dhruv copy is accepted even without the Shikigami flag.
            if (!entity.getPersistentData().m_128471_("Shikigami") && !isCopyDhruvShikigami) {
                return;
            }

            jjt$syncNearbyPlacedBarriers(sl, entity);
            jjt$placeTrailBarrier(sl, entity);
        }
    }

    /**
     * <p>Updates the owner of nearby barriers placed by this shikigami and keeps them tracked.</p>
     */
    private static void jjt$syncNearbyPlacedBarriers(ServerLevel level, Entity shikigami) {
        UUID shikigamiUuid = shikigami.m_20148_();
        UUID summonerUuid = jjt$readSummonerUuid(shikigami);
        boolean rikaCopySource = jjt$isRikaDhruvShikigami(shikigami);
        // With no summoner there is no owner to write, so the whole scan is skipped.
        if (summonerUuid == null) {
            return;
        }

        // Half-size of the scanned cube is at least 6 and grows with m_20205_: a value of 3.2
        // gives ceil(3.2) + 4 = 8.
        int radius = Math.max(6, (int) Math.ceil(shikigami.m_20205_()) + 4);
        BlockPos center = BlockPos.m_274561_(shikigami.m_20185_(), shikigami.m_20186_(), shikigami.m_20189_());
        BlockPos min = center.m_7918_(-radius, -radius, -radius);
        BlockPos max = center.m_7918_(radius, radius, radius);

        // Visits every position in the cube on each execute call, e.g. (2*6+1)^3 = 2197 positions
        // at the minimum radius.
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (!(blockEntity instanceof DomainBlockEntity)) {
                continue;
            }

            CompoundTag tag = blockEntity.getPersistentData();
            if (!tag.m_128471_("DHRUV_TYPE")) {
                continue;
            }

            UUID placedByUuid = DhruvBarrierLifecycleService.readShikigamiUuid(tag);
            // Barriers placed by another shikigami, or with no recorded placer, are left alone.
            if (placedByUuid == null || !shikigamiUuid.equals(placedByUuid)) {
                continue;
            }
            // Already owned by the current summoner, so only tracking is refreshed, without the
            // dirty mark or block update.
            if (summonerUuid.equals(DhruvBarrierLifecycleService.readOwnerUuid(tag))) {
                DhruvBarrierLifecycleService.trackBarrier(level, pos, shikigamiUuid, summonerUuid, rikaCopySource);
                continue;
            }

            DhruvBarrierLifecycleService.writeOwnerUuid(tag, summonerUuid);
            // The owner changed, so the block entity is marked changed and m_7260_ is called with
            // the unchanged state as both old and new, with flags 3.
            blockEntity.m_6596_();

            BlockState state = level.m_8055_(pos);
            level.m_7260_(pos, state, state, 3);
            DhruvBarrierLifecycleService.trackBarrier(level, pos, shikigamiUuid, summonerUuid, rikaCopySource);
        }
    }

    private static void jjt$placeTrailBarrier(ServerLevel level, Entity shikigami) {
        CompoundTag entityTag = shikigami.getPersistentData();

        double currentX = shikigami.m_20185_();
        double currentY = shikigami.m_20186_();
        double currentZ = shikigami.m_20189_();
        // Compared as the string of the level key's location, so moving to another dimension
        // restarts the trail.
        String currentDimension = level.m_46472_().m_135782_().toString();

        // With no anchor yet, or a different dimension, a barrier is placed at the current spot
        // only and a new anchor starts here.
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

        // Beyond 24 blocks, e.g. a move from (0,64,0) to (30,64,0), only the end point gets a
        // barrier.
        if (distance > TRAIL_RESET_DISTANCE) {
            jjt$placeBarrierAt(level, shikigami, currentX, currentY, currentZ);
            jjt$updateTrailAnchor(entityTag, currentDimension, currentX, currentY, currentZ);
            return;
        }

        // At least one step even without movement, in which case both samples land on the same
        // spot. A 1.6-block move gives ceil(2.13) = 3 steps.
        int steps = Math.max(1, (int) Math.ceil(distance / TRAIL_STEP));
        steps = Math.min(TRAIL_MAX_STEPS, steps);

        // The inclusive bound samples both ends: t runs from 0 to 1 over steps + 1 positions,
        // including the previous anchor again.
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double sampleX = previousX + dx * t;
            double sampleY = previousY + dy * t;
            double sampleZ = previousZ + dz * t;
            jjt$placeBarrierAt(level, shikigami, sampleX, sampleY, sampleZ);
        }

        // The anchor always moves to the current position, so the next call draws its line from
        // here.
        jjt$updateTrailAnchor(entityTag, currentDimension, currentX, currentY, currentZ);
    }

    /**
     * <p>Places a barrier block at the given position, or re-tags an existing one placed by this shikigami.</p>
     */
    private static void jjt$placeBarrierAt(ServerLevel level, Entity shikigami, double x, double y, double z) {
        UUID summonerUuid = jjt$readSummonerUuid(shikigami);
        boolean rikaCopySource = jjt$isRikaDhruvShikigami(shikigami);
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        BlockState currentState = level.m_8055_(pos);

        // An existing DomainBlock is re-tagged only if it is already a Dhruv barrier whose placer
        // is this shikigami or unrecorded; other domain blocks are never overwritten.
        if (currentState.m_60734_() instanceof DomainBlock) {
            BlockEntity existing = level.m_7702_(pos);
            if (existing == null) {
                return;
            }

            CompoundTag existingTag = existing.getPersistentData();
            if (!existingTag.m_128471_("DHRUV_TYPE")) {
                return;
            }

            UUID placedByUuid = DhruvBarrierLifecycleService.readShikigamiUuid(existingTag);
            if (placedByUuid != null && !shikigami.m_20148_().equals(placedByUuid)) {
                return;
            }

            jjt$markDhruvBarrierBlock(level, existing, shikigami, true);
            DhruvBarrierLifecycleService.trackBarrier(level, pos, shikigami.m_20148_(), summonerUuid, rikaCopySource);
            return;
        }

        // Any position where m_60795_ is false keeps its block, and no barrier goes there.
        if (!currentState.m_60795_()) {
            return;
        }

        Block domainBlock = JujutsucraftModBlocks.DOMAIN.get();
        if (domainBlock == null) {
            return;
        }

        // Placed with flags 3; a false result means nothing was set, so no tagging or tracking
        // follows.
        if (!level.m_7731_(pos, domainBlock.m_49966_(), 3)) {
            return;
        }

        // The tag can only be written once the new block entity exists; without one the block
        // stays untagged and untracked.
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) {
            return;
        }

        jjt$markDhruvBarrierBlock(level, blockEntity, shikigami, true);
        DhruvBarrierLifecycleService.trackBarrier(level, pos, shikigami.m_20148_(), summonerUuid, rikaCopySource);
    }

    private static void jjt$markDhruvBarrierBlock(ServerLevel level, BlockEntity blockEntity, Entity shikigami, boolean notify) {
        if (!(blockEntity instanceof DomainBlockEntity)) {
            return;
        }

        CompoundTag tag = blockEntity.getPersistentData();
        tag.m_128379_("DHRUV_TYPE", true);
        // Each marking overwrites any earlier expiry tick with Long.MAX_VALUE.
        tag.m_128356_("DHRUV_EXPIRE_TICK", Long.MAX_VALUE);
        DhruvBarrierLifecycleService.writeShikigamiUuid(tag, shikigami.m_20148_());
        UUID summonerUuid = jjt$readSummonerUuid(shikigami);
        // A missing summoner leaves any existing owner UUID in place rather than clearing it.
        if (summonerUuid != null) {
            DhruvBarrierLifecycleService.writeOwnerUuid(tag, summonerUuid);
        }
        // Rewritten on every marking, so the flag follows the type of the last shikigami to mark
        // the block.
        DhruvBarrierLifecycleService.writeRikaCopyBarrier(tag, jjt$isRikaDhruvShikigami(shikigami));
        blockEntity.m_6596_();

        // notify is true for trail placements and re-tags, and false when called from the
        // redirect.
        if (notify) {
            BlockPos pos = blockEntity.m_58899_();
            BlockState state = level.m_8055_(pos);
            level.m_7260_(pos, state, state, 3);
        }
    }

    private static UUID jjt$readSummonerUuid(Entity entity) {
        if (entity == null) {
            return null;
        }
        // The summoner is the owner UUID that DhruvBarrierLifecycleService reads from the entity's
        // own persistent tag.
        return DhruvBarrierLifecycleService.readOwnerUuid(entity.getPersistentData());
    }

    private static boolean jjt$isRikaDhruvShikigami(Entity entity) {
        // Compared by identity against the registered SHIKIGAMI_RIKA_DHRUV entity type.
        return entity != null && entity.m_6095_() == JujutsucraftModEntities.SHIKIGAMI_RIKA_DHRUV.get();
    }

    private static void jjt$updateTrailAnchor(CompoundTag entityTag,
                                              String dimensionKey,
                                              double x,
                                              double y,
                                              double z) {
        // All five keys are written together, so a later call either finds a complete anchor or
        // sees VALID as false.
        entityTag.m_128379_(DHRUV_LAST_POS_VALID_KEY, true);
        entityTag.m_128347_(DHRUV_LAST_X_KEY, x);
        entityTag.m_128347_(DHRUV_LAST_Y_KEY, y);
        entityTag.m_128347_(DHRUV_LAST_Z_KEY, z);
        entityTag.m_128359_(DHRUV_LAST_DIM_KEY, dimensionKey);
    }
}

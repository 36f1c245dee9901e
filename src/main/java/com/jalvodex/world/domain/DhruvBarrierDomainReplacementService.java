/*
 * Keeps a per-thread domain battle owner and, around each setBlock made during that battle,
 * decides whether a barrier block is kept or left in place as an air-colliding marker. Callers are
 * expected to call onDomainBattleStart, then a beforeDomainBattleSetBlock and
 * afterDomainBattleSetBlock pair for each block change, then onDomainBattleEnd. The before call
 * records a pending entry for the position in this thread, and the after call consumes it.
 * Collision code asks shouldUseAirCollision, which checks only the marker flag.
 */
package com.jalvodex.world.domain;

import com.jalvodex.system.util.MixinCallerContext;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Controls domain battle replacement rules for Dhruv "black space barrier" blocks:
 * <ul>
 *   <li>Filling with in_barrier inside the barrier owner's own domain: keep the barrier block.</li>
 *   <li>Any other replacement: stop tracking the barrier and mark the block as air for collision.</li>
 * </ul>
 */
public final class DhruvBarrierDomainReplacementService {
	private static final String AIR_BLOCK_ID = "air";
	private static final ResourceLocation IN_BARRIER_BLOCK_ID =
		ResourceLocation.fromNamespaceAndPath("jujutsucraft", "in_barrier");
	public static final String REPLACED_AS_AIR_KEY = "JJT_DHRUV_REPLACED_AS_AIR";

	/**
	 * The key holds the level's dimension together with the position, so the same coordinates in
	 * different dimensions stay separate.
	 */
	private static final ThreadLocal<Map<GlobalPos, PendingReplacement>> PENDING_REPLACEMENTS =
		ThreadLocal.withInitial(HashMap::new);

	private DhruvBarrierDomainReplacementService() {}

	public static void onDomainBattleStart(Entity domainCaster) {
		MixinCallerContext.DOMAIN_BATTLE_OWNER.set(domainCaster);
	}

	/**
	 * Also drops pending entries from a before call that never got its matching after call.
	 */
	public static void onDomainBattleEnd() {
		MixinCallerContext.DOMAIN_BATTLE_OWNER.remove();
		PENDING_REPLACEMENTS.remove();
	}

	public static boolean hasDomainBattleContext() {
		return MixinCallerContext.DOMAIN_BATTLE_OWNER.get() != null;
	}

	/**
	 * Handles interception of setBlock inside domain battle context.
	 *
	 * @return true when the call should be canceled.
	 */
	public static boolean beforeDomainBattleSetBlock(ServerLevel level, BlockPos pos, BlockState replacingState) {
		if (level == null || pos == null) {
			return false;
		}

		Entity domainCaster = MixinCallerContext.DOMAIN_BATTLE_OWNER.get();
		if (domainCaster == null) {
			return false;
		}

		BlockEntity blockEntity = level.m_7702_(pos);
		if (blockEntity == null) {
			return false;
		}

		CompoundTag tag = blockEntity.getPersistentData();
		if (!tag.m_128471_(DhruvBarrierLifecycleService.BARRIER_TYPE_KEY)) {
			return false;
		}

		UUID dhruvOwnerUuid = DhruvBarrierLifecycleService.readOwnerUuid(tag);
		if (dhruvOwnerUuid == null) {
			return false;
		}

		// Uses the owner UUID stored on the caster when present, otherwise the caster's own UUID,
		// so a caster carrying an owner tag counts as that owner's domain.
		UUID domainOwnerUuid = resolveDomainOwnerUuid(domainCaster);
		if (domainOwnerUuid != null
			&& domainOwnerUuid.equals(dhruvOwnerUuid)
			&& isNoCollisionInsideFillBlock(replacingState)) {
			return true;
		}

		// The shikigami UUID may be null; the pending entry is still recorded so the after call
		// marks the block.
		UUID shikigamiUuid = DhruvBarrierLifecycleService.readShikigamiUuid(tag);
		PENDING_REPLACEMENTS.get().put(GlobalPos.m_122643_(level.m_46472_(), pos.m_7949_()), new PendingReplacement(shikigamiUuid));
		return false;
	}

	public static void afterDomainBattleSetBlock(ServerLevel level, BlockPos pos, boolean changed) {
		if (level == null || pos == null) {
			return;
		}

		Map<GlobalPos, PendingReplacement> pendingByPos = PENDING_REPLACEMENTS.get();
		// The entry is removed before the changed check, so a setBlock that changed nothing leaves
		// no stale entry behind.
		PendingReplacement pending = pendingByPos.remove(GlobalPos.m_122643_(level.m_46472_(), pos.m_7949_()));
		if (pending == null || !changed) {
			return;
		}

		if (pending.shikigamiUuid != null) {
			DhruvBarrierLifecycleService.untrackBarrier(level, pos, pending.shikigamiUuid);
		}

		// If the position has no block entity after the change, nothing is marked.
		BlockEntity blockEntity = level.m_7702_(pos);
		if (blockEntity == null) {
			return;
		}

		CompoundTag tag = blockEntity.getPersistentData();
		tag.m_128379_(REPLACED_AS_AIR_KEY, true);
		tag.m_128359_("old_block", AIR_BLOCK_ID);
		// With the type and expiry keys gone, isDhruvBarrierTag no longer matches this tag, and
		// later before calls pass over this block.
		tag.m_128473_(DhruvBarrierLifecycleService.BARRIER_TYPE_KEY);
		tag.m_128473_(DhruvBarrierLifecycleService.BARRIER_EXPIRE_TICK_KEY);
		DhruvBarrierLifecycleService.writeOwnerUuid(tag, null);
		DhruvBarrierLifecycleService.writeShikigamiUuid(tag, null);
		DhruvBarrierLifecycleService.writeRikaCopyBarrier(tag, false);
		// Keep the blockstate as is; just persist data and notify clients to refresh.
		blockEntity.m_6596_();
		BlockState state = level.m_8055_(pos);
		// The same state is passed as old and new with flag 3, so clients are told to refresh the
		// block without the state changing.
		level.m_7260_(pos, state, state, 3);
	}

	/**
	 * Returns true when a block is marked to collide like air while keeping its real blockstate.
	 */
	public static boolean shouldUseAirCollision(BlockGetter level, BlockPos pos) {
		if (level == null || pos == null) {
			return false;
		}
		BlockEntity blockEntity = level.m_7702_(pos);
		if (blockEntity == null) {
			return false;
		}
		return isMarkedAsAir(blockEntity.getPersistentData());
	}

	public static boolean isMarkedAsAir(CompoundTag tag) {
		return tag != null && tag.m_128471_(REPLACED_AS_AIR_KEY);
	}

	private static UUID resolveDomainOwnerUuid(Entity domainCaster) {
		if (domainCaster == null) {
			return null;
		}
		UUID ownerUuid = DhruvBarrierLifecycleService.readOwnerUuid(domainCaster.getPersistentData());
		return ownerUuid != null ? ownerUuid : domainCaster.m_20148_();
	}

	/**
	 * Matches on the registry key of the state's block, not on the state itself.
	 */
	private static boolean isNoCollisionInsideFillBlock(BlockState state) {
		if (state == null) {
			return false;
		}
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		return IN_BARRIER_BLOCK_ID.equals(key);
	}

	private static final class PendingReplacement {
		private final UUID shikigamiUuid;

		private PendingReplacement(UUID shikigamiUuid) {
			this.shikigamiUuid = shikigamiUuid;
		}
	}
}

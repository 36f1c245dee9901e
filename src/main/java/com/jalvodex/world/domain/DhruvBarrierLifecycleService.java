/*
 * Keeps three in-memory indexes keyed by shikigami UUID: placed positions, owner and whether the
 * shikigami is a Rika copy source. trackBarrier fills them, and untrackBarrier drops one position
 * and clears all three entries once none are left. removeAllPlacedBy forgets a shikigami and then
 * sets each of its blocks that still matches to air, while removeAllRikaCopyOwnedBy picks
 * shikigami by owner and calls it for each. The tag helpers store and read owner and shikigami
 * UUIDs in block entity data.
 */
package com.jalvodex.world.domain;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.jujutsucraft.block.DomainBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tracks Dhruv "Black Space Barrier" placements per placer shikigami and removes them on request.
 *
 * The index is runtime-only (not persisted). Block entities persist owner and shikigami UUIDs in their data.
 */
public final class DhruvBarrierLifecycleService {
	public static final String BARRIER_TYPE_KEY = "DHRUV_TYPE";
	public static final String BARRIER_EXPIRE_TICK_KEY = "DHRUV_EXPIRE_TICK";
	public static final String BARRIER_OLD_BLOCK_KEY = "old_block";
	public static final String BARRIER_OWNER_UUID_KEY = "OWNER_UUID";
	public static final String BARRIER_SHIKIGAMI_UUID_KEY = "DHRUV_SHIKIGAMI_UUID";
	public static final String BARRIER_RIKA_COPY_KEY = "DHRUV_RIKA_COPY";

	private static final ConcurrentHashMap<UUID, Set<GlobalPos>> POSITIONS_BY_SHIKIGAMI = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<UUID, UUID> OWNER_BY_SHIKIGAMI = new ConcurrentHashMap<>();
	private static final Set<UUID> RIKA_COPY_SHIKIGAMI = ConcurrentHashMap.newKeySet();

	private DhruvBarrierLifecycleService() {}

	/**
	 * Records no owner and no Rika copy flag, so barriers tracked this way are never found by
	 * removeAllRikaCopyOwnedBy.
	 */
	public static void trackBarrier(ServerLevel level, BlockPos pos, UUID shikigamiUuid) {
		trackBarrier(level, pos, shikigamiUuid, null, false);
	}

	public static void trackBarrier(ServerLevel level, BlockPos pos, UUID shikigamiUuid, UUID ownerUuid, boolean rikaCopySource) {
		if (level == null || pos == null || shikigamiUuid == null) {
			return;
		}
		GlobalPos globalPos = GlobalPos.m_122643_(level.m_46472_(), pos.m_7949_());
		POSITIONS_BY_SHIKIGAMI
			.computeIfAbsent(shikigamiUuid, ignored -> ConcurrentHashMap.newKeySet())
			.add(globalPos);
		// A null owner leaves any owner recorded earlier for this shikigami in place.
		if (ownerUuid != null) {
			OWNER_BY_SHIKIGAMI.put(shikigamiUuid, ownerUuid);
		}
		if (rikaCopySource) {
			RIKA_COPY_SHIKIGAMI.add(shikigamiUuid);
		}
	}

	public static void untrackBarrier(ServerLevel level, BlockPos pos, UUID shikigamiUuid) {
		if (level == null || pos == null || shikigamiUuid == null) {
			return;
		}
		Set<GlobalPos> positions = POSITIONS_BY_SHIKIGAMI.get(shikigamiUuid);
		if (positions == null) {
			return;
		}
		positions.remove(GlobalPos.m_122643_(level.m_46472_(), pos.m_7949_()));
		// Once the last position is gone, the owner and Rika copy entries go too, so a later
		// trackBarrier must pass them again.
		if (positions.isEmpty()) {
			POSITIONS_BY_SHIKIGAMI.remove(shikigamiUuid);
			OWNER_BY_SHIKIGAMI.remove(shikigamiUuid);
			RIKA_COPY_SHIKIGAMI.remove(shikigamiUuid);
		}
	}

	public static void removeAllPlacedBy(ServerLevel sourceLevel, UUID shikigamiUuid) {
		if (sourceLevel == null || shikigamiUuid == null) {
			return;
		}
		// The indexes are cleared before the world is touched, so the shikigami is forgotten even
		// when the server is null.
		Set<GlobalPos> positions = POSITIONS_BY_SHIKIGAMI.remove(shikigamiUuid);
		OWNER_BY_SHIKIGAMI.remove(shikigamiUuid);
		RIKA_COPY_SHIKIGAMI.remove(shikigamiUuid);
		if (positions == null || positions.isEmpty()) {
			return;
		}

		MinecraftServer server = sourceLevel.m_7654_();
		if (server == null) {
			return;
		}

		// A tracked position is skipped unless its dimension is loaded, its block is still a
		// DomainBlock with a block entity and barrier flag, and its stored placer matches. This
		// keeps blocks that changed since tracking from being removed.
		for (GlobalPos globalPos : positions) {
			if (globalPos == null) {
				continue;
			}
			ResourceKey<Level> dimension = globalPos.m_122640_();
			ServerLevel level = server.m_129880_(dimension);
			if (level == null) {
				continue;
			}

			BlockPos pos = globalPos.m_122646_();
			BlockState state = level.m_8055_(pos);
			if (!(state.m_60734_() instanceof DomainBlock)) {
				continue;
			}

			BlockEntity blockEntity = level.m_7702_(pos);
			if (blockEntity == null) {
				continue;
			}

			CompoundTag tag = blockEntity.getPersistentData();
			if (!tag.m_128471_(BARRIER_TYPE_KEY)) {
				continue;
			}

			UUID placedByUuid = readShikigamiUuid(tag);
			if (placedByUuid == null) {
				// With no shikigami UUID stored, the owner UUID stands in, so such a block matches
				// only when that owner UUID equals the given shikigami UUID.
				placedByUuid = readOwnerUuid(tag);
			}
			if (placedByUuid == null || !shikigamiUuid.equals(placedByUuid)) {
				continue;
			}

			// Flag 3 updates neighbours and sends the change to clients.
			level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
		}
	}

	public static void removeAllRikaCopyOwnedBy(ServerLevel sourceLevel, UUID ownerUuid) {
		if (sourceLevel == null || ownerUuid == null) {
			return;
		}

		// Matches are collected first because removeAllPlacedBy removes from RIKA_COPY_SHIKIGAMI,
		// the set being looped over.
		Set<UUID> toRemove = new HashSet<>();
		for (UUID shikigamiUuid : RIKA_COPY_SHIKIGAMI) {
			if (shikigamiUuid == null) {
				continue;
			}
			UUID trackedOwner = OWNER_BY_SHIKIGAMI.get(shikigamiUuid);
			if (trackedOwner != null && ownerUuid.equals(trackedOwner)) {
				toRemove.add(shikigamiUuid);
			}
		}

		for (UUID shikigamiUuid : toRemove) {
			removeAllPlacedBy(sourceLevel, shikigamiUuid);
		}
	}

	public static void writeOwnerUuid(CompoundTag tag, UUID ownerUuid) {
		writeUuid(tag, BARRIER_OWNER_UUID_KEY, ownerUuid);
	}

	public static void writeShikigamiUuid(CompoundTag tag, UUID shikigamiUuid) {
		writeUuid(tag, BARRIER_SHIKIGAMI_UUID_KEY, shikigamiUuid);
	}

	public static UUID readOwnerUuid(CompoundTag tag) {
		return readUuid(tag, BARRIER_OWNER_UUID_KEY);
	}

	public static UUID readShikigamiUuid(CompoundTag tag) {
		return readUuid(tag, BARRIER_SHIKIGAMI_UUID_KEY);
	}

	public static void writeRikaCopyBarrier(CompoundTag tag, boolean value) {
		if (tag == null) {
			return;
		}
		if (value) {
			tag.m_128379_(BARRIER_RIKA_COPY_KEY, true);
		} else {
			tag.m_128473_(BARRIER_RIKA_COPY_KEY);
		}
	}

	public static boolean isRikaCopyBarrier(CompoundTag tag) {
		return tag != null && tag.m_128471_(BARRIER_RIKA_COPY_KEY);
	}

	/**
	 * A tag counts as a barrier when the type flag is set, or when the expiry key is merely
	 * present.
	 */
	public static boolean isDhruvBarrierTag(CompoundTag tag) {
		return tag != null
			&& (tag.m_128471_(BARRIER_TYPE_KEY) || tag.m_128441_(BARRIER_EXPIRE_TICK_KEY));
	}

	/**
	 * A null value removes the key, so writing null clears the stored UUID.
	 */
	private static void writeUuid(CompoundTag tag, String key, UUID value) {
		if (tag == null || key == null || key.isEmpty()) {
			return;
		}
		if (value == null) {
			tag.m_128473_(key);
			return;
		}
		try {
			tag.m_128362_(key, value);
		} catch (Throwable ignored) {
			// Ignore and rely on string fallback.
		}
		tag.m_128359_(key, value.toString());
	}

	/**
	 * Reads the UUID form when the tag reports one and otherwise parses the stored string; a
	 * missing, empty or malformed value gives null.
	 */
	private static UUID readUuid(CompoundTag tag, String key) {
		if (tag == null) {
			return null;
		}
		try {
			if (tag.m_128403_(key)) {
				return tag.m_128342_(key);
			}
		} catch (Throwable ignored) {
			// Ignore and rely on string fallback.
		}
		if (!tag.m_128441_(key)) {
			return null;
		}
		String raw = tag.m_128461_(key);
		if (raw == null || raw.isEmpty()) {
			return null;
		}
		try {
			return UUID.fromString(raw);
		} catch (Throwable ignored) {
			return null;
		}
	}
}

package com.jalvodex.world.domain;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public final class DomainDecorationSpawnThresholdService {
	// The host mod spawns decorations when cnt1 reaches 34.
	private static final double HOST_DECORATION_SPAWN_CNT1 = 34.0;
	private static final double EPS = 1.0e-6;

	private DomainDecorationSpawnThresholdService() {}

	/**
	 * Snaps cnt1 to the decoration threshold once the speed-scaled build progress reaches it.
	 */
	public static void normalizeCnt1ForDecorationPlacement(Entity entity) {
		if (entity == null) {
			return;
		}
		CompoundTag tag = entity.getPersistentData();
		double cnt1 = tag.m_128459_("cnt1");
		if (cnt1 <= 0.0 || cnt1 >= 33.999999) {
			return;
		}

		double adjustedThreshold = DomainBuildSpeedService.getRawCnt1ThresholdForScaledComparison(
			entity,
			HOST_DECORATION_SPAWN_CNT1
		);
		if (!Double.isFinite(adjustedThreshold) || adjustedThreshold <= 0.0) {
			return;
		}

		// EPS absorbs floating-point error from the division, so 16.9999995 against 17 still
		// snaps.
		if (cnt1 + EPS >= adjustedThreshold) {
			tag.m_128347_("cnt1", HOST_DECORATION_SPAWN_CNT1);
		}
	}
}

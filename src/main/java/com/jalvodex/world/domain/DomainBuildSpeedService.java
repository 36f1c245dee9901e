/*
 * Turns the zone's domain build divisor into a multiplier of at least 1, and divides a scaled cnt1
 * threshold by it so that raw progress can be compared against it.
 */
package com.jalvodex.world.domain;

import com.jalvodex.world.zone.ZoneChargeUtils;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Effective domain build speed multiplier helper.
 */
public final class DomainBuildSpeedService {
	private static final double EPS = 1.0e-6;

	private DomainBuildSpeedService() {}

	public static double getDomainBuildMultiplier(Entity entity) {
		if (!(entity instanceof LivingEntity living)) {
			return 1.0;
		}
		double multiplier = ZoneChargeUtils.getDomainBuildDivisor(living);
		// Non-finite values and values below 1 give 1.0, so build speed is never slowed.
		if (!Double.isFinite(multiplier) || multiplier < 1.0) {
			return 1.0;
		}
		return multiplier;
	}

	public static double getRawCnt1ThresholdForScaledComparison(Entity entity, double baseThresholdScaled) {
		if (!Double.isFinite(baseThresholdScaled) || baseThresholdScaled <= 0.0) {
			return baseThresholdScaled;
		}
		double multiplier = getDomainBuildMultiplier(entity);
		if (!Double.isFinite(multiplier) || multiplier <= EPS) {
			return baseThresholdScaled;
		}
		// Example: base 34 with multiplier 2 gives 17, so a raw cnt1 of 17 counts as reaching 34.
		return baseThresholdScaled / multiplier;
	}
}

/*
 * Turns the world's STRONGEST_PLAYER map value into a capped step count that shifts spawn-level
 * chances. strongestPlayer reads the value from the given world and falls back to the server's
 * overworld, then to 0.0. applyPost22Adjustment uses post22Steps to add or subtract a fixed amount
 * per step for levels 1 to 5, then clamps the result to 0..1.
 */
package com.jalvodex.system.util;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class SpawnLevelScalingService {
	private static final double START_LEVEL = 22.0;
	private static final double MAX_LEVEL = 30.0;

	private SpawnLevelScalingService() {}

	/**
	 * Falls back to the server lookup both when no world is given and when reading the world's map
	 * data throws.
	 */
	public static double strongestPlayer(LevelAccessor world) {
		if (world == null) {
			return strongestPlayerFromServer();
		}
		try {
			return JujutsucraftModVariables.MapVariables.get(world).STRONGEST_PLAYER;
		} catch (Throwable ignored) {
			return strongestPlayerFromServer();
		}
	}

	public static double strongestPlayerFromServer() {
		try {
			MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
			if (server == null) {
				return 0.0;
			}
			ServerLevel overworld = server.m_129783_();
			if (overworld == null) {
				return 0.0;
			}
			return JujutsucraftModVariables.MapVariables.get(overworld).STRONGEST_PLAYER;
		} catch (Throwable ignored) {
			return 0.0;
		}
	}

	/**
	 * Worked example with strongestPlayer 25 (2 steps): level 1 with base 0.5 becomes 0.5 - 0.30 =
	 * 0.2, and level 3 with base 0.95 becomes 1.15, which is clamped to 1.0.
	 */
	public static double applyPost22Adjustment(int spawnLevel, double baseChance, double strongestPlayer) {
		int steps = post22Steps(strongestPlayer);
		if (steps <= 0) {
			return clamp01(baseChance);
		}

		double adjusted = baseChance;
		switch (spawnLevel) {
			// Spawn levels 1 and 2 become less likely.
			case 1 -> adjusted -= 0.15 * steps;
			case 2 -> adjusted -= 0.10 * steps;
			// Spawn levels 3 to 5 become more likely.
			case 3 -> adjusted += 0.10 * steps;
			case 4 -> adjusted += 0.05 * steps;
			case 5 -> adjusted += 0.05 * steps;
			default -> {
				// Keep the base chance for other levels.
			}
		}
		return clamp01(adjusted);
	}

	public static int post22Steps(double strongestPlayer) {
		// The negated comparison also sends NaN to zero steps.
		if (!(strongestPlayer >= START_LEVEL)) {
			return 0;
		}
		double capped = Math.min(strongestPlayer, MAX_LEVEL);
		// One step at 22, plus one per full 2 levels above it: 23.9 gives 1, 24 gives 2, and
		// anything at or above 30 gives 1 + 4 = 5, the maximum.
		return 1 + (int) Math.floor((capped - START_LEVEL) / 2.0);
	}

	private static double clamp01(double value) {
		if (value < 0.0) {
			return 0.0;
		}
		if (value > 1.0) {
			return 1.0;
		}
		return value;
	}
}

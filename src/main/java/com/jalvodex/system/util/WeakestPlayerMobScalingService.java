package com.jalvodex.system.util;

import com.jalvodex.system.config.JalvoDexConfigs;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Updates {@link JujutsucraftModVariables.MapVariables#STRONGEST_PLAYER} to reflect the weakest player's level.
 *
 * The engine uses the value as a baseline for mob scaling/levels.
 */
public final class WeakestPlayerMobScalingService {
	/**
	 * Last overworld game time processed, keyed by server identity; entries are never removed.
	 */
	private static final ConcurrentMap<String, Long> LAST_UPDATED_GAME_TIME = new ConcurrentHashMap<>();

	private WeakestPlayerMobScalingService() {}

	public static void updateIfEnabled(ServerLevel level) {
		if (level == null) {
			return;
		}
		if (!JalvoDexConfigs.WEAKEST_PLAYER_MOB_SCALING.get()) {
			return;
		}

		MinecraftServer server;
		String key;
		long gameTime;
		try {
			server = level.m_7654_();
			if (server == null || server.m_129783_() == null) {
				return;
			}
			// Use the server identity (not the overworld identity) so each server has its own throttle.
			key = Integer.toHexString(System.identityHashCode(server));
			gameTime = server.m_129783_().m_46467_();
		} catch (Throwable ignored) {
			return;
		}

		// Throttle: run at most once per server tick (per-server, not global across multiple server instances).
		Long prev = LAST_UPDATED_GAME_TIME.put(key, gameTime);
		if (prev != null && prev.longValue() == gameTime) {
			return;
		}

		// With no non-spectator players the value stays infinite and nothing is written.
		double weakest = Double.POSITIVE_INFINITY;
		try {
			for (ServerPlayer sp : server.m_6846_().m_11314_()) {
				if (sp.m_5833_()) {
					continue;
				}
				double playerLevel = sp.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
						.map(v -> v.PlayerLevel)
						.orElse(0.0);
				weakest = Math.min(weakest, playerLevel);
			}
		} catch (Throwable ignored) {
			return;
		}
		if (!Double.isFinite(weakest)) {
			return;
		}

		try {
			JujutsucraftModVariables.MapVariables mv = JujutsucraftModVariables.MapVariables.get(level);
			// Syncs to clients only when the value actually changes.
			if (Double.compare(mv.STRONGEST_PLAYER, weakest) != 0) {
				mv.STRONGEST_PLAYER = weakest;
				mv.syncData(level);
			}
		} catch (Throwable ignored) {
			// Defensive against data attachment issues.
		}
	}
}

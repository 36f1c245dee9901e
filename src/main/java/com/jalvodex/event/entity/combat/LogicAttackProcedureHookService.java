/*
 * Decides whether the hostility tag check is skipped for three faction keys. It returns true when
 * the source is a player or is owned by one, or when the target is a player; any other key returns
 * false. Ownership is resolved through the OwnableEntity owner, then that owner UUID looked up in
 * the server level, then OWNER_UUID in persistent data.
 */
package com.jalvodex.event.entity.combat;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

public final class LogicAttackProcedureHookService {
	private static final Set<String> HOSTILITY_KEYS = Set.of(
		"JujutsuSorcerer",
		"CursedSpirit",
		"CurseUser"
	);

	private LogicAttackProcedureHookService() {
	}

	public static boolean shouldBypassHostilityTagCheck(String key, LevelAccessor world, Entity source, Entity target) {
		if (!HOSTILITY_KEYS.contains(key)) {
			return false;
		}

		if (isPlayerOrOwnedByPlayer(world, source)) {
			return true;
		}

		return target instanceof Player;
	}

	private static boolean isPlayerOrOwnedByPlayer(LevelAccessor world, Entity entity) {
		if (entity == null) {
			return false;
		}

		if (entity instanceof Player) {
			return true;
		}

		if (entity instanceof OwnableEntity ownable) {
			Entity owner = ownable.m_269323_();
			if (owner instanceof Player) {
				return true;
			}

			UUID ownerUuid = ownable.m_21805_();
			// The UUID lookup runs only on a ServerLevel. An owner found but not a player falls
			// through to the persistent-data check.
			if (ownerUuid != null && world instanceof ServerLevel serverLevel) {
				Entity ownerByUuid = serverLevel.m_8791_(ownerUuid);
				if (ownerByUuid instanceof Player) {
					return true;
				}
			}
		}

		UUID ownerUuid = readOwnerUuidFromPersistentData(entity);
		if (ownerUuid != null && world instanceof ServerLevel serverLevel) {
			Entity ownerByUuid = serverLevel.m_8791_(ownerUuid);
			return ownerByUuid instanceof Player;
		}

		return false;
	}

	/**
	 * Uses isEmpty, not isBlank, so a whitespace-only string reaches UUID.fromString; the throw is
	 * caught and null is returned.
	 */
	private static UUID readOwnerUuidFromPersistentData(Entity entity) {
		try {
			if (entity.getPersistentData().m_128403_("OWNER_UUID")) {
				return entity.getPersistentData().m_128342_("OWNER_UUID");
			}
			if (!entity.getPersistentData().m_128441_("OWNER_UUID")) {
				return null;
			}
			String raw = entity.getPersistentData().m_128461_("OWNER_UUID");
			if (raw == null || raw.isEmpty()) {
				return null;
			}
			return UUID.fromString(raw);
		} catch (Throwable ignored) {
			return null;
		}
	}
}

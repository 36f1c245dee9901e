/*
 * Hands control of an ambushing Nue to its owner when that owner is riding it with technique 6.
 * The Nue must be a server-side Mob of the NUE type whose m_146895_ is a Player, whose persistent
 * "Ambush" flag is set, and whose OWNER_UUID equals the rider's m_20148_. On success it drops the
 * Nue's target, stops its navigation, runs AIRideableControlProcedure and returns true. Every
 * failed check returns false before anything is changed.
 */
package com.jalvodex.event.entity.ai;

import com.jalvodex.system.util.HostPredicates;

import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.procedures.AIRideableControlProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

public final class AINueProcedureHookService {
	private static final double MEGUMI_TECHNIQUE_ID = 6.0D;

	private AINueProcedureHookService() {
	}

	public static boolean handleMountedMegumiNue(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null || entity.m_6095_() != JujutsucraftModEntities.NUE.get()) {
			return false;
		}
		if (!(entity.m_9236_() instanceof ServerLevel)) {
			return false;
		}
		if (!(entity instanceof Mob nue)) {
			return false;
		}

		Entity riderEntity = nue.m_146895_();
		if (!(riderEntity instanceof Player)) {
			return false;
		}
		Player rider = (Player) riderEntity;

		if (!nue.getPersistentData().m_128471_("Ambush")) {
			return false;
		}

		if (!isOwnedByRider(nue, rider)) {
			return false;
		}

		if (!HostPredicates.isPlayerTechnique(rider, MEGUMI_TECHNIQUE_ID)) {
			return false;
		}

		// Target and path are cleared first, so rideable control starts with no leftover target or
		// path.
		clearAutonomousState(nue);
		AIRideableControlProcedure.execute(nue);
		return true;
	}

	private static void clearAutonomousState(Mob mob) {
		if (mob.m_5448_() != null) {
			mob.m_6710_(null);
		}
		if (mob.m_21573_() != null) {
			mob.m_21573_().m_26573_();
		}
	}

	private static boolean isOwnedByRider(Entity entity, Player rider) {
		UUID ownerUuid = readOwnerUuid(entity.getPersistentData());
		return ownerUuid != null && ownerUuid.equals(rider.m_20148_());
	}

	/**
	 * Tries the tag's UUID accessors first; any throwable there falls through to the string form.
	 * A missing, blank or unparsable string yields null, which isOwnedByRider treats as not owned.
	 */
	private static UUID readOwnerUuid(CompoundTag tag) {
		if (tag == null) {
			return null;
		}

		try {
			if (tag.m_128403_("OWNER_UUID")) {
				return tag.m_128342_("OWNER_UUID");
			}
		} catch (Throwable ignored) {
			// continue fallback
		}

		try {
			if (!tag.m_128441_("OWNER_UUID")) {
				return null;
			}
			String raw = tag.m_128461_("OWNER_UUID");
			if (raw == null || raw.isBlank()) {
				return null;
			}
			return UUID.fromString(raw);
		} catch (Throwable ignored) {
			return null;
		}
	}
}

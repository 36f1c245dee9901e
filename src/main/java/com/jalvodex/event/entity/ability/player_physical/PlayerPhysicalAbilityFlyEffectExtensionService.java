/*
 * Grants or extends the fly mob effect on a server player, but only when a chain of gates all
 * pass. The player must not have technique 38 and must be an eligible flyer per
 * isExtendedFlyTarget. The passive start must be allowed unless Hiten is held. m_20096_ or
 * m_20072_ must be true, and the back-step cooldown amplifier must be below 5. Each successful
 * call adds 10 ticks to whatever duration remains, capped at 60.
 */
package com.jalvodex.event.entity.ability.player_physical;

import com.jalvodex.system.util.HostPredicates;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;

public final class PlayerPhysicalAbilityFlyEffectExtensionService {
	/**
	 * Values compared through HostPredicates.isPlayerTechnique: 38 rejects the player outright,
	 * while 41, 2 and 5 each pick an eligibility path in isExtendedFlyTarget.
	 */
	private static final double TECHNIQUE_URO = 38.0D;
	private static final double TECHNIQUE_GOJO = 2.0D;
	private static final double TECHNIQUE_OKKOTSU = 5.0D;
	private static final double TECHNIQUE_KAORI = 41.0D;

	/**
	 * Worked example: with 55 ticks left, min(55 + 10, 60) gives 60; with no effect present, the
	 * result is 10.
	 */
	private static final int HOST_FLY_ADD_TICKS = 10;
	private static final int HOST_FLY_MAX_TICKS = 60;
	private static final int HOST_BACK_STEP_AMP_LIMIT = 5;

	private static final ResourceLocation GOJO_LEVITATION_ADV = ResourceLocation.fromNamespaceAndPath("jujutsuaddon", "gojo_levitation");
	private static final ResourceLocation URO_COPY_ADV = ResourceLocation.fromNamespaceAndPath("jujutsucraft", "skill_copy_takako_uro");

	private PlayerPhysicalAbilityFlyEffectExtensionService() {
	}

	public static void extendHostFlyEffectGrant(Entity entity) {
		if (!(entity instanceof ServerPlayer player)) {
			return;
		}
		if (player.m_9236_().m_5776_()) {
			return;
		}

		if (HostPredicates.isPlayerTechnique(player, TECHNIQUE_URO)) {
			return;
		}

		if (!isExtendedFlyTarget(player)) {
			return;
		}

		// Holding Hiten in either hand skips the passive-start check.
		boolean holdsHiten = holdsHiten(player);
		if (!holdsHiten && !HostPredicates.isPassiveStartAllowed(player)) {
			return;
		}

		if (!player.m_20096_() && !player.m_20072_()) {
			return;
		}

		if (!canPassBackStepCooldown(player)) {
			return;
		}

		MobEffect flyEffect = JujutsucraftModMobEffects.FLY_EFFECT.get();
		if (flyEffect == null) {
			return;
		}

		MobEffectInstance current = player.m_21124_(flyEffect);
		int currentDuration = current == null ? 0 : current.m_19557_();
		int nextDuration = Math.min(currentDuration + HOST_FLY_ADD_TICKS, HOST_FLY_MAX_TICKS);

		if (nextDuration <= 0) {
			return;
		}

		player.f_19789_ = 0.0F;
		// The new instance replaces the current one, with amplifier 0 and the ambient and visible
		// flags both true.
		player.m_7292_(new MobEffectInstance(flyEffect, nextDuration, 0, true, true));
	}

	/**
	 * Hiten is checked first, so holding it qualifies a player of any technique. Technique 41
	 * qualifies unconditionally, 2 defers to canGojoUseFlight, 5 needs the Uro copy advancement,
	 * and any other technique is refused.
	 */
	private static boolean isExtendedFlyTarget(ServerPlayer player) {
		if (holdsHiten(player)) {
			return true;
		}

		if (HostPredicates.isPlayerTechnique(player, TECHNIQUE_KAORI)) {
			return true;
		}

		if (HostPredicates.isPlayerTechnique(player, TECHNIQUE_GOJO)) {
			return canGojoUseFlight(player);
		}

		if (HostPredicates.isPlayerTechnique(player, TECHNIQUE_OKKOTSU)) {
			return hasAdvancement(player, URO_COPY_ADV);
		}

		return false;
	}

	/**
	 * m_7500_ short-circuits to true. Otherwise FlagSixEyes is read from the capability, counting
	 * as false when the capability is absent, and the gojo_levitation advancement is required as
	 * well.
	 */
	private static boolean canGojoUseFlight(ServerPlayer player) {
		if (player.m_7500_()) {
			return true;
		}

		boolean hasSixEyes = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.map(variables -> variables.FlagSixEyes)
				.orElse(false);
		if (!hasSixEyes) {
			return false;
		}

		return hasAdvancement(player, GOJO_LEVITATION_ADV);
	}

	/**
	 * Returns false when there is no server or the advancement id is not registered, so a missing
	 * advancement denies flight rather than failing.
	 */
	private static boolean hasAdvancement(ServerPlayer player, ResourceLocation advancementId) {
		MinecraftServer server = player.m_20194_();
		if (server == null) {
			return false;
		}

		Advancement advancement = server.m_129889_().m_136041_(advancementId);
		if (advancement == null) {
			return false;
		}

		return player.m_8960_().m_135996_(advancement).m_8193_();
	}

	/**
	 * Passes when the effect type is unregistered, and counts a missing cooldown as amplifier 0.
	 * An amplifier of 4 passes; 5 or more blocks.
	 */
	private static boolean canPassBackStepCooldown(ServerPlayer player) {
		MobEffect backStep = JujutsucraftModMobEffects.COOLDOWN_TIME_BACK_STEP.get();
		if (backStep == null) {
			return true;
		}

		MobEffectInstance cooldown = player.m_21124_(backStep);
		int amplifier = cooldown == null ? 0 : cooldown.m_19564_();
		return amplifier < HOST_BACK_STEP_AMP_LIMIT;
	}

	/**
	 * Both hands are checked; an unregistered Hiten item makes this false.
	 */
	private static boolean holdsHiten(ServerPlayer player) {
		Item hiten = JujutsucraftModItems.HITEN.get();
		if (hiten == null) {
			return false;
		}
		return player.m_21205_().m_41720_() == hiten || player.m_21206_().m_41720_() == hiten;
	}
}

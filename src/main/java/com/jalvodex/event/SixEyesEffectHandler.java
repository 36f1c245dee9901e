/*
 * At the end of each server player tick, a player with the Six Eyes effect is given infinite night
 * vision, and a persistent flag records that it was granted here. Once Six Eyes is gone, that flag
 * causes the night vision to be removed and the flag cleared. Errors are logged only when debug is
 * enabled.
 */
package com.jalvodex.event;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SixEyesEffectHandler {

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (event.player == null)
			return;
		Player player = event.player;
		if (isClientSide(player))
			return;
		try {
			// Six Eyes grants night vision, refreshed before it runs low
			if (player.m_21023_(JujutsucraftModMobEffects.SIX_EYES.get())) {
				MobEffectInstance nv = player.m_21124_(MobEffects.f_19611_);
				// Missing night vision, or any with under 2000 ticks left (including a timed one
				// from another source), is replaced by an infinite one (duration -1) with no
				// particles.
				if (nv == null || nv.m_19557_() < 2000) {
					player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, -1, 0, false, false));
					player.getPersistentData().m_128379_("jjt_six_eyes_night_vision", true);
				}
			} else if (player.getPersistentData().m_128471_("jjt_six_eyes_night_vision")) {
				// The night vision given above goes when Six Eyes ends.
				player.m_21195_(MobEffects.f_19611_);
				player.getPersistentData().m_128473_("jjt_six_eyes_night_vision");
			}
		} catch (Exception exception) {
			if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
				JalvoDexConstants.LOGGER.debug("SixEyesEffectHandler.onPlayerTick failed - crash cause: {}",
						exception.getMessage(), exception);
			}
		}
	}

	private static boolean isClientSide(Player player) {
		if (player == null)
			return false;
		try {
			// Any failure reads as server side, so the tick logic still runs.
			return player.m_9236_().f_46443_;
		} catch (Throwable ignored) {
			return false;
		}
	}
}

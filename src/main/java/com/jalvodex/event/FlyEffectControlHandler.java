/*
 * Gives a server player who has the fly effect hold-to-fly flight. At the end of each player tick,
 * the handler reads the PRESS_SPACE flag from persistent data. Flight turns on once the flag has
 * been held for HOLD_TICKS ticks and turns off when it is released, and ability changes are synced
 * to the client. While the player idles in the air, the effect's duration is topped up. Once the
 * effect is gone, flight and mayFly are revoked if the hold state shows this handler was active,
 * and that state is cleared.
 */
package com.jalvodex.event;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Abilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies hold-to-fly behavior when the fly effect is active.
 */
@Mod.EventBusSubscriber(modid = "jalvodex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlyEffectControlHandler {
	/**
	 * Flight starts once nowTick minus the press start tick reaches 4: a press first seen at tick
	 * 100 gives flying from tick 104.
	 */
	private static final int HOLD_TICKS = 4;
	private static final int AIR_IDLE_RECOVERY_MIN_DURATION = 2;
	private static final int AIR_IDLE_RECOVERY_INTERVAL = 2;
	private static final int AIR_IDLE_RECOVERY_ADD = 2;

	private FlyEffectControlHandler() {
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.player instanceof ServerPlayer player))
			return;
		if (player.m_9236_().m_5776_())
			return;
		if (player.m_7500_() || player.m_5833_())
			return;

		MobEffect flyEffect = JujutsucraftModMobEffects.FLY_EFFECT.get();
		if (flyEffect == null)
			return;

		CompoundTag tag = player.getPersistentData();
		MobEffectInstance current = player.m_21124_(flyEffect);
		if (current == null) {
			stopFlightIfOwned(player, tag);
			clearState(tag);
			return;
		}

		updateHoldToFlyState(player, tag);
		recoverAirIdleDuration(player, flyEffect, current);
	}

	private static void updateHoldToFlyState(ServerPlayer player, CompoundTag tag) {
		boolean pressSpace = tag.m_128471_("PRESS_SPACE");
		boolean prevSpace = tag.m_128471_("jjt_fly_hold_prev_space");
		long nowTick = player.m_9236_().m_46467_();
		boolean shouldFly = false;

		if (pressSpace) {
			long pressStartTick = tag.m_128454_("jjt_fly_hold_start_tick");
			// Init/fix hold start when this is the first sample of press (or tick jump)
			if (!prevSpace || pressStartTick <= 0L || pressStartTick > nowTick) {
				pressStartTick = nowTick;
				tag.m_128356_("jjt_fly_hold_start_tick", pressStartTick);
			}
			shouldFly = (nowTick - pressStartTick) >= HOLD_TICKS;
		} else {
			// Releasing drops the start tick, so the next press is timed afresh from its first
			// sample.
			tag.m_128473_("jjt_fly_hold_start_tick");
		}

		tag.m_128379_("jjt_fly_hold_prev_space", pressSpace);
		tag.m_128379_("jjt_fly_hold_active", shouldFly);

		// This runs on every tick the effect is present, so mayFly stays set even while the player
		// is not flying, and flying follows the hold state.
		syncFlightState(player, shouldFly);
	}

	private static void recoverAirIdleDuration(ServerPlayer player, MobEffect flyEffect, MobEffectInstance current) {
		if (player.m_20096_())
			return;

		Abilities abilities = player.m_150110_();
		// Only extend the effect while airborne, allowed to fly, but not actively flying
		if (!abilities.f_35936_ || abilities.f_35935_)
			return;

		int duration = current.m_19557_();
		// An effect with a duration below 2 is left to expire.
		if (duration < AIR_IDLE_RECOVERY_MIN_DURATION)
			return;

		// With an interval of 2 and an add of 2, a duration of 100 on an even game tick becomes
		// 102. Since effect durations count down one per tick, the two ticks lost are made good
		// and an idle airborne player keeps roughly the same time left.
		if ((player.m_9236_().m_46467_() % AIR_IDLE_RECOVERY_INTERVAL) != 0L)
			return;

		int nextDuration = duration + AIR_IDLE_RECOVERY_ADD;
		// If the sum wraps negative on int overflow, it is pinned to Integer.MAX_VALUE instead.
		if (nextDuration < duration) {
			nextDuration = Integer.MAX_VALUE;
		}

		player.m_7292_(new MobEffectInstance(
				flyEffect,
				nextDuration,
				current.m_19564_(),
				true,
				true));
	}

	private static void syncFlightState(ServerPlayer player, boolean shouldFly) {
		Abilities abilities = player.m_150110_();
		boolean changed = false;
		// mayFly is granted here and revoked by stopFlightIfOwned once the effect ends
		if (!abilities.f_35936_) {
			abilities.f_35936_ = true;
			changed = true;
		}

		if (abilities.f_35935_ != shouldFly) {
			abilities.f_35935_ = shouldFly;
			changed = true;
		}

		if (changed) {
			player.m_6885_();
		}
	}

	private static void stopFlightIfOwned(ServerPlayer player, CompoundTag tag) {
		// Flight and mayFly are cancelled only if this handler ran with the effect, which granted them.
		if (!tag.m_128441_("jjt_fly_hold_active"))
			return;

		Abilities abilities = player.m_150110_();
		if (!abilities.f_35935_ && !abilities.f_35936_)
			return;

		abilities.f_35935_ = false;
		abilities.f_35936_ = false;
		player.m_6885_();
	}

	private static void clearState(CompoundTag tag) {
		tag.m_128473_("jjt_fly_hold_start_tick");
		tag.m_128473_("jjt_fly_hold_prev_space");
		tag.m_128473_("jjt_fly_hold_active");
	}
}

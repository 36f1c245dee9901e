/*
 * Handles the end phase of server-side player ticks and, while the player has the fly effect,
 * turns a held jump into flight. The jump state comes from the PRESS_SPACE boolean in the player's
 * persistent data. The handler also keeps its own start tick, previous jump state and active flag
 * there. It writes the previous state only after the start-tick check, so the next tick can tell a
 * new press from a held one. When the effect is gone, flight is switched off only if the active
 * key exists, and all three keys are removed.
 */
package com.jalvodex.event;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * When FLY_EFFECT is active and jump is held, hold flight after a few ticks.
 * <p>
 *   - Hold jump: apply flight after some ticks press.<br>
 *   - Release jump: stop flying.<br>
 * </p>
 */
public final class FlyEffectHoldFlightHandler {
    /**
     * Ticks that jump must be held before flight starts: a press first seen at game tick 100 gives
     * 100 - 100 = 0, and flight turns on at tick 104, the fifth tick held.
     */
    private static final int HOLD_TICKS = 4;

    private FlyEffectHoldFlightHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Creative and spectator players are left alone, so their flight is never changed here.
        if (player.m_7500_() || player.m_5833_()) return;

        try {
            var tag = player.getPersistentData();
            boolean hasFlyEffect = player.m_21023_(JujutsucraftModMobEffects.FLY_EFFECT.get());

            if (!hasFlyEffect) {
                stopFlightIfOwned(player, tag);
                clearState(tag);
                return;
            }

            boolean pressSpace = tag.m_128471_("PRESS_SPACE");
            boolean prevSpace = tag.m_128471_("jjt_fly_hold_prev_space");
            long nowTick = player.m_9236_().m_46467_();

            boolean shouldFly = false;
            if (pressSpace) {
                long pressStartTick = tag.m_128454_("jjt_fly_hold_start_tick");
                // Restarts the timer on a fresh press, on a missing or zero start tick, or when
                // the stored start lies after the current game time.
                if (!prevSpace || pressStartTick <= 0L || pressStartTick > nowTick) {
                    pressStartTick = nowTick;
                    tag.m_128356_("jjt_fly_hold_start_tick", pressStartTick);
                }
                shouldFly = (nowTick - pressStartTick) >= HOLD_TICKS;
            } else {
                tag.m_128473_("jjt_fly_hold_start_tick");
            }

            tag.m_128379_("jjt_fly_hold_prev_space", pressSpace);
            tag.m_128379_("jjt_fly_hold_active", shouldFly);
            // Releasing jump sets flying to false but keeps may-fly on, since syncFlightState
            // enables may-fly on every tick the effect lasts.
            syncFlightState(player, shouldFly);
        } catch (Exception e) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("FlyEffectHoldFlightHandler.onPlayerTick failed - crash cause: {}", e.getMessage(), e);
            }
        }
    }

    private static void syncFlightState(ServerPlayer player, boolean shouldFly) {
        Abilities abilities = player.m_150110_();
        boolean changed = false;

        if (!abilities.f_35936_) {
            abilities.f_35936_ = true;
            changed = true;
        }
        if (abilities.f_35935_ != shouldFly) {
            abilities.f_35935_ = shouldFly;
            changed = true;
        }

        // The ability update is sent only when a field changed, so a steady state sends nothing
        // each tick.
        if (changed) {
            player.m_6885_();
        }
    }

    /**
     * Turns off flight and may-fly only if this handler ran with the effect last tick, leaving
     * flight from other sources alone.
     */
    private static void stopFlightIfOwned(ServerPlayer player, net.minecraft.nbt.CompoundTag tag) {
        // Tests whether the key exists, not its value, so a stored false still counts as set by
        // this handler.
        if (!tag.m_128441_("jjt_fly_hold_active")) return;
        Abilities abilities = player.m_150110_();
        // Nothing to turn off, so no update is sent.
        if (!abilities.f_35935_ && !abilities.f_35936_) return;
        abilities.f_35935_ = false;
        abilities.f_35936_ = false;
        player.m_6885_();
    }

    private static void clearState(net.minecraft.nbt.CompoundTag tag) {
        // Removing all three keys makes the next press start from a clean timer.
        tag.m_128473_("jjt_fly_hold_start_tick");
        tag.m_128473_("jjt_fly_hold_prev_space");
        tag.m_128473_("jjt_fly_hold_active");
    }
}

/*
 * Drives mob scaling from player ticks: at the end phase of each server-side player tick, the
 * player's ServerLevel is passed to WeakestPlayerMobScalingService, which decides whether to do
 * anything. With several players in one level, the update is requested once per player on each
 * tick.
 */
package com.jalvodex.event;

import com.jalvodex.system.util.WeakestPlayerMobScalingService;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jalvodex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WeakestPlayerMobScalingHandler {

    private WeakestPlayerMobScalingHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event == null) {
            return;
        }
        // Only the END phase is handled, so each player triggers one call per tick and not two.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // The pattern binding gives a ServerPlayer, and client-side player objects stop here.
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (player.m_9236_().m_5776_()) {
            return;
        }

        // Whether scaling is enabled is checked inside the service, not here.
        WeakestPlayerMobScalingService.updateIfEnabled(level);
    }

}

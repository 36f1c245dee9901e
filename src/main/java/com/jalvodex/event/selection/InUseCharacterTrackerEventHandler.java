/*
 * Keeps InUseCharacterTrackerService current. Each server player's entry is refreshed every 20
 * ticks at the end of a tick, and removed on logout so the map holds no entry for a player who
 * left.
 */
package com.jalvodex.event.selection;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jalvodex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InUseCharacterTrackerEventHandler {

    private InUseCharacterTrackerEventHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase runs, so each tick refreshes at most once rather than once per phase.
        if (event == null || event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_9236_().m_5776_()) {
            return;
        }
        // Reads the capability only on every 20th value of f_19797_: 0, 20 and 40 pass, 21 does
        // not.
        if (player.f_19797_ % 20 != 0) {
            return;
        }
        InUseCharacterTrackerService.refreshCharacter(player);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event == null) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        InUseCharacterTrackerService.removePlayer(player);
    }
}

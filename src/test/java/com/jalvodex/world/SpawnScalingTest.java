/*
 * Measures how often the SpawnLevel procedures return true at several STRONGEST_PLAYER values.
 * Also checks that an end-phase player tick rewrites STRONGEST_PLAYER from the weakest player
 * outside spectator mode, but only while WEAKEST_PLAYER_MOB_SCALING is true.
 */
package com.jalvodex.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.BooleanSupplier;

import com.jalvodex.HostFixture;
import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.SpawnLevel1Procedure;
import net.mcreator.jujutsucraft.procedures.SpawnLevel3Procedure;
import net.mcreator.jujutsucraft.procedures.SpawnLevel5Procedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.Test;

/** B12 spawn tiers and B13 weakest-player mob scaling, both through STRONGEST_PLAYER. */
class SpawnScalingTest {
    private final HostFixture f = new HostFixture();

    /** The share of rolls that pass with STRONGEST_PLAYER at the given value. */
    private double rate(double strongest, BooleanSupplier roll) {
        JujutsucraftModVariables.MapVariables.get(f.level).STRONGEST_PLAYER = strongest;
        // With 20000 rolls the standard error at a 0.5 rate is about 0.0035, so the 0.02 tolerance
        // is more than five standard errors. At the 0.0234 rate it is about 0.0011, against a
        // tolerance of 0.006.
        int n = 20000, passed = 0;
        for (int i = 0; i < n; i++) if (roll.getAsBoolean()) passed++;
        return passed / (double) n;
    }

    @Test
    void spawnTierChancesShiftFromStrongest22() {
        assertEquals(1.0, rate(21, SpawnLevel1Procedure::execute), 0.02);
        assertEquals(0.85, rate(22, SpawnLevel1Procedure::execute), 0.02);
        assertEquals(0.25, rate(30, SpawnLevel1Procedure::execute), 0.02);
        assertEquals(0.25, rate(21, () -> SpawnLevel3Procedure.execute(f.level)), 0.02);
        // level 3 at 30: 0.75 of its own roll, times 0.5 for level 2 and 0.25 for level 1
        assertEquals(0.094, rate(30, () -> SpawnLevel3Procedure.execute(f.level)), 0.015);
        // level 5 at 30: 0.5 * 0.5 (level 4) * 0.094 (level 3 chain)
        assertEquals(0.0234, rate(30, () -> SpawnLevel5Procedure.execute(f.level)), 0.006);
    }

    @Test
    void strongestPlayerFollowsTheWeakestNonSpectatorWhenConfigured() {
        ServerPlayer ticking = f.player("strong"), weak = f.player("weak"), spectator = f.player("spectator");
        ServerPlayer[] players = {ticking, weak, spectator};
        for (int i = 0; i < 3; i++)
            players[i].getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null).PlayerLevel = 5 - 2 * i;
        spectator.setGameMode(GameType.SPECTATOR);
        var vars = JujutsucraftModVariables.MapVariables.get(f.level);
        vars.STRONGEST_PLAYER = 20;
        JalvoDexConfigs.WEAKEST_PLAYER_MOB_SCALING.set(false);
        try {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, ticking));
            assertEquals(20, vars.STRONGEST_PLAYER);
        } finally {
            // Set back to true before the second tick, which needs the option on.
            JalvoDexConfigs.WEAKEST_PLAYER_MOB_SCALING.set(true);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, ticking));
        assertEquals(3, vars.STRONGEST_PLAYER);
    }
}

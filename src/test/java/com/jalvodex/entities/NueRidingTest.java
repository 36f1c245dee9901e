/*
 * Runs one tick of the Nue AI procedure on a freshly spawned Nue and then checks what m_5448_
 * returns on it. Before the tick, the Nue is flagged as an ambush, carries its rider's UUID under
 * OWNER_UUID, is given a player target and is mounted by that rider. Only the rider's technique
 * number differs between the two runs, so any difference in m_5448_ comes from that number alone.
 */
package com.jalvodex.entities;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jalvodex.HostFixture;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.AINueProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class NueRidingTest {
    /**
     * JUnit makes a new test instance for each test method by default, so each test builds its own
     * fixture here.
     */
    private final HostFixture f = new HostFixture();

    @Test
    void riddenNueHandsControlToAMegumiRiderOnly() {
        assertNull(ride(6).m_5448_());
        assertNotNull(ride(2).m_5448_());
    }

    /** Ticks an ambush Nue ridden by its owner of the given technique, which is chasing a player. */
    private Mob ride(double technique) {
        ServerPlayer rider = f.player("Rider");
        // The technique is written to the capability before mounting, so the single procedure run
        // already sees it; orElse(null) means a rider without the capability fails here with a
        // NullPointerException.
        rider.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null).PlayerCurseTechnique = technique;
        Mob nue = JujutsucraftModEntities.NUE.get().create(f.level);
        f.level.addFreshEntity(nue);
        nue.getPersistentData().m_128379_("Ambush", true);
        nue.getPersistentData().m_128359_("OWNER_UUID", rider.m_20149_());
        nue.m_6710_(f.player("Target"));
        rider.startRiding(nue);
        AINueProcedure.execute(f.level, 0, 64, 0, nue);
        return nue;
    }
}

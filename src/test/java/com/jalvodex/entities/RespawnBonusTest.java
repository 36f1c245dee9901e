/*
 * Gives a player level 3, former curse power 100, a body item of two Sukuna fingers and a
 * CursedSpirit flag, runs the respawn procedure once, and reads PlayerCursePowerMAX from the same
 * capability object. Every input except the flag is equal between the two runs. So the expected
 * 2500 with the flag on, against 0 with it off, ties the whole result to that flag.
 */
package com.jalvodex.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalvodex.HostFixture;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.WhenRespawnProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class RespawnBonusTest {
    private final HostFixture f = new HostFixture();

    @Test
    void respawnBonusAppliesToACursedSpiritPlayerOnly() {
        // The total is compared exactly, so any change to how level, former power or finger count
        // feed the maximum will show here.
        assertEquals(500 + 2000, respawn(true).PlayerCursePowerMAX);
        assertEquals(0, respawn(false).PlayerCursePowerMAX);
    }

    /** Respawns a level-3 player of former power 100 who has eaten two Sukuna fingers. */
    private JujutsucraftModVariables.PlayerVariables respawn(boolean cursedSpirit) {
        ServerPlayer player = f.player("Spirit");
        player.getPersistentData().m_128379_("CursedSpirit", cursedSpirit);
        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        vars.PlayerLevel = 3;
        vars.PlayerCursePowerFormer = 100;
        vars.BodyItem = new ItemStack(JujutsucraftModItems.SUKUNA_FINGER.get(), 2);
        WhenRespawnProcedure.execute(player);
        return vars;
    }
}

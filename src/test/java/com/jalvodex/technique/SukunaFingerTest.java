/*
 * Eats a Sukuna finger through the food procedure with different technique numbers, CursedSpirit
 * flags and game modes. It then checks the resulting effect, the flag and m_6084_. Player
 * variables come from TechniqueEffectsTest.vars, so both classes read the same capability.
 */
package com.jalvodex.technique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvodex.HostFixture;
import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.SukunaFingerFoodEatenProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

class SukunaFingerTest {
    private final HostFixture f = new HostFixture();

    @Test
    void itadoriCursedSpiritGetsItadoriBranch() {
        ServerPlayer p = f.player("Itadori");
        TechniqueEffectsTest.vars(p).PlayerCurseTechnique = 21;
        p.getPersistentData().m_128379_("CursedSpirit", true);
        SukunaFingerFoodEatenProcedure.execute(f.level, 0, 0, 0, p);
        assertTrue(p.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get()));
        assertTrue(p.getPersistentData().m_128471_("CursedSpirit"));
    }

    @Test
    void itadoriOnlyKillsSurvivalSukunaEaters() {
        try {
            // Four cases: only itadoriOnly on together with survival mode expects m_6084_ false,
            // while creative mode or the config off expects true. The assertion message names the
            // failing case.
            for (boolean itadoriOnly : new boolean[] {true, false}) {
                JalvoDexConfigs.SUKUNA_FINGER_ITADORI_ONLY.set(itadoriOnly);
                for (GameType mode : new GameType[] {GameType.SURVIVAL, GameType.CREATIVE}) {
                    ServerPlayer p = f.player("Sukuna");
                    p.setGameMode(mode);
                    TechniqueEffectsTest.vars(p).PlayerCurseTechnique = 1;
                    SukunaFingerFoodEatenProcedure.execute(f.level, 0, 0, 0, p);
                    assertEquals(!(itadoriOnly && mode == GameType.SURVIVAL), p.m_6084_(), itadoriOnly + " " + mode);
                }
            }
        } finally {
            JalvoDexConfigs.SUKUNA_FINGER_ITADORI_ONLY.set(true);
        }
    }
}

/*
 * Spawns a Rozetsu shikigami flagged as a shikigami with cnt_life already at 600, runs the
 * shikigami AI procedure once, and checks m_6084_. With the persistence config on, the test
 * expects m_6084_ to be true and cnt_life to be reset to 0. With the config off, it expects false.
 * The config is static and outlives the test, so the finally block puts it back to true.
 */
package com.jalvodex.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvodex.HostFixture;
import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.entity.RozetsuShikigamiEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.procedures.AIShikigamiProcedure;
import org.junit.jupiter.api.Test;

class RozetsuShikigamiTest {
    @Test
    void rozetsuShikigamiSurvivesItsLifetimeOnlyWithTheConfigOn() {
        // The fixture is local here and is shared by both tick calls, so both shikigami are in one
        // level.
        HostFixture f = new HostFixture();
        RozetsuShikigamiEntity kept = tick(f);
        assertTrue(kept.m_6084_());
        assertEquals(0, kept.getPersistentData().m_128459_("cnt_life"));

        JalvoDexConfigs.ROZETSU_SHIKIGAMI_PERSISTENT.set(false);
        try {
            assertFalse(tick(f).m_6084_());
        } finally {
            JalvoDexConfigs.ROZETSU_SHIKIGAMI_PERSISTENT.set(true);
        }
    }

    private static RozetsuShikigamiEntity tick(HostFixture f) {
        RozetsuShikigamiEntity shikigami = new RozetsuShikigamiEntity(JujutsucraftModEntities.ROZETSU_SHIKIGAMI.get(), f.level);
        f.level.addFreshEntity(shikigami);
        shikigami.getPersistentData().m_128379_("Shikigami", true);
        shikigami.getPersistentData().m_128347_("cnt_life", 600);
        AIShikigamiProcedure.execute(f.level, 0, 64, 0, shikigami);
        return shikigami;
    }
}

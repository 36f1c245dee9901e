/*
 * Drives the Jackpot effect procedures and the slot AI directly on fixture players. It inspects
 * effect durations, effect amplifiers and the particles the level records as sent. One test
 * follows a single active tick and then the started procedure. The other varies JACKPOT_DURATION
 * and restores 5020 afterwards.
 */
package com.jalvodex.technique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.jalvodex.HostFixture;
import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.mcreator.jujutsucraft.procedures.AISLOTProcedure;
import net.mcreator.jujutsucraft.procedures.JackpotEffectStartedappliedProcedure;
import net.mcreator.jujutsucraft.procedures.JackpotOnEffectActiveTickProcedure;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import org.junit.jupiter.api.Test;

class JackpotTest {
    @Test
    void jackpotTickShortensBrainDamageGivesRctZonesAmplifierAndKeepsOwnColour() {
        HostFixture f = new HostFixture();
        ServerPlayer p = f.player("Hakari");
        p.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.JACKPOT.get(), 5020));
        p.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.BRAIN_DAMAGE.get(), 200));
        p.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.ZONE.get(), 100, 2));

        // One tick takes brain damage from 200 to 160 and gives reverse cursed technique at
        // amplifier 2, the same amplifier set on ZONE above.
        JackpotOnEffectActiveTickProcedure.execute(f.level, p);
        assertEquals(160, p.m_21124_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get()).m_19557_());
        assertEquals(2, p.m_21124_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()).m_19564_());
        // The tick doesn't repeat the started burst; its particles and the burst take the player's colour (blue).
        assertEquals(1, f.level.getSentParticles().size());
        // The started procedure runs after the count, so its burst joins the recorded list, and
        // the loop then checks every particle from the tick and the burst alike.
        JackpotEffectStartedappliedProcedure.execute(f.level, p);
        for (ServerLevel.SentParticles sent : f.level.getSentParticles())
            assertEquals(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_BLUE.get(), sent.particle());

        p.m_21195_(JujutsucraftModMobEffects.ZONE.get());
        JackpotOnEffectActiveTickProcedure.execute(f.level, p);
        // With ZONE removed, the next tick gives amplifier 0, so the amplifier follows ZONE.
        assertEquals(0, p.m_21124_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()).m_19564_());
    }

    @Test
    void slotJackpotDurationFollowsConfig() {
        HostFixture f = new HostFixture();
        try {
            JalvoDexConfigs.JACKPOT_DURATION.set(0);
            ServerPlayer off = f.player("Off");
            AISLOTProcedure.execute(f.level, 0, 0, 0, off);
            assertFalse(off.m_21023_(JujutsucraftModMobEffects.JACKPOT.get()));

            // 0 leaves no effect at all; -1 becomes Integer.MAX_VALUE; 300 is used as it stands.
            for (int cfg : new int[] {-1, 300}) {
                JalvoDexConfigs.JACKPOT_DURATION.set(cfg);
                ServerPlayer p = f.player("P" + cfg);
                AISLOTProcedure.execute(f.level, 0, 0, 0, p);
                assertEquals(cfg == -1 ? Integer.MAX_VALUE : cfg, p.m_21124_(JujutsucraftModMobEffects.JACKPOT.get()).m_19557_());
            }
        } finally {
            JalvoDexConfigs.JACKPOT_DURATION.set(5020);
        }
    }
}

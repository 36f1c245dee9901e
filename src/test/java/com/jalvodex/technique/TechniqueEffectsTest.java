/*
 * Calls per-technique effect procedures directly, or posts an end-phase player tick on the Forge
 * bus. It then checks which effects a player or a Sukuna entity holds, with their durations and
 * amplifiers. Config-driven tests loop over values and restore the config in finally. The static
 * vars helper is also used by SukunaFingerTest.
 */
package com.jalvodex.technique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvodex.HostFixture;
import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.entity.SukunaPerfectEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.InstantSpiritBodyofDistortedKillingProcedure;
import net.mcreator.jujutsucraft.procedures.PrayerSongOnEffectActiveTickProcedure;
import net.mcreator.jujutsucraft.procedures.SimpleDomainOnEffectActiveTickProcedure;
import net.mcreator.jujutsucraft.procedures.WhenPlayerActiveTickInfinityProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.Test;

class TechniqueEffectsTest {
    private final HostFixture f = new HostFixture();

    /**
     * Takes Player rather than ServerPlayer so any player works; orElse(null) yields null when the
     * capability is absent, and field access on it then throws.
     */
    static JujutsucraftModVariables.PlayerVariables vars(Player p) {
        return p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    @Test
    void prayerSongGivesNoZone() {
        ServerPlayer p = f.player("Singer");
        // Only PRAYER_SONG is applied, so any ZONE effect found would have come from this
        // procedure call.
        p.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.PRAYER_SONG.get(), 100));
        PrayerSongOnEffectActiveTickProcedure.execute(f.level, 0, 0, 0, p);
        assertFalse(p.m_21023_(JujutsucraftModMobEffects.ZONE.get()));
    }

    @Test
    void instantSpiritBodyLastsConfiguredDuration() {
        MobEffect isb = JujutsucraftModMobEffects.INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_EFFECT.get();
        try {
            for (int cfg : new int[] {-1, 300}) {
                JalvoDexConfigs.INSTANT_SPIRIT_DURATION.set(cfg);
                ServerPlayer p = f.player("Mahito" + cfg);
                vars(p).PlayerCurseTechnique = 15;
                InstantSpiritBodyofDistortedKillingProcedure.execute(f.level, 0, 0, 0, p);
                // The effect must last exactly the configured value, -1 included, not a value
                // derived from it.
                assertEquals(cfg, p.m_21124_(isb).m_19557_());
            }
        } finally {
            JalvoDexConfigs.INSTANT_SPIRIT_DURATION.set(-1);
        }
    }

    @Test
    void infinityTicksOnlyForSixEyesOrGojoHoldingZ() {
        MobEffect infinity = JujutsucraftModMobEffects.INFINITY_EFFECT.get();
        ServerPlayer sixEyes = f.player("SixEyes");
        vars(sixEyes).FlagSixEyes = true;
        ServerPlayer gojo = f.player("Gojo");
        vars(gojo).PlayerCurseTechnique = 2;
        gojo.getPersistentData().m_128379_("PRESS_Z", true);
        gojo.getPersistentData().m_128379_("infinity", true);
        ServerPlayer neither = f.player("Neither");

        // All three run the same procedure. The first two must hold infinity with m_19572_ false,
        // while the player with neither Six Eyes nor technique 2 holding Z must get none.
        for (ServerPlayer p : new ServerPlayer[] {sixEyes, gojo, neither}) WhenPlayerActiveTickInfinityProcedure.execute(p);
        assertFalse(sixEyes.m_21124_(infinity).m_19572_());
        assertFalse(gojo.m_21124_(infinity).m_19572_());
        assertNull(neither.m_21124_(infinity));
    }

    @Test
    void sixEyesGivesEndlessNightVision() {
        ServerPlayer p = f.player("Gojo");
        p.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SIX_EYES.get(), 100));
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        assertEquals(-1, p.m_21124_(MobEffects.f_19611_).m_19557_());
        // It goes with Six Eyes; night vision from elsewhere stays.
        ServerPlayer other = f.player("Other");
        other.m_7292_(new MobEffectInstance(MobEffects.f_19611_, -1));
        p.m_21195_(JujutsucraftModMobEffects.SIX_EYES.get());
        for (ServerPlayer q : new ServerPlayer[] {p, other}) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, q));
        assertNull(p.m_21124_(MobEffects.f_19611_));
        assertEquals(-1, other.m_21124_(MobEffects.f_19611_).m_19557_());
    }

    @Test
    void simpleDomainEndlessForSukunaWhenConfigOn() {
        MobEffect sd = JujutsucraftModMobEffects.SIMPLE_DOMAIN.get();
        try {
            for (boolean on : new boolean[] {true, false}) {
                JalvoDexConfigs.SUKUNA_SIMPLE_DOMAIN_INFINITE.set(on);
                // A new Sukuna is made on each pass, because an effect left from the first pass
                // would already carry Integer.MAX_VALUE.
                SukunaPerfectEntity sukuna = new SukunaPerfectEntity(JujutsucraftModEntities.SUKUNA_PERFECT.get(), f.level);
                sukuna.m_7292_(new MobEffectInstance(sd, 100, 1));
                SimpleDomainOnEffectActiveTickProcedure.execute(f.level, 0, 0, 0, sukuna);
                // With the config on, duration 100 becomes Integer.MAX_VALUE; with it off, the
                // duration stays 100. Amplifier 1 is kept in both cases.
                assertEquals(on ? Integer.MAX_VALUE : 100, sukuna.m_21124_(sd).m_19557_());
                assertEquals(1, sukuna.m_21124_(sd).m_19564_());
            }
        } finally {
            JalvoDexConfigs.SUKUNA_SIMPLE_DOMAIN_INFINITE.set(true);
        }
    }
}

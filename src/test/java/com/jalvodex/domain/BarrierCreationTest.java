/*
 * Runs DomainExpansionCreateBarrierProcedure for a player caster on a fresh host and checks what
 * its hooks change. The checks cover configured effect duration, the zone and strength speed-up,
 * barrier opening, the hardmode rule against a nearby domain, optional push-away, and who gets
 * slowness and luck. Each run advances cnt1 by one, and the domain forms once that count reaches
 * the 22-block radius divided by the speed-up.
 */
package com.jalvodex.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvodex.HostFixture;
import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.init.JalvoDexGameRules;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

/** B1: DomainExpansionCreateBarrierProcedure woven with DomainExpansionCreateBarrierProcedureMixin. */
class BarrierCreationTest {
    private final HostFixture host = new HostFixture();
    /**
     * The procedure is always run at the caster's own coordinates, so the domain is centred on
     * this player.
     */
    private final ServerPlayer owner = host.player("Caster");

    private void create() {
        DomainExpansionCreateBarrierProcedure.execute(host.level, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), owner);
    }

    @Test
    void domainGetsConfiguredDurationZoneChargesFasterAndBarrierOpens() {
        CompoundTag data = owner.getPersistentData();
        data.m_128347_("select", 5);
        data.m_128347_("cnt3", 16);
        // cnt1 at 21 becomes 22 and clears 22 / 1.2 ≈ 18.3, so the domain forms and takes the
        // 1234-tick duration.
        data.m_128347_("cnt1", 21);
        owner.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.ZONE.get(), 100, 0));
        JalvoDexConfigs.DOMAIN_EXPANSION_DURATION_TICKS.set(1234);
        try {
            create();
        } finally {
            // -1 is put back because the config is static and shared across tests.
            JalvoDexConfigs.DOMAIN_EXPANSION_DURATION_TICKS.set(-1);
        }
        assertEquals(1234, owner.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()).m_19557_());
        assertEquals(20.0, data.m_128459_("cnt3")); // 17 passes 20 / 1.2 and snaps to 20
        assertEquals(1.0, data.m_128459_("cnt2")); // any select opens the barrier
    }

    @Test
    void hardmodeCancelsNearbyDomainOnlyWhenOn() {
        Mob rival = JujutsucraftModEntities.NUE.get().create(host.level);
        // The rival is 5 blocks away and flagged as already having a domain.
        rival.m_6034_(5, 0, 0);
        host.level.addFreshEntity(rival);
        rival.getPersistentData().m_128379_("flag_domain", true);
        owner.getPersistentData().m_128347_("select", 1);
        create();
        assertFalse(rival.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));

        host.level.m_46469_().m_46170_(JalvoDexGameRules.HARDMODE).m_46246_(true, host.server);
        // The counters are zeroed so the second run starts from the same state as the first,
        // leaving the game rule as the only difference.
        owner.getPersistentData().m_128347_("cnt1", 0);
        owner.getPersistentData().m_128347_("cnt3", 0);
        create();
        assertTrue(rival.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
    }

    @Test
    void pushAwayOnlyWhenEnabled() {
        ServerPlayer other = host.player("Bystander");
        other.m_6034_(3, 0, 0);
        // cnt1 at 30 is already past 22, so this run forms the domain without any speed-up.
        owner.getPersistentData().m_128347_("cnt1", 30);
        create();
        assertEquals(3.0, other.m_20185_(), 1e-6);

        JalvoDexConfigs.DOMAIN_EXPANSION_DISABLE_PUSH_AWAY.set(false);
        try {
            create();
        } finally {
            JalvoDexConfigs.DOMAIN_EXPANSION_DISABLE_PUSH_AWAY.set(true);
        }
        // With push-away enabled, the bystander ends 22 blocks out, at the configured radius.
        assertEquals(22.0, other.m_20185_(), 1e-3);
    }

    @Test
    void zoneAndStrengthTogetherSpeedUpTheBuild() {
        owner.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.ZONE.get(), 100, 0));
        owner.getPersistentData().m_128347_("cnt1", 16);
        create(); // 17 < 22 / 1.2
        assertFalse(owner.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()));

        // Strength at amplifier 1 adds a further 1.08 factor; 22 / 1.296 ≈ 16.98, so the same
        // count of 17 now clears the threshold.
        owner.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 100, 1));
        owner.getPersistentData().m_128347_("cnt1", 16);
        create(); // 17 >= 22 / (1.2 * 1.08)
        assertTrue(owner.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()));
    }

    @Test
    void slownessOnlyForTheOwnerAndHakariGivesLuckToZoneHolders() {
        owner.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(v -> v.PlayerCurseTechnique = 29);
        Mob near = JujutsucraftModEntities.NUE.get().create(host.level);
        near.m_6034_(3, 0, 0);
        host.level.addFreshEntity(near);
        // The nearby Nue holds zone at amplifier 2 for 300 ticks, and the luck it receives copies
        // both numbers.
        near.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.ZONE.get(), 300, 2));
        owner.getPersistentData().m_128347_("cnt1", 30);
        create();
        // Slowness goes to the caster only, not to the Nue 3 blocks away.
        assertTrue(owner.m_21023_(MobEffects.f_19597_));
        assertFalse(near.m_21023_(MobEffects.f_19597_));
        MobEffectInstance luck = near.m_21124_(MobEffects.f_19621_);
        assertEquals(2, luck.m_19564_());
        assertEquals(300, luck.m_19557_());
    }
}

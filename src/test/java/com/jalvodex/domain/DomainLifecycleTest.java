/*
 * Runs the host's domain procedures on a fresh host with a player caster and checks what their
 * hooks produce. It covers build range growth and cap, per-tick bookkeeping of an active domain,
 * domain_power for Sukuna holders and elapsed-tick timers for infinite domains. It also covers the
 * sure-hit search radius, barrier entity survival, penalties when a domain ends, domain
 * amplification cost and the Black Flash zone gain. Config changes sit in try blocks and are
 * restored in finally, because the values are static.
 */
package com.jalvodex.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvodex.HostFixture;
import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.entity.DomainExpansionEntityEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.AIDomainExpansionEntityProcedure;
import net.mcreator.jujutsucraft.procedures.DomainAmplificationOnEffectActiveTickProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionBattleProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionEffectExpiresProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionOnEffectActiveTickProcedure;
import net.mcreator.jujutsucraft.procedures.UnlimitedVoidActiveProcedure;
import net.mcreator.jujutsucraft.procedures.ZoneEffectStartedappliedProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** B2-B7, B10, B11: the domain procedures woven with their mixins. */
class DomainLifecycleTest {
    private final HostFixture host = new HostFixture();
    private final ServerPlayer owner = host.player("Caster");

    private final MobEffect domain = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
    private final MobEffect zone = JujutsucraftModMobEffects.ZONE.get();
    private final MobEffect unstable = JujutsucraftModMobEffects.UNSTABLE.get();

    /**
     * Reads the pending curse power change from the player's variables capability; within one
     * test, readings add up across calls.
     */
    private static double ceChange(ServerPlayer p) {
        return p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null).PlayerCursePowerChange;
    }

    @Test
    void battleBuildsWithBuildMultiplierUpToConfiguredRadius() {
        owner.m_7292_(new MobEffectInstance(zone, 100, 0));
        // One run from zero with zone leaves barrier_range at 1.2.
        DomainExpansionBattleProcedure.execute(host.level, 0, 0, 0, owner);
        assertEquals(1.2, owner.getPersistentData().m_128459_("barrier_range"), 1e-9);
        owner.getPersistentData().m_128347_("barrier_range", 21.5);
        // From 21.5, another 1.2 step would reach 22.7, so the range is held at the configured
        // radius of 22.
        DomainExpansionBattleProcedure.execute(host.level, 0, 0, 0, owner);
        assertEquals(22.0, owner.getPersistentData().m_128459_("barrier_range"));
    }

    @Test
    void domainTickCountsUseMarksClashWinBlocksZoneAndKeepsConfiguredDuration() {
        // An infinite (-1) domain with select 1 is ticked once at game time 1000; the random
        // source is fixed at 0.01, so every roll in the tick returns that value.
        owner.m_7292_(new MobEffectInstance(domain, -1, 0));
        owner.getPersistentData().m_128347_("select", 1);
        owner.setRandom(() -> 0.01);
        host.level.setGameTime(1000);
        DomainExpansionOnEffectActiveTickProcedure.execute(host.level, 0, 0, 0, owner);
        CompoundTag data = owner.getPersistentData();
        assertEquals(1, data.m_128469_("jujutsuaddon").m_128451_("domainUsed"));
        // The clash win lasts until tick 1025, 25 ticks past the current game time.
        assertEquals(1025L, data.m_128454_("JJA_DOMAIN_CLASH_WIN_UNTIL_TICK"));
        assertFalse(owner.m_21023_(zone));
        // The tick leaves the infinite -1 duration in place.
        assertEquals(-1, owner.m_21124_(domain).m_19557_());
        var advancement = host.server.m_129889_().m_136041_(new ResourceLocation("jujutsuaddon", "de_selective_surehit"));
        assertTrue(owner.m_8960_().m_135996_(advancement).m_8193_());
        assertEquals(1.0, data.m_128459_("domain_power")); // the 0.5 ramp step reads 1.0
    }

    @Test
    void sukunaHolderReadsAsWithoutItOnceSpecialGrade() {
        owner.m_7292_(new MobEffectInstance(domain, -1, 0));
        owner.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SUKUNA_EFFECT.get(), -1, 0));
        // While holding the Sukuna effect the caster first gets domain_power 0; once the
        // special-grade advancement is done it reads 1.0 and still keeps the effect.
        DomainExpansionOnEffectActiveTickProcedure.execute(host.level, 0, 0, 0, owner);
        assertEquals(0.0, owner.getPersistentData().m_128459_("domain_power"));
        var specialGrade = host.server.m_129889_().m_136041_(new ResourceLocation("jujutsucraft", "sorcerer_grade_special"));
        owner.m_8960_().m_135988_(specialGrade, "done");
        DomainExpansionOnEffectActiveTickProcedure.execute(host.level, 0, 0, 0, owner);
        assertEquals(1.0, owner.getPersistentData().m_128459_("domain_power"));
        assertTrue(owner.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get()));
    }

    @Test
    void infiniteDomainTimersReadElapsedTicks() {
        // With a recorded start at tick 100 and game time 700, an infinite domain reports 700 -
        // 100 = 600 elapsed ticks.
        owner.getPersistentData().m_128356_("jjt_domain_start_tick", 100);
        host.level.setGameTime(700);
        owner.m_7292_(new MobEffectInstance(domain, -1, 0));
        UnlimitedVoidActiveProcedure.execute(host.level, 0, 0, 0, owner);
        assertEquals(600.0, owner.getPersistentData().m_128459_("domain_ticks"));
        // A finite 50-tick effect instead reports 50, matching its duration rather than elapsed
        // time.
        owner.m_7292_(new MobEffectInstance(domain, 50, 0));
        UnlimitedVoidActiveProcedure.execute(host.level, 0, 0, 0, owner);
        assertEquals(50.0, owner.getPersistentData().m_128459_("domain_ticks"));

        host.level.setGameTime(1000); // a new domain counts from its own start
        owner.getPersistentData().m_128347_("cnt1", 30);
        // Creating the barrier at tick 1000 resets the start tick, so at 1001 the timer reads 1
        // rather than 901.
        DomainExpansionCreateBarrierProcedure.execute(host.level, 0, 0, 0, owner);
        host.level.setGameTime(1001);
        UnlimitedVoidActiveProcedure.execute(host.level, 0, 0, 0, owner);
        assertEquals(1.0, owner.getPersistentData().m_128459_("domain_ticks"));
    }

    @Test
    void sureHitSearchAboveTwoGrowsByHalfABlock() {
        ServerPlayer target = host.player("Target");
        // At radius 10 a target 0.6 blocks past the radius is counted, while at radius 2 a target
        // the same 0.6 past is not; the two cases differ only in radius.
        JujutsucraftModVariables.MapVariables.get(host.level).DomainExpansionRadius = 10;
        target.m_6034_(10.6, 0, 0);
        UnlimitedVoidActiveProcedure.execute(host.level, 0, 0, 0, owner);
        assertEquals(1, owner.getPersistentData().m_128451_("domain_targets"));
        JujutsucraftModVariables.MapVariables.get(host.level).DomainExpansionRadius = 2;
        target.m_6034_(2.6, 0, 0);
        UnlimitedVoidActiveProcedure.execute(host.level, 0, 0, 0, owner);
        assertEquals(0, owner.getPersistentData().m_128451_("domain_targets"));
    }

    @Test
    void barrierEntityStaysWhileItsOwnerHoldsTheDomain() {
        DomainExpansionEntityEntity barrier = JujutsucraftModEntities.DOMAIN_EXPANSION_ENTITY.get().create(host.level);
        host.level.addFreshEntity(barrier);
        // The barrier is marked Break and its y_pos matches the owner's y_pos_doma; because the
        // owner holds the domain, the procedure clears Break.
        barrier.getPersistentData().m_128379_("Break", true);
        barrier.getPersistentData().m_128347_("y_pos", 5);
        owner.getPersistentData().m_128347_("y_pos_doma", 5);
        owner.m_7292_(new MobEffectInstance(domain, -1, 0));
        AIDomainExpansionEntityProcedure.execute(host.level, 0, 0, 0, barrier);
        assertFalse(barrier.getPersistentData().m_128471_("Break"));
    }

    @Test
    void domainEndGivesConfiguredUnstableHalvedForSpiritsNoneForCreativeAndBreaksFailedDomains() {
        Mob spirit = JujutsucraftModEntities.NUE.get().create(host.level);
        spirit.getPersistentData().m_128379_("CursedSpirit", true);
        ServerPlayer creative = host.player("Creative");
        creative.setGameMode(GameType.CREATIVE);
        // Three entities end a domain: the caster with no flags, a cursed spirit flagged Failed,
        // and a creative player flagged DomainDefeated.
        spirit.getPersistentData().m_128379_("Failed", true);
        creative.getPersistentData().m_128379_("DomainDefeated", true);
        JalvoDexConfigs.DOMAIN_EXPANSION_UNSTABLE_DURATION_TICKS.set(1000);
        try {
            for (LivingEntity e : new LivingEntity[] {owner, spirit, creative})
                DomainExpansionEffectExpiresProcedure.execute(host.level, 0, 0, 0, e);
        } finally {
            JalvoDexConfigs.DOMAIN_EXPANSION_UNSTABLE_DURATION_TICKS.set(1200);
        }
        // With the unstable duration set to 1000, the caster gets 1000 ticks, the spirit half that
        // (500) and the creative player none.
        assertEquals(1000, owner.m_21124_(unstable).m_19557_());
        assertEquals(500, spirit.m_21124_(unstable).m_19557_());
        assertNull(creative.m_21124_(unstable));
        // expire_timer is 600 for the caster and likewise halved to 300 for the spirit.
        assertEquals(600.0, owner.getPersistentData().m_128459_("expire_timer"));
        assertEquals(300.0, spirit.getPersistentData().m_128459_("expire_timer"));
        // Only the entities flagged Failed or DomainDefeated are marked domain_broken.
        assertFalse(owner.getPersistentData().m_128471_("domain_broken"));
        assertTrue(spirit.getPersistentData().m_128471_("domain_broken"));
        assertTrue(creative.getPersistentData().m_128471_("domain_broken"));
    }

    @Test
    void domainAmplificationGivesNoUnstableAndCostsOne() {
        // One domain amplification tick costs exactly 1 curse power and applies no unstable
        // effect.
        DomainAmplificationOnEffectActiveTickProcedure.execute(host.level, 0, 0, 0, owner);
        assertFalse(owner.m_21023_(unstable));
        assertEquals(-1.0, ceChange(owner));
    }

    @Test
    void blackFlashZoneGainIsTheFlatConfiguredAmountWhenAboveZero() {
        owner.m_7292_(new MobEffectInstance(zone, 100, 2));
        // With the flat amount at its default of 0, zone at amplifier 2 gives 350.
        ZoneEffectStartedappliedProcedure.execute(owner);
        assertEquals(350.0, ceChange(owner));
        JalvoDexConfigs.BLACK_FLASH_CE_ON_LANDED.set(120);
        try {
            // Setting the flat amount to 120 adds exactly 120 on the next start: 350 + 120 = 470.
            ZoneEffectStartedappliedProcedure.execute(owner);
        } finally {
            JalvoDexConfigs.BLACK_FLASH_CE_ON_LANDED.set(0);
        }
        assertEquals(470.0, ceChange(owner));
    }
}

/*
 * Each test builds an attacker and a target on a HostFixture and asks
 * LogicAttackDomainProcedure.execute whether the attack hits. domainOwner gives a player the
 * DOMAIN_EXPANSION effect for 200 ticks, plus the DomainAttack flag. The cases cover the
 * physical-gifted effect, a barrier block around the target in an open domain, overlapping domains
 * of two teams, Mahoraga against a domain entity, and selective sure-hit through
 * AttackTargetSavedData and an advancement.
 */
package com.jalvodex.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvodex.HostFixture;
import com.jalvodex.world.saveddata.AttackTargetSavedData;

import net.mcreator.jujutsucraft.entity.DomainExpansionEntityEntity;
import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModBlocks;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.LogicAttackDomainProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

/** B8: the domain's sure-hit rules, asked of LogicAttackDomainProcedure as the domain's auto-attack does. */
class SureHitRulesTest {
    private final HostFixture f = new HostFixture();

    /** A player in its domain (open barrier when amplifier > 0) whose auto-attack is running. */
    private ServerPlayer domainOwner(int amplifier) {
        ServerPlayer owner = f.player("owner");
        owner.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 200, amplifier));
        owner.getPersistentData().m_128379_("DomainAttack", true);
        return owner;
    }

    private boolean hits(Entity attacker, Entity target) { return LogicAttackDomainProcedure.execute(f.level, attacker, target); }

    @Test
    void physicalGiftedVTargetIsHitOnlyBySkill105() {
        ServerPlayer owner = domainOwner(0);
        ServerPlayer target = f.player("maki");
        target.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get(), 200, 4));
        owner.getPersistentData().m_128347_("skill", 106);
        assertFalse(hits(owner, target));
        owner.getPersistentData().m_128347_("skill", 105);
        assertTrue(hits(owner, target));
    }

    @Test
    void openBarrierAttackMissesTargetInBarrierBlock() {
        ServerPlayer owner = domainOwner(1);
        ServerPlayer target = f.player("target");
        // Adds DOMAIN to the jujutsucraft:barrier block tag, so the block placed next counts as a
        // barrier.
        BlockTags.create(new ResourceLocation("jujutsucraft", "barrier")).add(JujutsucraftModBlocks.DOMAIN.get());
        f.level.m_7731_(new BlockPos(5, 64, 5), JujutsucraftModBlocks.DOMAIN.get().m_49966_(), 3);
        // At y 64 the target stands inside the barrier-tagged block at (5, 64, 5) and is missed;
        // moved up to y 70 it is outside that block and is hit.
        target.m_6034_(5.5, 64, 5.5);
        assertFalse(hits(owner, target));
        target.m_6034_(5.5, 70, 5.5);
        assertTrue(hits(owner, target));
    }

    @Test
    void clashSuppressesAttackWhereAnotherTeamsClashingDomainOverlaps() {
        ServerPlayer owner = domainOwner(0), rival = domainOwner(0), target = f.player("target");
        for (ServerPlayer p : new ServerPlayer[] {owner, rival}) {
            p.getPersistentData().m_128379_("Failed", true);
            p.getPersistentData().m_128379_("Cover", false);
        }
        rival.m_6034_(30, 0, 0);
        // Puts the target at x 15, between the origin and the rival at x 30, where the two
        // domains, both with Failed true and Cover false, are expected to overlap.
        target.m_6034_(15, 0, 0);
        assertFalse(hits(owner, target));
        // Without friend_num the rival counts as another team and suppresses the hit; once both
        // carry friend_num 1 they are one team and the hit lands.
        owner.getPersistentData().m_128347_("friend_num", 1);
        rival.getPersistentData().m_128347_("friend_num", 1);
        assertTrue(hits(owner, target));
    }

    @Test
    void mahoragaHitsDomainEntityOfAnotherTeam() {
        var mahoraga = new EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity(
                JujutsucraftModEntities.EIGHT_HANDLED_SWORD_DIVERGENT_SILA_DIVINE_GENERAL_MAHORAGA.get(), f.level);
        var domain = new DomainExpansionEntityEntity(JujutsucraftModEntities.DOMAIN_EXPANSION_ENTITY.get(), f.level);
        domain.getPersistentData().m_128347_("friend_num", 2);
        // The Mahoraga has no friend_num yet, so it differs from the domain's 2 and the hit lands;
        // once it is given a matching 2 the hit stops.
        assertTrue(hits(mahoraga, domain));
        mahoraga.getPersistentData().m_128347_("friend_num", 2);
        assertFalse(hits(mahoraga, domain));
    }

    @Test
    void selectiveSureHitHitsOnlyTheOwnersStoredTargets() {
        ServerPlayer owner = domainOwner(0), chosen = f.player("chosen"), other = f.player("other");
        AttackTargetSavedData.get(f.level).set(owner.m_20148_(), chosen.m_20148_(), true);
        // Storing chosen as a target does not narrow the hits by itself: other is still hit until
        // the owner has the impossible criterion of de_selective_surehit.
        assertTrue(hits(owner, other));
        var adv = f.server.m_129889_().m_136041_(new ResourceLocation("jujutsuaddon", "de_selective_surehit"));
        owner.m_8960_().m_135988_(adv, "impossible");
        assertTrue(hits(owner, chosen));
        assertFalse(hits(owner, other));
    }
}

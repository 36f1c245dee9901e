/*
 * Runs host combat procedures directly on a fresh HostFixture and asserts what the mod's hooks
 * make of them. It covers damage multipliers from domain effects and a trait, Mahito against
 * Sukuna's counter, domain amplification against infinity, and non-hostile hits. It also covers
 * kill credit, transfiguration while unstable, and Mahoraga's adaptation heal and per-cycle
 * progress. Config toggles are flipped in try blocks and restored in finally, because the values
 * are static and outlive each test.
 */
package com.jalvodex.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvodex.HostFixture;
import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.ChangeDamage1Procedure;
import net.mcreator.jujutsucraft.procedures.DamageFixProcedure;
import net.mcreator.jujutsucraft.procedures.EntityActiveProcedure;
import net.mcreator.jujutsucraft.procedures.LogicAttackProcedure;
import net.mcreator.jujutsucraft.procedures.MahitoThisEntityKillsAnotherOneProcedure;
import net.mcreator.jujutsucraft.procedures.WhenEntityDieProcedure;
import net.mcreator.jujutsucraft.procedures.WhenEntityTakesDamageNoSourceProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.Event;
import org.junit.jupiter.api.Test;

class CombatTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server and
     * overworld.
     */
    private final HostFixture host = new HostFixture();

    /**
     * Applies the effect for 100 ticks at the given amplifier and returns the same entity, so
     * calls can nest.
     */
    private static LivingEntity with(LivingEntity e, MobEffect effect, int amp) {
        e.m_7292_(new MobEffectInstance(effect, 100, amp));
        return e;
    }

    /**
     * Seeds Damage with 10, runs DamageFixProcedure and reads it back, so 12 means a 1.2
     * multiplier and 11 means 1.1.
     */
    private static double damageAfterFix(LivingEntity e) {
        e.getPersistentData().m_128347_("Damage", 10);
        DamageFixProcedure.execute(e);
        return e.getPersistentData().m_128459_("Damage");
    }

    @Test
    void damageMultipliers() { // C1
        assertEquals(12, damageAfterFix(with(host.player("de"), JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 0)), 1e-9);
        assertEquals(11, damageAfterFix(with(host.player("sd"), JujutsucraftModMobEffects.SIMPLE_DOMAIN.get(), 1)), 1e-9);
        assertEquals(12, damageAfterFix(with(host.player("ps"), JujutsucraftModMobEffects.PRAYER_SONG.get(), 0)), 1e-9);
        // Domain expansion (1.2) and simple domain (1.1) together still give 12, not 13.2 as a
        // product or 13 as a sum of bonuses, so the two do not combine.
        LivingEntity both = with(with(host.player("both"), JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 0), JujutsucraftModMobEffects.SIMPLE_DOMAIN.get(), 1);
        assertEquals(12, damageAfterFix(both), 1e-9);

        ServerPlayer rough = host.player("rough");
        // The trait advancement is granted through its granted criterion, and that alone lifts
        // damage to 11.
        Advancement trait = host.server.m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("jujutsuaddon", "ce_traits_rough"));
        rough.m_8960_().m_135988_(trait, "granted");
        assertEquals(11, damageAfterFix(rough), 1e-9);
    }

    @Test
    void mahitoGetsPastSukunasCounterUnlessTargetIsTwentyPercentStronger() { // C2
        // Mahito holds the effect at amplifier 9. Against Sukuna at amplifier 10 the procedure
        // returns 0. At 11, the first that is twenty percent above by level (12 against 10), it
        // returns 1.
        LivingEntity mahito = with(JujutsucraftModEntities.MAHITO.get().create(host.level), MobEffects.f_19600_, 9);
        mahito.getPersistentData().m_128347_("skill", 1505);
        LivingEntity sukuna = with(JujutsucraftModEntities.SUKUNA.get().create(host.level), JujutsucraftModMobEffects.SUKUNA_EFFECT.get(), 0);
        with(sukuna, MobEffects.f_19600_, 10);
        assertEquals(0, ChangeDamage1Procedure.execute(host.level, mahito, sukuna));
        with(sukuna, MobEffects.f_19600_, 11);
        assertEquals(1, ChangeDamage1Procedure.execute(host.level, mahito, sukuna));
    }

    /**
     * Gives a fresh attacker domain amplification and the held item and gives a fresh target
     * infinity. It then runs the no-source damage procedure on a 5-point damage event; a cancelled
     * event means infinity blocked the hit.
     */
    private boolean infinityHolds(ItemStack held) {
        LivingEntity attacker = with(host.player("da"), JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get(), 0);
        attacker.m_8061_(EquipmentSlot.MAINHAND, held);
        LivingEntity gojo = with(host.player("gojo"), JujutsucraftModMobEffects.INFINITY_EFFECT.get(), 0);
        Event event = new LivingDamageEvent(gojo, new DamageSource("player", attacker, attacker), 5);
        WhenEntityTakesDamageNoSourceProcedure.execute(event, host.level, new DamageSource("player", attacker, attacker), gojo);
        return event.isCanceled();
    }

    @Test
    void domainAmplificationPiercesInfinity() { // C3
        // An empty hand and the Itadori arm get through, while the Hiten is blocked; with
        // DA_PIERCE_INFINITY_UNARMED switched off, the Hiten hit is not blocked.
        assertFalse(infinityHolds(ItemStack.f_41583_));
        assertFalse(infinityHolds(new ItemStack(JujutsucraftModItems.ITADORI_ARM.get())));
        assertTrue(infinityHolds(new ItemStack(JujutsucraftModItems.HITEN.get())));
        JalvoDexConfigs.DA_PIERCE_INFINITY_UNARMED.set(false);
        try {
            assertFalse(infinityHolds(new ItemStack(JujutsucraftModItems.HITEN.get())));
        } finally {
            JalvoDexConfigs.DA_PIERCE_INFINITY_UNARMED.set(true);
        }
    }

    @Test
    void nonHostileHits() { // C4
        ServerPlayer player = host.player("hitter");
        Mob nue = JujutsucraftModEntities.NUE.get().create(host.level);
        // A player may hit a Nue and a Nue may not hit another Nue; turning ALLOW_NON_HOSTILE_HITS
        // off stops the player's hit too.
        assertTrue(LogicAttackProcedure.execute(host.level, player, nue));
        assertFalse(LogicAttackProcedure.execute(host.level, JujutsucraftModEntities.NUE.get().create(host.level), nue));
        JalvoDexConfigs.ALLOW_NON_HOSTILE_HITS.set(false);
        try {
            assertFalse(LogicAttackProcedure.execute(host.level, player, nue));
        } finally {
            JalvoDexConfigs.ALLOW_NON_HOSTILE_HITS.set(true);
        }
    }

    @Test
    void playerGetsKillCreditAndSukunaCheckIsSkippedOnDeath() { // C5
        ServerPlayer player = host.player("killer");
        Mob victim = JujutsucraftModEntities.SUKUNA.get().create(host.level);
        // Sukuna's last attacker is the player, and his death leaves a kill_credit flag in that
        // player's persistent data.
        with(victim, JujutsucraftModMobEffects.SUKUNA_EFFECT.get(), 0).setLastHurtByMob(player);
        WhenEntityDieProcedure.execute(host.level, 0, 0, 0, victim);
        assertTrue(player.getPersistentData().m_128471_("kill_credit"));

        ServerPlayer other = host.player("other"); // a mob with a target keeps its own gate
        Mob aware = JujutsucraftModEntities.NUE.get().create(host.level);
        aware.m_6710_(other);
        // This Nue targets another player and has cnt_target set, while the last hit came from the
        // first player; the targeted player must get no credit.
        aware.getPersistentData().m_128347_("cnt_target", 1);
        aware.setLastHurtByMob(player);
        WhenEntityDieProcedure.execute(host.level, 0, 0, 0, aware);
        assertFalse(other.getPersistentData().m_128471_("kill_credit"));
    }

    @Test
    void noTransfigurationWhileUnstable() { // C6
        LivingEntity mahito = JujutsucraftModEntities.MAHITO.get().create(host.level);
        Mob victim = JujutsucraftModEntities.NUE.get().create(host.level);
        // Mahito carries the unstable effect at the kill, so the victim must not be flagged as
        // transfigured.
        MahitoThisEntityKillsAnotherOneProcedure.execute(host.level, victim, with(mahito, JujutsucraftModMobEffects.UNSTABLE.get(), 0));
        assertFalse(victim.getPersistentData().m_128471_("transfigured"));
    }

    @Test
    void mahoragaIsHealedByRecordedAdaptationDamageAndAdaptsToOneThingACycle() { // C7
        String key = "jjt_mahoraga_adapt_damage";
        LivingEntity plain = JujutsucraftModEntities.EIGHT_HANDLED_SWORD_DIVERGENT_SILA_DIVINE_GENERAL_MAHORAGA.get().create(host.level);
        // Without the wheel helmet, a damage event records nothing under the adaptation key.
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(plain, new DamageSource("generic"), 4));
        assertEquals(0, plain.getPersistentData().m_128459_(key));

        LivingEntity mahoraga = JujutsucraftModEntities.EIGHT_HANDLED_SWORD_DIVERGENT_SILA_DIVINE_GENERAL_MAHORAGA.get().create(host.level);
        mahoraga.m_8061_(EquipmentSlot.HEAD, new ItemStack(JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get()));
        mahoraga.m_21153_(10);
        // With the helmet, a 4-point event is stored under the key; the next EntityActiveProcedure
        // run heals by that amount, 10 + 4 = 14, and clears the key.
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(mahoraga, new DamageSource("generic"), 4));
        assertEquals(4, mahoraga.getPersistentData().m_128459_(key));
        EntityActiveProcedure.execute(null, host.level, 0, 0, 0, mahoraga);
        assertEquals(14, mahoraga.m_21223_());
        assertEquals(0, mahoraga.getPersistentData().m_128459_(key));

        CompoundTag helmet = mahoraga.m_6844_(EquipmentSlot.HEAD).m_41784_(); // one cycle: only one value progresses
        helmet.m_128347_("cnt_adaptation", 5);
        helmet.m_128359_("DATA1", "fire");
        helmet.m_128359_("DATA2", "slash");
        helmet.m_128347_("fire", 3);
        helmet.m_128347_("slash", 1);
        // With fire at 3, slash at 1 and the adaptation counter at 5, one run leaves fire at 3 and
        // moves slash from 1 to 2.
        EntityActiveProcedure.execute(null, host.level, 0, 0, 0, mahoraga);
        assertEquals(3, helmet.m_128459_("fire"));
        assertEquals(2, helmet.m_128459_("slash"));
    }
}

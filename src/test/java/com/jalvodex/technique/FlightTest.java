/*
 * Tests flight granting, which is driven by the end-phase player tick event. Each tick sets the
 * level's game time first and then posts the event, so time-dependent behaviour follows the values
 * given. Eligibility is set up by small consumers on a grounded player, using technique numbers, a
 * held item or advancement criteria granted through complete. Whether the player holds the fly
 * effect after one tick is the answer. Other tests call the chestplate, cursed speech and
 * space-key procedures directly.
 */
package com.jalvodex.technique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import com.jalvodex.HostFixture;
import com.mojang.authlib.GameProfile;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ClothesAngelChestplateTickEventProcedure;
import net.mcreator.jujutsucraft.procedures.EffectCursedSpeechDontMoveProcedure;
import net.mcreator.jujutsucraft.procedures.KeySpaceOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeySpaceOnKeyReleasedProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.Test;

class FlightTest {
    private final HostFixture f = new HostFixture();
    private final MobEffect fly = JujutsucraftModMobEffects.FLY_EFFECT.get();

    static JujutsucraftModVariables.PlayerVariables vars(ServerPlayer p) {
        return p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    /**
     * Grants each criterion of the advancement in turn through the player's m_8960_, so the
     * advancement is complete once all have been given.
     */
    static void complete(ServerPlayer p, String namespace, String path) {
        Advancement adv = p.m_20194_().m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath(namespace, path));
        adv.getCriteria().forEach(c -> p.m_8960_().m_135988_(adv, c));
    }

    private void tick(ServerPlayer p, long time) {
        // Game time is set before the event is posted, so the handler reads the tick being
        // simulated; the tests pass increasing times to model consecutive ticks.
        f.level.setGameTime(time);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
    }

    /** A grounded player set up as given, after one tick: did it get the fly effect? */
    private boolean granted(Consumer<ServerPlayer> setup) {
        ServerPlayer p = f.player("flier");
        p.setOnGround(true);
        setup.accept(p);
        tick(p, 100);
        return p.m_21023_(fly);
    }

    @Test
    void kaoriGetsTheFlyEffectAndFliesWhileSpaceIsHeld() {
        ServerPlayer p = f.player("kaori");
        vars(p).PlayerCurseTechnique = 41;
        p.setOnGround(true);
        tick(p, 100);
        assertEquals(10, p.m_21124_(fly).m_19557_());
        p.getPersistentData().m_128379_("PRESS_SPACE", true);
        // Space is held from time 101. Ticks 101 to 104 must leave f_35935_ false, and the tick at
        // 105, the fifth with space held, must set both f_35935_ and f_35936_.
        for (long t = 101; t <= 104; t++) tick(p, t);
        assertFalse(p.m_150110_().f_35935_);
        tick(p, 105);
        assertTrue(p.m_150110_().f_35935_ && p.m_150110_().f_35936_);
        p.getPersistentData().m_128379_("PRESS_SPACE", false);
        tick(p, 106);
        assertTrue(!p.m_150110_().f_35935_ && p.m_150110_().f_35936_);
        // Once the effect is gone, the may-fly the handler gave is taken back too.
        vars(p).PlayerCurseTechnique = 0;
        p.m_21195_(fly);
        tick(p, 107);
        assertFalse(p.m_150110_().f_35936_);
    }

    @Test
    void flightGrantedToEachEligibleCaseAndRefusedOtherwise() {
        // Each of four setups must earn the effect on its own: second technique 41, the Hiten item
        // in the off hand, technique 2 with Six Eyes plus gojo_levitation, and technique 5 with
        // the takako_uro copy advancement.
        assertTrue(granted(p -> vars(p).PlayerCurseTechnique2 = 41));
        assertTrue(granted(p -> p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(JujutsucraftModItems.HITEN.get()))));
        assertTrue(granted(p -> { vars(p).PlayerCurseTechnique = 2; vars(p).FlagSixEyes = true; complete(p, "jujutsuaddon", "gojo_levitation"); }));
        assertTrue(granted(p -> { vars(p).PlayerCurseTechnique = 5; complete(p, "jujutsucraft", "skill_copy_takako_uro"); }));

        // The refusals take the combined cases apart. Six Eyes without the advancement, the
        // advancement without Six Eyes, and technique 5 without its advancement each fail, as does
        // technique 41 off the ground.
        assertFalse(granted(p -> { }));
        assertFalse(granted(p -> { vars(p).PlayerCurseTechnique = 2; vars(p).FlagSixEyes = true; }));
        assertFalse(granted(p -> { vars(p).PlayerCurseTechnique = 2; complete(p, "jujutsuaddon", "gojo_levitation"); }));
        assertFalse(granted(p -> vars(p).PlayerCurseTechnique = 5));
        assertFalse(granted(p -> { vars(p).PlayerCurseTechnique = 41; p.setOnGround(false); }));
    }

    @Test
    void flyEffectToppedUpToItsCap() {
        ServerPlayer p = f.player("idle");
        vars(p).PlayerCurseTechnique = 41;
        p.setOnGround(true);
        p.m_150110_().f_35936_ = true;
        p.m_7292_(new MobEffectInstance(fly, 30, 0, true, true));
        // From 30, one tick lifts the effect to 32; from 59, one tick lifts it only to 60, so 60
        // is a ceiling the top-up does not pass.
        tick(p, 200);
        assertEquals(32, p.m_21124_(fly).m_19557_());
        p.m_7292_(new MobEffectInstance(fly, 59, 0, true, true));
        tick(p, 202);
        assertEquals(60, p.m_21124_(fly).m_19557_());
    }

    @Test
    void chestplateWithoutItsTechniqueGroundsThePlayer() {
        ServerPlayer p = f.player("angel");
        p.m_8061_(EquipmentSlot.CHEST, new ItemStack(JujutsucraftModItems.CLOTHES_ANGEL_CHESTPLATE.get()));
        p.m_7292_(new MobEffectInstance(fly, 40, 0, true, true));
        p.getPersistentData().m_128405_("jujutsuaddon_last_fly_duration", 40);
        // f_19789_ is set to 5 so the test can see the procedure reset it to 0.
        p.f_19789_ = 5.0F;
        ClothesAngelChestplateTickEventProcedure.execute(null, p);
        assertFalse(p.m_21023_(fly));
        assertFalse(p.getPersistentData().m_128441_("jujutsuaddon_last_fly_duration"));
        assertEquals(0.0F, p.f_19789_);

        // The call is repeated with technique 28 set, and the effect then stays, so the removal
        // above depends on the technique.
        vars(p).PlayerCurseTechnique = 28;
        p.m_7292_(new MobEffectInstance(fly, 40, 0, true, true));
        ClothesAngelChestplateTickEventProcedure.execute(null, p);
        assertTrue(p.m_21023_(fly));
    }

    @Test
    void dontMoveRemovesFlightOnly() {
        ServerPlayer caster = f.player("inumaki");
        ServerPlayer target = f.player("target");
        target.m_7292_(new MobEffectInstance(fly, 40, 0, true, true));
        // Neutralization is added beside the fly effect to show that the procedure removes fly
        // alone, not every effect.
        target.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.NEUTRALIZATION.get(), 40, 0, true, true));
        EffectCursedSpeechDontMoveProcedure.execute(caster, target);
        assertFalse(target.m_21023_(fly));
        assertTrue(target.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get()));
    }

    @Test
    void quickSpaceReleaseJumpsAgainAndSlowOneDoesNot() {
        // The press procedure's ground check decides the host's double jump; count when it is really asked.
        AtomicInteger groundChecks = new AtomicInteger();
        ServerPlayer p = new ServerPlayer(f.server, f.level, new GameProfile(UUID.randomUUID(), "jumper")) {
            @Override public boolean m_20096_() { groundChecks.incrementAndGet(); return false; }
        };
        f.level.setGameTime(100);
        // A press at 100 with a release at 108, 8 ticks apart, makes one call to m_20096_. A press
        // at 200 with a release at 209, 9 ticks apart, adds none, and the press itself makes none.
        // So the cut-off lies between 8 and 9 ticks.
        KeySpaceOnKeyPressedProcedure.execute(f.level, 0, 0, 0, p);
        assertEquals(0, groundChecks.get());
        f.level.setGameTime(108);
        KeySpaceOnKeyReleasedProcedure.execute(p);
        assertEquals(1, groundChecks.get());

        f.level.setGameTime(200);
        KeySpaceOnKeyPressedProcedure.execute(f.level, 0, 0, 0, p);
        f.level.setGameTime(209);
        KeySpaceOnKeyReleasedProcedure.execute(p);
        assertEquals(1, groundChecks.get());
    }
}

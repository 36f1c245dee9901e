/*
 * Checks the mod's changes to JujutsuCraft techniques by building players on a HostFixture and
 * then either posting Forge events (a right-click, an end-phase player tick) or calling the
 * JujutsuCraft procedures directly. Each test reads back the result: held items, cooldowns,
 * persistent NBT, player variables, advancement progress or the translated technique name. Tests
 * that change shared state, the mastery-mode configs and the global Language, put it back in a
 * finally block, so a failed assertion does not leak into later tests.
 */
package com.jalvodex.technique;

import static com.jalvodex.technique.FlightTest.complete;
import static com.jalvodex.technique.FlightTest.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import com.jalvodex.HostFixture;
import com.jalvodex.system.config.JalvoDexConfigs;
import com.mojang.authlib.GameProfile;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueFushiguroProcedure;
import net.mcreator.jujutsucraft.procedures.DespawnTenShadowsTechniqueProcedure;
import net.mcreator.jujutsucraft.procedures.OTechniqueNameProcedure;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.mcreator.jujutsucraft.procedures.TechniqueImitation1Procedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class TechniqueTest {
    private final HostFixture f = new HostFixture();

    @Test
    void mahitoSwapsHisHandFormOnRightClick() {
        ServerPlayer p = f.player("mahito");
        vars(p).PlayerCurseTechnique = 15;
        // A stack of three, so the count check below shows that the swap leaves a single
        // MAHITO_HAND_2 rather than carrying the count over.
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(JujutsucraftModItems.MAHITO_HAND_1.get(), 3));
        PlayerInteractEvent.RightClickItem click = new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(click);
        // A canceled RightClickItem tells Forge the click was handled, so the item's own use does
        // not run after the swap.
        assertTrue(click.isCanceled());
        assertSame(JujutsucraftModItems.MAHITO_HAND_2.get(), p.m_21205_().m_41720_());
        assertEquals(1, p.m_21205_().m_41613_());
        assertTrue(p.m_36335_().isOnCooldown(JujutsucraftModItems.MAHITO_HAND_1.get()));
    }

    @Test
    void loudspeakerGoesToAnEmptyOffHandAndNotToAFullOne() {
        ServerPlayer p = f.player("copier");
        TechniqueImitation1Procedure.execute(f.level, 0, 0, 0, p);
        assertSame(JujutsucraftModItems.LOUDSPEAKER.get(), p.m_21206_().m_41720_());
        assertEquals(1, p.m_150109_().countItem(JujutsucraftModItems.LOUDSPEAKER.get()));

        ServerPlayer full = f.player("full");
        full.m_21008_(InteractionHand.OFF_HAND, new ItemStack(JujutsucraftModItems.HITEN.get()));
        TechniqueImitation1Procedure.execute(f.level, 0, 0, 0, full);
        assertSame(JujutsucraftModItems.HITEN.get(), full.m_21206_().m_41720_());
        // With the off hand already taken, the HITEN stays put and the loudspeaker is still given,
        // so it has to land elsewhere in the inventory.
        assertEquals(1, full.m_150109_().countItem(JujutsucraftModItems.LOUDSPEAKER.get()));
    }

    /**
     * Sets the player's used count and FBE_MASTERY_MODE, then posts one end-phase player tick,
     * which is the step that grants the award. Returns whether the mastery_falling_blossom_emotion
     * advancement is done.
     */
    private boolean fallingBlossomAwarded(int mode, double used) {
        ServerPlayer p = f.player("hanami");
        vars(p).PlayerTechniqueUsedNumber = used;
        JalvoDexConfigs.FBE_MASTERY_MODE.set(mode);
        try {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        } finally {
            JalvoDexConfigs.FBE_MASTERY_MODE.set(1);
        }
        Advancement adv = f.server.m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "mastery_falling_blossom_emotion"));
        return p.m_8960_().m_135996_(adv).m_8193_();
    }

    @Test
    void fallingBlossomAwardedAboveTheUseThresholdOnlyOutsideItemMode() {
        // The threshold is strict. In mode 2, 8001 uses earn the advancement but 8000 do not. In
        // mode 1, the item mode in the test's name, even 20000 uses earn nothing.
        assertTrue(fallingBlossomAwarded(2, 8001));
        assertFalse(fallingBlossomAwarded(2, 8000));
        assertFalse(fallingBlossomAwarded(1, 20000));
    }

    @Test
    void simpleDomainMasteryBlockedInItemOnlyMode() {
        ServerPlayer p = f.player("sd");
        Advancement adv = f.server.m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "mastery_simple_domain"));
        // The boolean from granting the "done" criterion tells whether it was granted: it is
        // refused while SD_MASTERY_MODE is 1 and granted once the mode is 2.
        assertFalse(p.m_8960_().m_135988_(adv, "done"));
        JalvoDexConfigs.SD_MASTERY_MODE.set(2);
        try {
            assertTrue(p.m_8960_().m_135988_(adv, "done"));
        } finally {
            JalvoDexConfigs.SD_MASTERY_MODE.set(1);
        }
    }

    @Test
    void untamedShikigamiCostsZeroAndItsSummonGetsTheRefund() {
        ServerPlayer p = f.player("megumi");
        vars(p).PlayerSelectCurseTechniqueCost = 50;
        // Nue is not yet tamed, so the decide step drops the selected cost from 50 to 0 and parks
        // the 50 in persistent data for the summon to reclaim.
        TechniqueDecideProcedure.execute(p, false, false, 50, 6, 8, "Nue");
        assertEquals(0.0, vars(p).PlayerSelectCurseTechniqueCost);
        assertEquals(50.0, p.getPersistentData().m_128459_("jjt_ten_shadows_untamed_refund_cost"));

        p.getPersistentData().m_128347_("skill", 608);
        // Running skill 608 through the Fushiguro procedure moves the parked 50 into cnt10 and
        // removes the refund key, so the refund is paid only once.
        CursedTechniqueFushiguroProcedure.execute(f.level, 0, 0, 0, p);
        assertEquals(50.0, p.getPersistentData().m_128459_("cnt10"));
        assertFalse(p.getPersistentData().m_128441_("jjt_ten_shadows_untamed_refund_cost"));

        // Once skill_nue is completed, the same call keeps the cost at 50: only an untamed
        // shikigami is free.
        complete(p, "jujutsucraft", "skill_nue");
        vars(p).PlayerSelectCurseTechniqueCost = 50;
        TechniqueDecideProcedure.execute(p, false, false, 50, 6, 8, "Nue");
        assertEquals(50.0, vars(p).PlayerSelectCurseTechniqueCost);
    }

    private Entity shikigami(double friendNum, boolean ambush, double life) {
        Entity e = JujutsucraftModEntities.NUE.get().create(f.level);
        e.getPersistentData().m_128347_("friend_num", friendNum);
        e.getPersistentData().m_128379_("Ambush", ambush);
        e.getPersistentData().m_128347_("cnt_life", life);
        f.level.addFreshEntity(e);
        return e;
    }

    @Test
    void skill604ReclaimsOneAmbushShikigami() {
        TagKey.m_203882_(Registries.f_256939_, ResourceLocation.fromNamespaceAndPath("jujutsucraft", "ten_shadows_technique"))
                .add(JujutsucraftModEntities.NUE.get());
        ServerPlayer owner = f.player("owner");
        owner.getPersistentData().m_128347_("skill", 604);
        owner.getPersistentData().m_128347_("friend_num", 7);
        // The owner has friend_num 7. Of the four shikigami, notAmbush (life 10) is not an ambush
        // and otherOwner (life 5) has friend_num 8, which leaves older (300) and newer (20). Only
        // newer, the one with the lower cnt_life, gets flag_despawn.
        Entity older = shikigami(7, true, 300);
        Entity newer = shikigami(7, true, 20);
        Entity notAmbush = shikigami(7, false, 10);
        Entity otherOwner = shikigami(8, true, 5);
        DespawnTenShadowsTechniqueProcedure.execute(f.level, 0, 0, 0, owner);
        assertTrue(newer.getPersistentData().m_128471_("flag_despawn"));
        for (Entity e : new Entity[] {older, notAmbush, otherOwner}) assertFalse(e.getPersistentData().m_128471_("flag_despawn"));
    }

    @Test
    void techniqueNameShownInTheClientsLanguage() {
        Minecraft mc = new Minecraft();
        mc.f_91073_ = new ClientLevel(Level.OVERWORLD);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, new GameProfile(UUID.randomUUID(), "client"));
        mc.f_91074_.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .ifPresent(v -> v.PlayerSelectCurseTechniqueName = "Nue");
        Language before = Language.m_128107_();
        // Language is one global instance. This one maps only the key for Nue, and the previous
        // instance, saved above, is put back in finally.
        Language.m_128114_(new Language(Map.of("jujutsu.technique.nue", "Nué")));
        try {
            assertEquals("Nué", OTechniqueNameProcedure.execute(mc.f_91074_));
            mc.f_91074_.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .ifPresent(v -> v.PlayerSelectCurseTechniqueName = "Nue 2");
            // A trailing number survives the lookup: "Nue 2" is shown as the translated base name
            // followed by " 2".
            assertEquals("Nué 2", OTechniqueNameProcedure.execute(mc.f_91074_));
        } finally {
            Language.m_128114_(before);
        }
    }
}

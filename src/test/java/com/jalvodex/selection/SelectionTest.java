/*
 * Exercises random character selection and the technique changer through the capability variables.
 * Each case sets PlayerCurseTechnique or PlayerProfession, runs a procedure or posts a Forge
 * event, and reads the same variables back. Randomness is checked by repetition: results of 1000
 * picks or 50 changes are gathered into sets, and the set contents are compared. Several tests
 * flip static config values and put them back in finally blocks, because those values are shared
 * and outlive the test.
 */
package com.jalvodex.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import com.jalvodex.HostFixture;
import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.JujutsucraftConfig;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ChangeCursedTechniqueRightClickedInAirProcedure;
import net.mcreator.jujutsucraft.procedures.SelectRandomProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class SelectionTest {
    private final HostFixture host = new HostFixture();

    /**
     * resolve().orElseThrow() fails with NoSuchElementException when the capability is absent,
     * instead of returning null.
     */
    private static JujutsucraftModVariables.PlayerVariables vars(ServerPlayer p) {
        return p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).resolve().orElseThrow();
    }

    /** The characters SelectRandom gives the player over 1000 picks (the service draws from ThreadLocalRandom). */
    private Set<Double> picks(ServerPlayer self) {
        Set<Double> got = new HashSet<>();
        for (int i = 0; i < 1000; i++) {
            // Each iteration starts from 0, so every pick runs from the same starting value and no
            // earlier result carries into the next.
            vars(self).PlayerCurseTechnique = 0;
            SelectRandomProcedure.execute(host.level, 0, 0, 0, self);
            // Only distinct values are kept, so 1000 draws reduce to the characters that came up
            // at least once; a character with low odds can still be missed.
            got.add(vars(self).PlayerCurseTechnique);
        }
        return got;
    }

    @Test
    void selectRandomPicksOnlyCharactersNoOtherPlayerHolds() {
        // Players a and b hold 2 and 1. With exclusion on, 43 distinct picks are expected and none
        // of them may be 0, 1 or 2. With exclusion off, the next test expects 45 picks with only 0
        // absent, so the two held characters account for the difference of two.
        vars(host.player("a")).PlayerCurseTechnique = 2;
        vars(host.player("b")).PlayerCurseTechnique = 1;
        Set<Double> got = picks(host.player("self"));
        assertEquals(43, got.size());
        assertFalse(got.contains(0.0) || got.contains(1.0) || got.contains(2.0));
    }

    @Test
    void withExclusionOffAnyCharacterCanCome() {
        vars(host.player("a")).PlayerCurseTechnique = 2;
        vars(host.player("b")).PlayerCurseTechnique = 1;
        JalvoDexConfigs.EXCLUDE_IN_USE_CHARACTERS_ON_RANDOM_SELECTION.set(false);
        try {
            Set<Double> got = picks(host.player("self"));
            assertEquals(45, got.size());
            assertFalse(got.contains(0.0));
        } finally {
            JalvoDexConfigs.EXCLUDE_IN_USE_CHARACTERS_ON_RANDOM_SELECTION.set(true);
        }
    }

    @Test
    void forcedChangerPicksACharacterAndRandomisesTheProfessionUnlessOff() {
        ServerPlayer p = host.player("p");
        JujutsucraftConfig.forceRandomCursedTechnique.set(true);
        try {
            Set<Double> professions = new HashSet<>();
            // Profession is reset to -1 before every one of the 50 runs. The set of professions
            // must then equal {0.0, 1.0} exactly, so both values have to appear and nothing else
            // may.
            for (int i = 0; i < 50; i++) {
                vars(p).PlayerCurseTechnique = 0;
                vars(p).PlayerProfession = -1;
                ChangeCursedTechniqueRightClickedInAirProcedure.execute(host.level, 0, 0, 0, p);
                assertNotEquals(0.0, vars(p).PlayerCurseTechnique);
                professions.add(vars(p).PlayerProfession);
            }
            assertEquals(Set.of(0.0, 1.0), professions);

            // With profession randomisation off, the same call must leave the -1 just set
            // untouched, which ties the profession change to this config.
            JalvoDexConfigs.RANDOMIZATION_OF_PROFESSION.set(false);
            vars(p).PlayerProfession = -1;
            ChangeCursedTechniqueRightClickedInAirProcedure.execute(host.level, 0, 0, 0, p);
            assertEquals(-1.0, vars(p).PlayerProfession);
        } finally {
            JalvoDexConfigs.RANDOMIZATION_OF_PROFESSION.set(true);
            JujutsucraftConfig.forceRandomCursedTechnique.set(false);
        }
    }

    @Test
    void rightClickingTheChangerWithForcedRandomPicksACharacter() {
        ServerPlayer p = host.player("p");
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(JujutsucraftModItems.CURSED_TECHNIQUE_CHANGER.get()));
        JujutsucraftConfig.forceRandomCursedTechnique.set(true);
        try {
            // The click is posted on the bus, so the test checks that a handler cancels it with
            // SUCCESS and still changes the technique.
            PlayerInteractEvent.RightClickItem click = new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND);
            MinecraftForge.EVENT_BUS.post(click);
            assertTrue(click.isCanceled());
            assertEquals(InteractionResult.SUCCESS, click.getCancellationResult());
            assertNotEquals(0.0, vars(p).PlayerCurseTechnique);
        } finally {
            JujutsucraftConfig.forceRandomCursedTechnique.set(false);
        }
    }

    @Test
    void earningStartGivesChangersAndAProfessionChanger() {
        ServerPlayer p = host.player("p");
        Advancement start = host.server.m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "start_jujutsu_craft"));
        JalvoDexConfigs.CURSED_TECHNIQUE_CHANGER_AMOUNT.set(3);
        JujutsucraftConfig.forceRandomCursedTechnique.set(true);
        try {
            // Posting AdvancementEarnEvent only calls its listeners; it does not award the
            // advancement, so the inventory reflects the handlers alone.
            MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(p, start));
            Inventory inventory = p.m_150109_();
            // The mod adds amount - 1: it counts the first changer as the advancement's own.
            assertEquals(2, inventory.countItem(JujutsucraftModItems.CURSED_TECHNIQUE_CHANGER.get()));
            assertEquals(1, inventory.countItem(JujutsucraftModItems.PROFESSION_CHANGER.get()));
        } finally {
            JalvoDexConfigs.CURSED_TECHNIQUE_CHANGER_AMOUNT.set(1);
            JujutsucraftConfig.forceRandomCursedTechnique.set(false);
        }
    }

    @Test
    void usingTheGiftedItemSetsMakiARandomProfessionAndClearsTheSecondTechnique() {
        ServerPlayer p = host.player("p");
        ItemStack gifted = new ItemStack(JujutsucraftModItems.ITEM_MASTER_PHYSICAL_GIFTED.get());
        p.m_21008_(InteractionHand.MAIN_HAND, gifted);
        // Every field starts away from its expected end value: technique 2, second technique 6
        // with SecondTechnique on, and profession -2. This way each change the item makes is
        // visible.
        vars(p).PlayerCurseTechnique = 2;
        vars(p).PlayerCurseTechnique2 = 6;
        vars(p).SecondTechnique = true;
        vars(p).PlayerProfession = -2;
        gifted.m_41720_().m_7203_(host.level, p, InteractionHand.MAIN_HAND);
        assertEquals(-1.0, vars(p).PlayerCurseTechnique);
        assertEquals(0.0, vars(p).PlayerCurseTechnique2);
        assertFalse(vars(p).SecondTechnique);
        double profession = vars(p).PlayerProfession; // sorcerer or curse user, at random
        assertTrue(profession == 0 || profession == 1, "profession " + profession);
    }
}

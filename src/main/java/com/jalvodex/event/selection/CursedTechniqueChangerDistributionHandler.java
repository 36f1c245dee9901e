/*
 * Hands out extra items when a server player earns the jujutsucraft start_jujutsu_craft
 * advancement. It grants the configured CURSED_TECHNIQUE_CHANGER_AMOUNT minus one cursed technique
 * changers. It also grants one profession changer when the force-random config is on. Items are
 * looked up by registry id and go into the inventory, or are passed to m_36176_ when m_36054_
 * rejects them.
 */
package com.jalvodex.event.selection;

import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.procedures.ReturnConfigForceRandomCursedTechniqueProcedure;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "jalvodex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CursedTechniqueChangerDistributionHandler {

    private static final ResourceLocation START_ADVANCEMENT_ID =
        ResourceLocation.fromNamespaceAndPath("jujutsucraft", "start_jujutsu_craft");
    private static final ResourceLocation CURSED_TECHNIQUE_CHANGER_ID =
        ResourceLocation.fromNamespaceAndPath("jujutsucraft", "cursed_technique_changer");
    private static final ResourceLocation PROFESSION_CHANGER_ID =
        ResourceLocation.fromNamespaceAndPath("jujutsucraft", "profession_changer");

    private CursedTechniqueChangerDistributionHandler() {}

    @SubscribeEvent
    public static void onAdvancementEarn(AdvancementEvent.AdvancementEarnEvent event) {
        if (event == null) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!START_ADVANCEMENT_ID.equals(event.getAdvancement().m_138327_())) {
            return;
        }

        int configuredAmount;
        try {
            // If the config cannot be read, the amount falls back to 1, which grants no extra
            // changers.
            configuredAmount = JalvoDexConfigs.CURSED_TECHNIQUE_CHANGER_AMOUNT.get();
        } catch (Throwable ignored) {
            configuredAmount = 1;
        }
        // A configured amount of 3 grants 2, while 1, 0 or a negative amount grants none.
        int additionalAmount = Math.max(0, configuredAmount - 1);
        if (additionalAmount > 0) {
            grantItem(player, CURSED_TECHNIQUE_CHANGER_ID, additionalAmount);
        }

        // A failed config read counts as off, so no profession changer is granted then.
        if (isForceRandomEnabled()) {
            grantItem(player, PROFESSION_CHANGER_ID, 1);
        }
    }

    private static void grantItem(ServerPlayer player, ResourceLocation itemId, int amount) {
        // A null player or a non-positive amount is a no-op.
        if (player == null || amount <= 0) {
            return;
        }

        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        // An id missing from the registry grants nothing, rather than building a stack from null.
        if (item == null) {
            return;
        }

        ItemStack stack = new ItemStack(item, amount);
        // When the inventory insert reports failure, the stack goes to m_36176_ instead of being
        // discarded.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    private static boolean isForceRandomEnabled() {
        try {
            return ReturnConfigForceRandomCursedTechniqueProcedure.execute();
        } catch (Throwable ignored) {
            return false;
        }
    }
}

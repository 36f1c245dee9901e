/*
 * Turns a right-click with one of the two MAHITO_HAND items into a swap for the other, on the
 * server only. onRightClickItem checks the LogicStartPassiveProcedure result and then the
 * technique before it looks at the held stack. swapHand writes the new stack into the same hand,
 * and applySwapCooldown sets both items. Failures in the helpers are logged only when debug is on.
 */
package com.jalvodex.events;

import com.jalvodex.JalvoDexConfigs;
import com.jalvodex.JalvoDexConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.LogicStartPassiveProcedure;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class MahitoHandSwapHandler {

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (player == null) return;
        Level world = player.m_9236_();
        if (world.m_5776_()) return; // server side only

        // A false result from the procedure ends handling before any item is touched.
        if (!LogicStartPassiveProcedure.execute(player)) return;
        if (!isMahitoPlayer(player)) return;

        InteractionHand hand = event.getHand();
        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) return;

        // Any other item falls through both branches, so the event stays uncancelled and its
        // normal use goes on.
        if (held.m_41720_() == JujutsucraftModItems.MAHITO_HAND_1.get()) {
            swapHand(player, hand, new ItemStack(JujutsucraftModItems.MAHITO_HAND_2.get()));
            applySwapCooldown(player);
            // Cancelling keeps the right-click from going on to the hand item's own use after the
            // swap.
            event.setCanceled(true);
        } else if (held.m_41720_() == JujutsucraftModItems.MAHITO_HAND_2.get()) {
            swapHand(player, hand, new ItemStack(JujutsucraftModItems.MAHITO_HAND_1.get()));
            applySwapCooldown(player);
            event.setCanceled(true);
        }
    }

    private static void swapHand(Player player, InteractionHand hand, ItemStack replacement) {
        replacement.m_41764_(1);
        player.m_21008_(hand, replacement);
        player.m_150109_().m_6596_();
    }

    /**
     * Both items get the value 10, so the stack just swapped in is covered whichever way the swap
     * went.
     */
    private static void applySwapCooldown(Player player) {
        if (player == null) return;
        try {
            player.m_36335_().m_41524_(JujutsucraftModItems.MAHITO_HAND_1.get(), 10);
            player.m_36335_().m_41524_(JujutsucraftModItems.MAHITO_HAND_2.get(), 10);
        } catch (Exception e) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) JalvoDexConstants.LOGGER.debug("MahitoHandSwapHandler.applySwapCooldown failed", e);
        }
    }

    private static boolean isMahitoPlayer(Player player) {
        if (player == null) return false;
        try {
            // A missing capability falls back to a fresh PlayerVariables, so the check reads its
            // default values instead of failing.
            JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables());
            // Rounding lets a stored value such as 14.6 count as 15, and a match in either
            // technique slot is enough.
            return Math.round(vars.PlayerCurseTechnique) == 15 || Math.round(vars.PlayerCurseTechnique2) == 15;
        } catch (Exception e) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) JalvoDexConstants.LOGGER.debug("MahitoHandSwapHandler.isMahitoPlayer failed", e);
            return false;
        }
    }

}

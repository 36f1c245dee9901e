/*
 * On a server right-click, a player who passes LogicStartPassiveProcedure and
 * HostPredicates.isPlayerTechnique with 15.0 has the used Mahito hand item swapped for the other
 * one in the same hand. Both hand items are then put on a 10-tick cooldown, and the event is
 * cancelled so the original item's own use does not run. Other items pass through untouched.
 */
package com.jalvodex.event;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;
import com.jalvodex.system.util.HostPredicates;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.LogicStartPassiveProcedure;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jalvodex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MahitoHandSwapHandler {

	@SubscribeEvent
	public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
		Player player = event.getEntity();
		if (player == null)
			return;

		Level level = player.m_9236_();
		// Client calls stop here, so the swap and cooldown are applied once, by the server.
		if (level.m_5776_())
			return;
		if (!LogicStartPassiveProcedure.execute(player))
			return;

		if (!isMahitoPlayer(player))
			return;

		InteractionHand hand = event.getHand();
		ItemStack stack = player.m_21120_(hand);
		// Empty hands end here, and only the two Mahito hand items are swapped; anything else
		// falls through without cancelling the event.
		if (stack.m_41619_())
			return;

		// Pure mutual swap: Hand 1 <-> Hand 2
		if (stack.m_41720_() == JujutsucraftModItems.MAHITO_HAND_1.get()) {
			swapHand(player, hand, new ItemStack(JujutsucraftModItems.MAHITO_HAND_2.get()));
			applySwapCooldown(player);
			event.setCanceled(true);
		} else if (stack.m_41720_() == JujutsucraftModItems.MAHITO_HAND_2.get()) {
			swapHand(player, hand, new ItemStack(JujutsucraftModItems.MAHITO_HAND_1.get()));
			applySwapCooldown(player);
			event.setCanceled(true);
		}
	}

	private static void swapHand(Player player, InteractionHand hand, ItemStack replacement) {
		// The whole stack in the hand is replaced by a single item, so a stack of several hand
		// items becomes one.
		replacement.m_41764_(1);

		// Replace item in original hand slot (keep selected slot unchanged)
		player.m_21008_(hand, replacement);
		// Marks the inventory as changed after the slot write.
		player.m_150109_().m_6596_();
	}

	private static void applySwapCooldown(Player player) {
		if (player == null)
			return;

		try {
			// Both items get the cooldown, so the swapped-in item cannot be used to swap straight
			// back; 10 ticks is half a second at 20 ticks per second.
			player.m_36335_().m_41524_(
					JujutsucraftModItems.MAHITO_HAND_1.get(),
					10);
			player.m_36335_().m_41524_(
					JujutsucraftModItems.MAHITO_HAND_2.get(),
					10);
		} catch (Exception exception) {
			if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
				JalvoDexConstants.LOGGER.debug(
						"MahitoHandSwapHandler.applySwapCooldown failed - crash cause: {}",
						exception.getMessage(),
						exception);
			}
			// Swap cooldown application failure would allow rapid swapping,
			// but non-critical - swap still works without cooldown
		}
	}

	private static boolean isMahitoPlayer(Player player) {
		if (player == null)
			return false;

		try {
			return HostPredicates.isPlayerTechnique(player, 15.0);
		} catch (Exception exception) {
			if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
				JalvoDexConstants.LOGGER.debug(
						"MahitoHandSwapHandler.isMahitoPlayer failed - crash cause: {}",
						exception.getMessage(),
						exception);
			}
			// HostPredicates lookup failed - swap functionality disabled for this event
			return false;
		}
	}

}

/*
 * Helpers for the loudspeaker item: choosing which hand's stack to use, setting a "Used" flag on
 * it, and placing a new loudspeaker in an empty offhand. The hand order differs between methods:
 * resolution prefers the offhand, while marking prefers the main hand.
 */
package com.jalvodex.event.entity.ct.copy_cursed_speech;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class CopyCursedSpeechHandService {
	private CopyCursedSpeechHandService() {
	}

	/**
	 * A null entity gives the empty stack. Without an offhand loudspeaker, the main-hand stack is
	 * returned even if it is not a loudspeaker.
	 */
	public static ItemStack resolvePreferredLoudspeakerStack(LivingEntity living) {
		if (living == null) {
			return ItemStack.f_41583_;
		}

		ItemStack offhand = living.m_21206_();
		if (isLoudspeaker(offhand)) {
			return offhand;
		}

		return living.m_21205_();
	}

	/**
	 * If both hands hold loudspeakers, only the main-hand stack gets "Used" set, in the tag
	 * returned by m_41784_.
	 */
	public static boolean markUsedOnPreferredHand(Player player) {
		if (player == null) {
			return false;
		}

		ItemStack mainhand = player.m_21205_();
		if (isLoudspeaker(mainhand)) {
			mainhand.m_41784_().m_128379_("Used", true);
			return true;
		}

		ItemStack offhand = player.m_21206_();
		if (isLoudspeaker(offhand)) {
			offhand.m_41784_().m_128379_("Used", true);
			return true;
		}

		return false;
	}

	/**
	 * Returns 0 for a null player or an unregistered item, 1 when a loudspeaker was placed, and -1
	 * when the offhand is occupied.
	 */
	public static int handleLoudspeakerGenerationForPlayer(Player player) {
		if (player == null) {
			return 0;
		}

		Item loudspeaker = JujutsucraftModItems.LOUDSPEAKER.get();
		if (loudspeaker == null) {
			return 0;
		}

		// Only an empty offhand receives the loudspeaker.
		if (player.m_21206_().m_41619_()) {
			player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(loudspeaker));
			return 1;
		}

		return -1;
	}

	/**
	 * Empty stacks are rejected before the item comparison.
	 */
	private static boolean isLoudspeaker(ItemStack stack) {
		return stack != null
			&& !stack.m_41619_()
			&& stack.m_41720_() == JujutsucraftModItems.LOUDSPEAKER.get();
	}
}

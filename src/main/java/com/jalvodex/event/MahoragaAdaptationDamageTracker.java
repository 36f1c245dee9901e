package com.jalvodex.event;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks adaptation damage for Mahoraga helmet wearers.
 * 
 * Accumulates damage amount to the entity's persistent data under "jjt_mahoraga_adapt_damage".
 * Only applies to Mahoraga helmets (Wheel or Body form) on server side.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MahoragaAdaptationDamageTracker {

	/** Persistent-data key for damage accumulated while wearing a Mahoraga helmet */
	public static final String KEY_ADAPT_DAMAGE = "jjt_mahoraga_adapt_damage";

	private MahoragaAdaptationDamageTracker() {
		// Utility class
	}

	/**
	 * Event handler for LivingDamageEvent.
	 * 
	 * Runs on the server side only.
	 * 
	 * @param event The LivingDamageEvent containing damage information.
	 */
	@SubscribeEvent
	public static void onLivingDamage(LivingDamageEvent event) {
		if (event == null)
			return;

		final LivingEntity entity = event.getEntity();
		if (entity == null)
			return;
		// Server-side only (data accumulation)
		if (entity.m_9236_().m_5776_())
			return;

		final float amount = event.getAmount();
		// The negated comparison also rejects NaN, not only zero and negative amounts.
		if (!(amount > 0.0f))
			return;

		if (!isWearingMahoragaHelmet(entity))
			return;

		// A missing key reads as 0.0, so the first hit starts the total from zero.
		double current = entity.getPersistentData().m_128459_(KEY_ADAPT_DAMAGE);
		// The total only grows here; nothing in this class resets it.
		entity.getPersistentData().m_128347_(KEY_ADAPT_DAMAGE, current + amount);
	}

	/**
	 * Checks if the entity is wearing a Mahoraga helmet.
	 * 
	 * @return true if the head slot holds the Wheel or Body Mahoraga helmet.
	 */
	private static boolean isWearingMahoragaHelmet(LivingEntity entity) {
		ItemStack head = entity.m_6844_(EquipmentSlot.HEAD);
		if (head == null || head.m_41619_())
			return false;

		// Only these two helmets trigger tracking
		Item item = head.m_41720_();
		if (item == null)
			return false;

		try {
			// Registry lookups may throw; any failure is treated as not wearing the helmet.
			return item == JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get()
					|| item == JujutsucraftModItems.MAHORAGA_BODY_HELMET.get();
		} catch (Exception e) {
			if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
				JalvoDexConstants.LOGGER.debug("MahoragaAdaptationDamageTracker.isWearingMahoragaHelmet failed", e);
			}
			return false;
		}
	}
}

package com.jalvodex.events;

import com.jalvodex.JalvoDexConfigs;
import com.jalvodex.JalvoDexConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks damage taken while wearing Mahoraga helmets and stores a cumulative value in persistent data.
 * Be aware that entities can be damaged on the client path, this counts only on the server
 */
public final class MahoragaAdaptationDamageTracker {

    /**
     * Persistent-data key holding the running total; renaming it resets every entity's stored
     * total.
     */
    public static final String KEY_ADAPT_DAMAGE = "jt_mahoraga_adapt_damage";

    private MahoragaAdaptationDamageTracker() {}

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event == null) return;
        LivingEntity entity = event.getEntity();
        if (entity == null) return;
        // Damage is counted only on the server so the total is not added twice.
        if (entity.m_9236_().m_5776_()) return; // server only

        float dealt = event.getAmount();
        // Written as a negated comparison so zero, negative and NaN amounts are all skipped.
        if (!(dealt > 0.0F)) return;

        // Only track if wearing a Mahoraga helmet
        if (!isWearingMahoragaHelmet(entity)) return;

        // A missing key reads as 0.0, so the first hit starts the total at the damage dealt.
        double current = entity.getPersistentData().m_128459_(KEY_ADAPT_DAMAGE);
        // Stored as a double and only ever increased here; nothing in this class resets it.
        entity.getPersistentData().m_128347_(KEY_ADAPT_DAMAGE, current + dealt);
    }

    private static boolean isWearingMahoragaHelmet(LivingEntity entity) {
        ItemStack head = entity.m_6844_(EquipmentSlot.HEAD);
        if (head == null || head.m_41619_()) return false;
        Item item = head.m_41720_();
        if (item == null) return false;
        try {
            return item == JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get()
                    || item == JujutsucraftModItems.MAHORAGA_BODY_HELMET.get();
        } catch (Exception e) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) JalvoDexConstants.LOGGER.debug("MahoragaAdaptationDamageTracker.isWearingMahoragaHelmet failed", e);
            return false;
        }
    }

}

/*
 * Decides, from a living entity's mainhand stack, whether Black Flash is suppressed outright and
 * whether its rate is halved. Each public check first reads its own config flag, then inspects
 * only LivingEntity instances. Registry-lookup and tag-check errors are swallowed and treated as
 * no match.
 */
package com.jalvodex.system.util;

import com.jalvodex.system.config.JalvoDexConfigs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Centralized weapon-state evaluation for Black Flash restrictions.
 */
public final class BlackFlashWeaponRestrictionService {
    private BlackFlashWeaponRestrictionService() {}

    /**
     * Returns true only when all of these hold: the blunt-only flag is on, the entity is living,
     * m_41619_ is false for the mainhand stack, the item is not garuda_item, and isSlashWeapon
     * accepts the stack. A null or non-living entity gives false.
     */
    public static boolean shouldSuppressBlackFlash(Entity entity) {
        if (!isRestrictionEnabled()) {
            return false;
        }

        if (entity instanceof LivingEntity living) {
            ItemStack mainhand = living.m_21205_();
            if (mainhand.m_41619_()) {
                return false;
            }

            // Always allow Black Flash while holding Garuda Item.
            try {
                var key = ForgeRegistries.ITEMS.getKey(mainhand.m_41720_());
                // Only the key's m_135815_ part is compared, so a garuda_item from any namespace
                // lifts the restriction.
                if (key != null && key.m_135815_().equals("garuda_item")) {
                    return false;
                }
            } catch (Throwable ignored) {
            }

            return isSlashWeapon(mainhand);
        }

        return false;
    }

    /**
     * Any stack for which m_41619_ is false halves the rate, other than jujutsucraft:itadori_arm,
     * so this counts more items as weapons than isSlashWeapon does.
     */
    public static boolean shouldHalveBlackFlashRateWhenHoldingWeapon(Entity entity) {
        if (!isHalveRateEnabled()) {
            return false;
        }

        if (entity instanceof LivingEntity living) {
            ItemStack mainhand = living.m_21205_();
            if (mainhand.m_41619_()) {
                return false;
            }
            return !isItadoriArm(mainhand);
        }

        return false;
    }

    /**
     * Falls back to true when the read throws, matching the declared default for
     * black_flash_blunt_only.
     */
    private static boolean isRestrictionEnabled() {
        try {
            return JalvoDexConfigs.BLACK_FLASH_BLUNT_ONLY.get();
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Falls back to true when the read throws, the same as the declared default.
     */
    private static boolean isHalveRateEnabled() {
        try {
            return JalvoDexConfigs.BLACK_FLASH_HALVE_RATE_WHEN_HOLDING_WEAPON.get();
        } catch (Throwable ignored) {
            return true;
        }
    }

    private static boolean isItadoriArm(ItemStack stack) {
        try {
            var key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // Both the namespace and the path must match, so an itadori_arm from another namespace
            // still counts as a weapon.
            return key != null && "jujutsucraft".equals(key.m_135827_()) && "itadori_arm".equals(key.m_135815_());
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * For example, an item carrying both the swords and pickaxes tags gives false, while one in
     * forge:spear gives true whatever its other tags. Any error gives false, leaving Black Flash
     * allowed.
     */
    private static boolean isSlashWeapon(ItemStack stack) {
        try {
            // Forge spear tag support (if present).
            if (stack.m_204117_(ItemTags.create(ResourceLocation.fromNamespaceAndPath("forge", "spear")))) {
                return true;
            }

            // Vanilla sword tag, excluding vanilla pickaxes.
            boolean vanillaSword = stack.m_204117_(ItemTags.create(ResourceLocation.fromNamespaceAndPath("minecraft", "swords")));
            boolean vanillaPickaxe = stack.m_204117_(ItemTags.create(ResourceLocation.fromNamespaceAndPath("minecraft", "pickaxes")));
            return vanillaSword && !vanillaPickaxe;
        } catch (Throwable ignored) {
            return false;
        }
    }
}

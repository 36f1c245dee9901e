/*
 * Reads the mastery mode settings from the configuration, where only the value 1 means that an
 * advancement is obtained by item alone. Both mode checks treat a failure to read the
 * configuration as item-only mode. shouldBlockSimpleDomainAward applies the simple domain mode
 * only to the advancement whose id matches jujutsucraft:mastery_simple_domain, and it returns
 * false when any argument is null.
 */
package com.jalvodex.event.advancement;

import com.jalvodex.system.config.JalvoDexConfigs;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class TechniqueMasteryModeService {
    /**
     * Compared with the id returned by m_138327_ on the advancement being awarded.
     */
    private static final ResourceLocation MASTERY_SIMPLE_DOMAIN_ID =
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "mastery_simple_domain");

    private TechniqueMasteryModeService() {
    }

    public static boolean shouldBlockSimpleDomainAward(ServerPlayer player,
                                                       Advancement advancement,
                                                       String criteria) {
        if (player == null || advancement == null || criteria == null) {
            return false;
        }
        if (!MASTERY_SIMPLE_DOMAIN_ID.equals(advancement.m_138327_())) {
            return false;
        }

        return isSimpleDomainMasteryItemOnly();
    }

    public static boolean isSimpleDomainMasteryItemOnly() {
        try {
            // Values other than 1, such as 0 or 2, do not count as item-only.
            return JalvoDexConfigs.SD_MASTERY_MODE.get() == 1;
        } catch (Throwable ignored) {
            // If the configuration cannot be read, item-only is assumed, which blocks automatic
            // awarding.
            return true;
        }
    }

    /**
     * Read by FallingBlossomMasteryAdvancementHandler before every award check, with the same rule
     * of 1 or failure meaning item-only.
     */
    public static boolean isFallingBlossomMasteryItemOnly() {
        try {
            return JalvoDexConfigs.FBE_MASTERY_MODE.get() == 1;
        } catch (Throwable ignored) {
            return true;
        }
    }
}

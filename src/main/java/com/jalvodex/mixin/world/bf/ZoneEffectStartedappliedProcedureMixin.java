/*
 * Swaps two numeric constants inside ZoneEffectStartedappliedProcedure.execute for a configured
 * amount. When the configured value is positive, occurrences of 250.0 become that value and
 * occurrences of 50.0 become 0.0. When it is zero, negative or unreadable, both constants keep
 * their original values.
 */
package com.jalvodex.mixin.world.bf;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import net.mcreator.jujutsucraft.procedures.ZoneEffectStartedappliedProcedure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(value = ZoneEffectStartedappliedProcedure.class)
public class ZoneEffectStartedappliedProcedureMixin {

    @ModifyConstant(
            method = "execute",
            constant = @Constant(doubleValue = 250.0),
            remap = false,
            require = 0
    )
    private static double jjt$replaceBlackFlashRecoveryBase(double originalBase) {
        // Each occurrence of 250.0 in execute is matched, since no ordinal narrows the constant.
        int cfg = configuredRecoveryAmount();
        if (cfg > 0) {
            return cfg;
        }
        return originalBase;
    }

    @ModifyConstant(
            method = "execute",
            constant = @Constant(doubleValue = 50.0),
            remap = false,
            require = 0
    )
    private static double jjt$replaceBlackFlashRecoveryScale(double originalScale) {
        // This constant is zeroed while the other carries the configured amount: for example, a
        // setting of 100 turns 250.0 and 50.0 into 100.0 and 0.0.
        int cfg = configuredRecoveryAmount();
        if (cfg > 0) {
            return 0.0;
        }
        return originalScale;
    }

    private static int configuredRecoveryAmount() {
        try {
            // Negative settings clamp to 0, and a failed read logs a warning and also yields 0;
            // both cases keep the original constants.
            return Math.max(0, JalvoDexConfigs.BLACK_FLASH_CE_ON_LANDED.get());
        } catch (Throwable t) {
            JalvoDexConstants.LOGGER.warn("[JalvoDex] ZoneEffectStartedappliedProcedureMixin: failed to read bf_ce_on_landed", t);
            return 0;
        }
    }
}

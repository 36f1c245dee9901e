/*
 * Wraps each m_7292_ call that PrayerSongOnEffectActiveTickProcedure.execute makes on a
 * LivingEntity. An instance whose m_19544_ is the registered ZONE effect is refused with false
 * while living.m_21023_(PRAYER_SONG) is true. Any other instance, and any exception thrown during
 * the check, falls through to MobEffectCallUtils.addEffect. The redirect only forwards to the
 * nested static class that holds this logic.
 */
package com.jalvodex.mixin.event.entity.ability.prayer_song;

import com.jalvodex.system.constant.JalvoDexConstants;
import com.jalvodex.system.util.MobEffectCallUtils;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.PrayerSongOnEffectActiveTickProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * <p>SRG: {@code m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z}</p>
 */
@Mixin(value = PrayerSongOnEffectActiveTickProcedure.class, priority = 1000)
public class PrayerSongOnEffectActiveTickProcedureMixin {

    @Redirect(
            method = "execute",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"),
            remap = false
    )
    private static boolean redirectAddEffectForPrayerSong(LivingEntity living, MobEffectInstance instance) {
        // The boolean returned here replaces the original call's result inside execute.
        return PrayerSongOnEffectActiveTickProcedureHookService.redirectAddEffectForPrayerSong(living, instance);
    }

    /**
     * <p>Blocks the ZONE effect while PRAYER_SONG is active.</p>
     */
    private static final class PrayerSongOnEffectActiveTickProcedureHookService {

        public static boolean redirectAddEffectForPrayerSong(LivingEntity living, MobEffectInstance instance) {
            try {
                if (instance != null) {
                    // Both registry objects are fetched on every call; if either lookup throws,
                    // the catch below lets the effect be applied normally.
                    MobEffect zone = JujutsucraftModMobEffects.ZONE.get();
                    MobEffect prayer = JujutsucraftModMobEffects.PRAYER_SONG.get();
                    // Compared by reference against the registered ZONE effect; PRAYER_SONG must
                    // already be present on the target.
                    if (instance.m_19544_() == zone && living.m_21023_(prayer)) {
                        // The guard skips the debug call entirely when debug logging is off.
                        if (JalvoDexConstants.LOGGER.isDebugEnabled()) {
                            JalvoDexConstants.LOGGER.debug(
                                    "JalvoDex: Blocking ZONE effect while PRAYER_SONG is active for {}",
                                    living
                            );
                        }
                        // Returning false means execute carries on without the effect ever
                        // reaching the entity.
                        return false;
                    }
                }
            } catch (Throwable ignored) {
            }

            // Null instances also reach this line, so MobEffectCallUtils decides how to handle
            // them.
            return MobEffectCallUtils.addEffect(living, instance);
        }
    }
}

package com.jalvodex.mixin.entity;

import com.jalvodex.system.constant.JalvoDexConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.PrayerSongOnEffectActiveTickProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Mixin into
 * `net.mcreator.jujutsucraft.procedures.PrayerSongOnEffectActiveTickProcedure`.
 *
 * Redirect `addEffect` invocations and block applying ZONE effects while
 * PRAYER_SONG is active for the affected entity.
 * 
 */
@Mixin(value = PrayerSongOnEffectActiveTickProcedure.class, priority = 1000)
public class PrayerSongOnEffectActiveTickProcedureMixin {

	/**
	 * Redirect the `addEffect` call so we can inspect the effect being applied
	 * and block ZONE while PRAYER_SONG is active.
	 */
	@Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"), remap = false)
	@Unique
	private static boolean redirectAddEffectForPrayerSong(LivingEntity living, MobEffectInstance instance) {
		// The returned boolean stands in for addEffect's result inside execute.
		return PrayerSongOnEffectActiveTickProcedureHookService.redirectAddEffectForPrayerSong(living, instance);
	}


	private static final class PrayerSongOnEffectActiveTickProcedureHookService {
		public static boolean redirectAddEffectForPrayerSong(LivingEntity living, MobEffectInstance instance) {
			try {
				if (instance != null) {
					MobEffect zone = JujutsucraftModMobEffects.ZONE.get();
					MobEffect prayer = JujutsucraftModMobEffects.PRAYER_SONG.get();

					// Only ZONE is checked; every other effect passes straight to addEffect.
					if (instance.m_19544_() == zone) {
						// A ZONE effect is refused while PRAYER_SONG is active, returning false as
						// if addEffect had not applied it.
						if (living.m_21023_(prayer)) {
							if (JalvoDexConstants.LOGGER.isDebugEnabled())
								JalvoDexConstants.LOGGER.debug("JalvoDex: Blocking ZONE effect while PRAYER_SONG is active for {}", living);
							// Nothing is applied on this path, so the fallback below is skipped.
							return false;
						}
					}
				}
			} catch (Throwable t) {
				// Fall through to original behavior on any failure
			}

			// Default fallback: call original addEffect
			try {
				// Also reached when a lookup above threw, so failures keep the original behavior
				// of applying the effect.
				java.lang.reflect.Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
				m.setAccessible(true);
				return (boolean) m.invoke(living, instance);
			} catch (Exception e) {
				return living.m_7292_(instance);
			}
		}
	}

}

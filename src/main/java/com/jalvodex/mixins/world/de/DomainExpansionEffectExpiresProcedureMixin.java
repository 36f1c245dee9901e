package com.jalvodex.mixins.world.de;

import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.BreakDomainProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionEffectExpiresProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin on a game-mod procedure, so both injections are optional (require = 0) and skip quietly
 * when their targets are absent.
 */
@Mixin(value = DomainExpansionEffectExpiresProcedure.class, remap = false)
public class DomainExpansionEffectExpiresProcedureMixin {

    /**
     * Runs at TAIL, after the original expiry logic, so the domain is broken even when that logic
     * did not break it.
     */
    @Inject(method = "execute", at = @At("TAIL"), remap = false, require = 0)
	private static void tweaks$forceBreakDomainOnFailedExpiry(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
		// If the entity was marked as 'Failed', ensure the domain is actually broken
		try {
			if (world == null || entity == null)
				return;
			// A missing "Failed" key reads as false, so only entities explicitly marked trigger
			// the break.
			if (entity.getPersistentData().m_128471_("Failed")) {
				BreakDomainProcedure.execute(world, entity);
			}
		} catch (Throwable ignored) {
		}
	}

    /**
     * The addEffect calls live in lambdas inside execute; each listed lambda that exists gets this
     * redirect.
     */
    @Redirect(method = {
			"lambda$execute$0",
			"lambda$execute$1",
			"lambda$execute$2",
			"lambda$execute$3"
	}, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"), remap = false, require = 0)
	private static boolean tweaks$adjustUnstableDurationOnAddEffect(LivingEntity living, MobEffectInstance instance) {
		// If this is the Unstable debuff being added by domain expiry, replace its duration
		// with the configured tick value.
        if (living == null)
			return false;
		try {
			MobEffect unstable = JujutsucraftModMobEffects.UNSTABLE.get();
			if (unstable != null && instance != null && instance.m_19544_() == unstable) {
				// Players in creative mode never get Unstable; cursed spirits get half the duration.
				try {
                    // Creative players get no Unstable at all; false tells the caller the effect
                    // was not added.
                    if (living instanceof Player player && player.m_7500_()) {
						return false;
					}
                } catch (Throwable ignored) {
				}
				boolean isCursedSpirit = false;
				try {
					// A missing "CursedSpirit" flag or a read error both leave isCursedSpirit
					// false, giving the full duration.
					isCursedSpirit = living.getPersistentData().m_128471_("CursedSpirit");
                } catch (Throwable ignored) {
				}
				// Integer halving rounds down: 1200 becomes 600, 1 becomes 0.
				int configured = getConfiguredUnstableDurationTicks();
				if (isCursedSpirit)
					configured = configured / 2;
				// Reconstruct an instance with same amplifier and properties but adjusted duration
				instance = new MobEffectInstance(unstable, Math.max(0, configured), instance.m_19564_(),
						instance.m_19571_(), instance.m_19572_(), instance.m_19575_());
			}
        } catch (Throwable ignored) {
		}
		// call original method behavior: add effect to the living entity
        try {
            // A null instance reaches here unchanged; any exception is swallowed and reported as
            // false.
            return living.m_7292_(instance);
        } catch (Throwable t) {
            return false;
        }
	}

	/**
	 * Falls back to 1200 ticks when the config value is null or unreadable; negative values clamp
	 * to 0.
	 */
	private static int getConfiguredUnstableDurationTicks() {
		try {
			Integer cfg = JalvoDexConfigs.DOMAIN_EXPANSION_UNSTABLE_DURATION_TICKS.get();
			return cfg == null ? 1200 : Math.max(0, cfg);
		} catch (Throwable ignored) {
			return 1200;
		}
	}
}

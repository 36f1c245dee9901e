/*
 * Decides whether the Infinity tick procedure runs, and changes the Infinity effect it applies.
 * The head hook runs first on each call. It cancels the whole procedure for a player without Six
 * Eyes unless technique check 2.0, PRESS_Z and infinity all pass. Non-players, and any failure
 * during the check, let the procedure run. When the procedure runs, every effect it adds goes
 * through the redirect, which rebuilds only the Infinity effect and passes the others to
 * MobEffectCallUtils. The two hooks share no state.
 */
package com.jalvodex.mixin.event.entity.lifecycle.player_infinity_active;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;
import com.jalvodex.system.util.HostPredicates;
import com.jalvodex.system.util.MobEffectCallUtils;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.WhenPlayerActiveTickInfinityProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for the player infinity tick behavior.
 *
 * <ul>
 *   <li>Failure-safe: all risky operations are guarded and never crash the tick.</li>
 *   <li>Added Infinity effects are re-added with hidden particles through MobEffectCallUtils.</li>
 * </ul>
 */
@Mixin(value = WhenPlayerActiveTickInfinityProcedure.class, remap = false)
public class WhenPlayerActiveTickInfinityProcedureMixin {

    /**
     * Skips the tick unless the player has Six Eyes, or is Gojo pressing the main skill with Infinity enabled.
     */
    @Inject(
            method = "execute(Lnet/minecraft/world/entity/Entity;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void beforeExecute(Entity entity, CallbackInfo ci) {
        // Passes ci along so the service can cancel the procedure. Both catches in the service
        // take Throwable, so no exception from the check reaches the tick.
        WhenPlayerActiveTickInfinityProcedureHookService.beforeExecute(entity, ci);
    }

    /**
     * Re-adds the Infinity effect with hidden particles; other effects pass through unchanged.
     */
    @Redirect(
            method = "execute(Lnet/minecraft/world/entity/Entity;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"
            ),
            remap = false,
            require = 0
    )
    private static boolean redirectAddEffectForInfinity(LivingEntity living, MobEffectInstance instance) {
        // Because of require = 0, the mixin still applies with no error when this add call is
        // absent. When the call is present, the service adds the effect itself and the original
        // call never runs.
        return WhenPlayerActiveTickInfinityProcedureHookService.redirectAddEffectForInfinity(living, instance);
    }

    /**
     * Holds the hook bodies. It keeps no fields, so each call reads only its arguments and the
     * player's data.
     */
    private static final class WhenPlayerActiveTickInfinityProcedureHookService {

        public static void beforeExecute(Entity entity, CallbackInfo ci) {
            try {
                // A non-player entity returns without cancelling, so the procedure runs for it
                // unchanged.
                if (!(entity instanceof Player p)) return;

                try {
                    // When the capability is absent, orElse supplies a newly built
                    // PlayerVariables, and the Six Eyes check reads that object's default flag.
                    JujutsucraftModVariables.PlayerVariables pv = p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables());
                    // Six Eyes holders keep the original tick.
                    if (pv.FlagSixEyes) return;

                    boolean isGojo = HostPredicates.isPlayerTechnique(p, 2.0);

                    boolean pressingMainSkill = p.getPersistentData().m_128471_("PRESS_Z");
                    boolean infinityEnabled = p.getPersistentData().m_128471_("infinity");

                    // Cancels unless all three hold. A technique-2.0 player with PRESS_Z true but
                    // infinity false is cancelled, and so is a player with both flags true whose
                    // technique check fails.
                    if (!isGojo || !pressingMainSkill || !infinityEnabled) {
                        ci.cancel();
                    }
                } catch (Throwable t) {
                    // With debug enabled, the full stack trace is logged at debug level. Otherwise
                    // a warning carries only the exception's class name.
                    if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                        JalvoDexConstants.LOGGER.debug("WhenPlayerActiveTickInfinityProcedureMixin: capability check failed", t);
                    } else {
                        JalvoDexConstants.LOGGER.warn("WhenPlayerActiveTickInfinityProcedureMixin: capability check failed: {}", t.getClass().getSimpleName());
                    }
                }
            } catch (Throwable t) {
                if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                    JalvoDexConstants.LOGGER.debug("WhenPlayerActiveTickInfinityProcedureMixin: beforeExecute outer failed", t);
                } else {
                    JalvoDexConstants.LOGGER.warn("WhenPlayerActiveTickInfinityProcedureMixin: beforeExecute outer failed: {}", t.getClass().getSimpleName());
                }
            }
        }

        public static boolean redirectAddEffectForInfinity(LivingEntity living, MobEffectInstance instance) {
            // A null instance adds nothing and returns false to the procedure as the add result.
            if (instance == null) return false;

            try {
                MobEffect effect = instance.m_19544_();
                // Only the Infinity effect is rebuilt. The new instance copies the three getter
                // values and sets the last constructor flag to false.
                if (effect == JujutsucraftModMobEffects.INFINITY_EFFECT.get()) {
                    // re-write only infinity effect; keep visible flag false
                    MobEffectInstance replacement = new MobEffectInstance(effect,
                            instance.m_19557_(), instance.m_19564_(), instance.m_19571_(), false);
                    // The boolean from MobEffectCallUtils goes back to the procedure as the add
                    // result. Anything thrown in this block, from the rebuild or from this add, is
                    // swallowed, and the original instance is then added below.
                    return MobEffectCallUtils.addEffect(living, replacement);
                }
            } catch (Throwable ignored) {}

            // pass-through otherwise
            return MobEffectCallUtils.addEffect(living, instance);
        }
    }
}

package com.jalvodex.mixin.event.entity.lifecycle.entity_die;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.WhenEntityDieProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks into one procedure's execute call; every redirect here targets only that method.
 */
@Mixin(value = WhenEntityDieProcedure.class, remap = false)
public class WhenEntityDieProcedureMixin {

    // Carries the current victim between the redirect hooks of one execute call.
    private static final ThreadLocal<Mob> CURRENT_VICTIM = new ThreadLocal<>();

    // ========================================================
    // Sukuna Effect Redirect
    // ========================================================
    @Redirect(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;m_21023_(Lnet/minecraft/world/effect/MobEffect;)Z"
            ),
            remap = false
    )
    private static boolean redirectHasSukunaEffect(LivingEntity instance, MobEffect effect) {
        // Only intercept the Sukuna effect check
        if (effect == JujutsucraftModMobEffects.SUKUNA_EFFECT.get()) {
            // Inform the method that the entity does NOT have the effect
            return false;
        }
        // Every other effect check goes to the real method, so only the Sukuna check is changed.
        return instance.m_21023_(effect);
    }

    // ========================================================
    // Player kill credit
    //
    // Treat a mob killed by a player as "directly killed by a player"
    // even when it had no target.
    // Only modify when: target is null AND LastHurtByPlayer exists
    // ========================================================

    @Redirect(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Mob;m_5448_()Lnet/minecraft/world/entity/LivingEntity;",
                    ordinal = 0
            ),
            remap = false
    )
    private static LivingEntity redirectPrimaryTargetForUnawareKills(Mob instance) {
        // Set so the cnt_target hook, later in the same execute call, can read this victim; a mob
        // that already has a target clears it again, so its gate stays as it was.
        CURRENT_VICTIM.set(instance);

        LivingEntity target = instance.m_5448_();
        // A mob that already has a target keeps it, so only kills with no target are changed.
        if (target != null) {
            CURRENT_VICTIM.remove();
            return target;
        }

        // Only assist player kills; do not change mob-vs-mob logic.
        LivingEntity killCredit = instance.m_21232_();
        // Mob kill credit falls through to null, so mob-vs-mob deaths stay as they were.
        if (killCredit instanceof Player) {
            return killCredit;
        }
        return null;
    }

    @Redirect(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/nbt/CompoundTag;m_128459_(Ljava/lang/String;)D",
                    ordinal = 0
            ),
            remap = false
    )
    private static double redirectCntTargetGateForUnawareKills(CompoundTag instance, String key) {
        // The real value is read first so that any key other than cnt_target gets it back
        // unchanged.
        double original = instance.m_128459_(key);
        if (!"cnt_target".equals(key)) return original;

        // If cnt_target already > 3, leave it alone.
        if (original > 3.0) return original;

        // Null when the target hook did not run earlier in this execute call on this thread.
        Mob victim = CURRENT_VICTIM.get();
        if (victim == null) return original;

        LivingEntity killCredit = victim.m_21232_();
        if (!(killCredit instanceof Player)) return original;

        // Victim was killed by a player: force the gate open.
        return 4.0;
    }

    @Inject(
            method = "execute",
            at = @At("RETURN"),
            remap = false
    )
    private static void clearWhenEntityDieContext(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        // Runs at RETURN so a later call on the same thread never reads a stale victim.
        CURRENT_VICTIM.remove();
    }
}

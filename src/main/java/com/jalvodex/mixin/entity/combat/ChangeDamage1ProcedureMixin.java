/*
 * Changes two checks inside ChangeDamage1Procedure.execute so that, for some attacker and target
 * pairs, the target's inner item reads as ItemStack.f_41583_ and its SUKUNA_EFFECT check reads as
 * false. The HEAD injection stores the attacker and target in thread-locals, both redirects
 * consult shouldBypassSukunaCounter while execute runs, and the RETURN injection clears them. The
 * bypass needs a Mahito attacker (entity type or player technique slot), a persistent "skill" of
 * 1505, a Sukuna or Itadori target, and a target power below 1.2 times the attacker's power. The
 * mixin's own methods only forward to the nested service class, which holds the logic.
 */
package com.jalvodex.mixin.entity.combat;

import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShibuyaEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.entity.MahitoEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.entity.SukunaPerfectEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ChangeDamage1Procedure;
import net.mcreator.jujutsucraft.procedures.ReturnInsideItemProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ChangeDamage1Procedure.class, priority = 1000)
public class ChangeDamage1ProcedureMixin {
    /**
     * Fixed amplifier that getStrengthAmp gives every Itadori entity, whatever effects it carries;
     * since power is amp + 1, such a target's power is 26.
     */
    private static final int SUKUNA_STRENGTH_AMP = 25;
    /**
     * Attacker and target of the execute call running on this thread, read by
     * shouldBypassSukunaCounter because the redirect callbacks receive only the redirected call's
     * arguments, not execute's; thread-local so calls on other threads each see their own pair.
     */
    private static final ThreadLocal<Entity> ATTACKER = new ThreadLocal<>();
    private static final ThreadLocal<Entity> TARGET = new ThreadLocal<>();

    @Inject(method = "execute", at = @At("HEAD"), remap = false)
    private static void onExecuteHead(LevelAccessor world, Entity entity, Entity target,
            CallbackInfoReturnable<Double> cir) {
        // Must be set before the redirected calls in the body run, since they read these values
        // through shouldBypassSukunaCounter.
        ATTACKER.set(entity);
        TARGET.set(target);
    }

    @Inject(method = "execute", at = @At("RETURN"), remap = false)
    private static void onExecuteReturn(LevelAccessor world, Entity entity, Entity target,
            CallbackInfoReturnable<Double> cir) {
        // Cleared on return so a later call on the same thread sees no stale pair and the thread
        // does not keep holding the entities.
        ATTACKER.remove();
        TARGET.remove();
    }

    @Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/mcreator/jujutsucraft/procedures/ReturnInsideItemProcedure;execute(Lnet/minecraft/world/entity/Entity;)Lnet/minecraft/world/item/ItemStack;"), remap = false)
    @Unique
    private static ItemStack redirectReturnInsideItem(Entity target) {
        return ChangeDamage1ProcedureHookService.redirectReturnInsideItem(target);
    }

    /**
     * Every m_21023_ call inside execute is routed here, not only the SUKUNA_EFFECT one, so all
     * other effect checks must keep their normal result.
     */
    @Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_21023_(Lnet/minecraft/world/effect/MobEffect;)Z"), remap = false)
    @Unique
    private static boolean redirectHasSukunaEffect(LivingEntity living, MobEffect effect) {
        return ChangeDamage1ProcedureHookService.redirectHasSukunaEffect(living, effect);
    }

    @Unique
    private static boolean shouldBypassSukunaCounter() {
        return ChangeDamage1ProcedureHookService.shouldBypassSukunaCounter();
    }

    @Unique
    private static boolean isMahito(Entity attacker) {
        return ChangeDamage1ProcedureHookService.isMahito(attacker);
    }

    @Unique
    private static boolean isIdleTransfiguration(Entity attacker) {
        return ChangeDamage1ProcedureHookService.isIdleTransfiguration(attacker);
    }

    @Unique
    private static boolean isSukunaTarget(Entity target) {
        return ChangeDamage1ProcedureHookService.isSukunaTarget(target);
    }

    @Unique
    private static boolean isItadoriTarget(Entity target) {
        return ChangeDamage1ProcedureHookService.isItadoriTarget(target);
    }

    @Unique
    private static int getStrengthAmp(Entity entity) {
        return ChangeDamage1ProcedureHookService.getStrengthAmp(entity);
    }

    private static final class ChangeDamage1ProcedureHookService {
        public static ItemStack redirectReturnInsideItem(Entity target) {
            if (shouldBypassSukunaCounter()) {
                return ItemStack.f_41583_;
            }
            return ReturnInsideItemProcedure.execute(target);
        }

        public static boolean redirectHasSukunaEffect(LivingEntity living, MobEffect effect) {
            // The effect is compared by identity with the registered SUKUNA_EFFECT before the null
            // check; any other effect always falls through to the real check.
            if (effect == JujutsucraftModMobEffects.SUKUNA_EFFECT.get() && shouldBypassSukunaCounter()) {
                return false;
            }
            if (living == null || effect == null) {
                return false;
            }
            return living.m_21023_(effect);
        }

        public static boolean shouldBypassSukunaCounter() {
            Entity attacker = ChangeDamage1ProcedureMixin.ATTACKER.get();
            Entity target = ChangeDamage1ProcedureMixin.TARGET.get();
            // Either thread-local being unset, as when this runs outside execute, ends the check
            // with no bypass.
            if (attacker == null || target == null) {
                return false;
            }
            if (!isMahito(attacker)) {
                return false;
            }
            if (!isIdleTransfiguration(attacker)) {
                return false;
            }
            if (!isSukunaTarget(target) && !isItadoriTarget(target)) {
                return false;
            }

            // Powers are amp + 1 so an entity with amp 0 counts as 1. Example: attacker amp 4
            // gives power 5 and threshold 6.0; a Sukuna target with amp 4 has power 5, below 6, so
            // the bypass applies; with attacker amp 3 the threshold is 4.8 and the target's 5
            // blocks it. An Itadori target's fixed power 26 needs attacker amp 21 or more (22 ×
            // 1.2 = 26.4).
            double attackerAmp = getStrengthAmp(attacker);
            double targetAmp = getStrengthAmp(target);
            double attackerPower = attackerAmp + 1.0;
            double targetPower = targetAmp + 1.0;
            boolean targetStronger = targetPower >= attackerPower * 1.2;
            return !targetStronger;
        }

        public static boolean isMahito(Entity attacker) {
            if (attacker instanceof MahitoEntity) {
                return true;
            }
            if (attacker instanceof ServerPlayer player) {
                try {
                    JujutsucraftModVariables.PlayerVariables vars = player.getCapability(
                            JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY,
                            null
                    ).orElse(new JujutsucraftModVariables.PlayerVariables());
                    // The capability falls back to a fresh PlayerVariables when absent; either
                    // technique slot matches after rounding, so 14.6 counts as 15.
                    return Math.round(vars.PlayerCurseTechnique) == 15L
                            || Math.round(vars.PlayerCurseTechnique2) == 15L;
                } catch (Throwable ignored) {
                    return false;
                }
            }
            return false;
        }

        public static boolean isIdleTransfiguration(Entity attacker) {
            try {
                // Exact match through Double.compare; an exception while reading counts as not
                // matching.
                return Double.compare(attacker.getPersistentData().m_128459_("skill"), 1505.0D) == 0;
            } catch (Throwable ignored) {
                return false;
            }
        }

        public static boolean isSukunaTarget(Entity target) {
            if (target instanceof SukunaEntity
                    || target instanceof SukunaFushiguroEntity
                    || target instanceof SukunaPerfectEntity) {
                return true;
            }
            if (target instanceof LivingEntity living) {
                try {
                    MobEffect sukuna = JujutsucraftModMobEffects.SUKUNA_EFFECT.get();
                    // Any living entity carrying SUKUNA_EFFECT also counts, besides the three
                    // Sukuna types. This reads the effect with m_21124_, so the m_21023_ redirect,
                    // which only rewrites calls inside ChangeDamage1Procedure.execute, does not
                    // affect it.
                    return sukuna != null && living.m_21124_(sukuna) != null;
                } catch (Throwable ignored) {
                    return false;
                }
            }
            return false;
        }

        public static boolean isItadoriTarget(Entity target) {
            return target instanceof ItadoriYujiEntity
                    || target instanceof ItadoriYujiShibuyaEntity
                    || target instanceof ItadoriYujiShinjukuEntity;
        }

        public static int getStrengthAmp(Entity entity) {
            if (entity instanceof LivingEntity living) {
                if (isItadoriTarget(entity)) {
                    // Itadori entities ignore their real effects and always take the fixed
                    // SUKUNA_STRENGTH_AMP.
                    return Math.max(0, SUKUNA_STRENGTH_AMP);
                }
                try {
                    MobEffectInstance inst = living.m_21124_(MobEffects.f_19600_);
                    // No instance means amplifier 0, and a negative amplifier is clamped to 0 so
                    // power never drops below 1; non-living entities and exceptions also give 0.
                    return inst == null ? 0 : Math.max(0, inst.m_19564_());
                } catch (Throwable ignored) {
                    return 0;
                }
            }
            return 0;
        }
    }
}

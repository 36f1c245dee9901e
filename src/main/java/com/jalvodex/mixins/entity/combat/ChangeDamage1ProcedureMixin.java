/*
 * Lets a Mahito attacker using skill 1505 get around a Sukuna counter while
 * ChangeDamage1Procedure.execute runs. The HEAD injection stores the attacker and target in
 * per-thread slots. The two redirects then consult shouldBypassSukunaCounter for the inside-item
 * lookup and for the SUKUNA_EFFECT check, and the RETURN injection clears the slots. The redirects
 * only receive their own call arguments, so the slots are how they learn who is attacking whom.
 * The slots hold values only between HEAD and RETURN of one call on one thread.
 */
package com.jalvodex.mixins.entity.combat;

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
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ChangeDamage1Procedure.class, priority = 1000)
public class ChangeDamage1ProcedureMixin {
    /**
     * Strength amplifier reported for every Itadori-class entity, whatever effects that entity
     * actually carries.
     */
    private static final int SUKUNA_STRENGTH_AMP = 25;
    /**
     * Per-thread so that execute calls on different threads never read each other's attacker and
     * target pair.
     */
    private static final ThreadLocal<Entity> ATTACKER = new ThreadLocal<Entity>();
    private static final ThreadLocal<Entity> TARGET = new ThreadLocal<Entity>();

    @Inject(method={"execute"}, at={@At(value="HEAD")}, remap=false)
    private static void onExecuteHead(LevelAccessor world, Entity entity, Entity entityiterator, CallbackInfoReturnable<Double> cir) {
        ATTACKER.set(entity);
        TARGET.set(entityiterator);
    }

    @Inject(method={"execute"}, at={@At(value="RETURN")}, remap=false)
    private static void onExecuteReturn(LevelAccessor world, Entity entity, Entity entityiterator, CallbackInfoReturnable<Double> cir) {
        // Removing the values keeps entity references from staying on the thread after the call.
        ATTACKER.remove();
        TARGET.remove();
    }

    @Redirect(method={"execute"}, at=@At(value="INVOKE", target="Lnet/mcreator/jujutsucraft/procedures/ReturnInsideItemProcedure;execute(Lnet/minecraft/world/entity/Entity;)Lnet/minecraft/world/item/ItemStack;"), remap=false)
    private static ItemStack redirectReturnInsideItem(Entity target) {
        // On bypass, the target's inside item is replaced by ItemStack.f_41583_, so the
        // procedure's item-based handling works on that constant instead.
        if (ChangeDamage1ProcedureMixin.shouldBypassSukunaCounter()) {
            return ItemStack.f_41583_;
        }
        return ReturnInsideItemProcedure.execute(target);
    }

    @Redirect(method={"execute"}, at=@At(value="INVOKE", target="Lnet/minecraft/world/entity/LivingEntity;m_21023_(Lnet/minecraft/world/effect/MobEffect;)Z"), remap=false)
    private static boolean redirectHasSukunaEffect(LivingEntity living, MobEffect effect) {
        // On bypass, only the SUKUNA_EFFECT query is forced false; every other effect check in
        // execute is answered normally.
        if (effect == JujutsucraftModMobEffects.SUKUNA_EFFECT.get() && ChangeDamage1ProcedureMixin.shouldBypassSukunaCounter()) {
            return false;
        }
        // A null entity or effect answers false instead of calling into the entity.
        if (living == null || effect == null) {
            return false;
        }
        return living.m_21023_(effect);
    }

    /**
     * Every gate must hold: both slots are set, the attacker counts as Mahito, its skill is 1505,
     * the target is Sukuna- or Itadori-class, and the target is not at least 1.2 times as strong.
     */
    private static boolean shouldBypassSukunaCounter() {
        Entity attacker = ATTACKER.get();
        Entity target = TARGET.get();
        if (attacker == null || target == null) {
            return false;
        }
        if (!ChangeDamage1ProcedureMixin.isMahito(attacker)) {
            return false;
        }
        if (!ChangeDamage1ProcedureMixin.isIdleTransfiguration(attacker)) {
            return false;
        }
        if (!ChangeDamage1ProcedureMixin.isSukunaTarget(target) && !ChangeDamage1ProcedureMixin.isItadoriTarget(target)) {
            return false;
        }
        double attackerAmp = ChangeDamage1ProcedureMixin.getStrengthAmp(attacker);
        double targetAmp = ChangeDamage1ProcedureMixin.getStrengthAmp(target);
        // Power is the amplifier plus one, so an entity without the effect has power 1. Example:
        // attacker amplifier 4 gives 5 and target amplifier 5 gives 6, and 6 >= 6.0, so there is
        // no bypass. An Itadori target always has power 26, which blocks the bypass until the
        // attacker amplifier reaches 21 (22 × 1.2 = 26.4).
        double attackerPower = attackerAmp + 1.0;
        double targetPower = targetAmp + 1.0;
        boolean targetStronger = targetPower >= attackerPower * 1.2;
        return !targetStronger;
    }

    private static boolean isMahito(Entity attacker) {
        if (attacker instanceof MahitoEntity) {
            return true;
        }
        // Players count only as ServerPlayer instances whose primary or second technique rounds to
        // 15, so 14.6 counts and 14.4 does not. A failing capability read counts as not Mahito.
        if (attacker instanceof ServerPlayer) {
            try {
                ServerPlayer player = (ServerPlayer)attacker;
                JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables());
                return Math.round(vars.PlayerCurseTechnique) == 15L || Math.round(vars.PlayerCurseTechnique2) == 15L;
            }
            catch (Throwable t) {
                return false;
            }
        }
        return false;
    }

    private static boolean isIdleTransfiguration(Entity attacker) {
        try {
            // Exact match on the persistent skill number; any other value, or a thrown error,
            // returns false.
            return Double.compare(attacker.getPersistentData().m_128459_("skill"), 1505.0) == 0;
        }
        catch (Throwable t) {
            return false;
        }
    }

    private static boolean isSukunaTarget(Entity target) {
        if (target instanceof SukunaEntity || target instanceof SukunaFushiguroEntity || target instanceof SukunaPerfectEntity) {
            return true;
        }
        if (target instanceof LivingEntity) {
            try {
                LivingEntity living = (LivingEntity)target;
                MobEffect sukuna = JujutsucraftModMobEffects.SUKUNA_EFFECT.get();
                // Other living entities count as Sukuna targets when they currently carry
                // SUKUNA_EFFECT.
                return sukuna != null && living.m_21124_(sukuna) != null;
            }
            catch (Throwable t) {
                return false;
            }
        }
        return false;
    }

    private static boolean isItadoriTarget(Entity target) {
        return target instanceof ItadoriYujiEntity || target instanceof ItadoriYujiShibuyaEntity || target instanceof ItadoriYujiShinjukuEntity;
    }

    private static int getStrengthAmp(Entity entity) {
        if (entity instanceof LivingEntity) {
            LivingEntity living = (LivingEntity)entity;
            // Itadori-class entities skip the effect lookup and always report SUKUNA_STRENGTH_AMP,
            // which the max keeps at 0 or above.
            if (ChangeDamage1ProcedureMixin.isItadoriTarget(entity)) {
                return Math.max(0, SUKUNA_STRENGTH_AMP);
            }
            try {
                // Any other living entity reports the amplifier of the f_19600_ effect, clamped at
                // 0. No such effect, a non-living entity or a thrown error gives 0.
                MobEffectInstance inst = living.m_21124_(MobEffects.f_19600_);
                if (inst == null) {
                    return 0;
                }
                return Math.max(0, inst.m_19564_());
            }
            catch (Throwable t) {
                return 0;
            }
        }
        return 0;
    }
}

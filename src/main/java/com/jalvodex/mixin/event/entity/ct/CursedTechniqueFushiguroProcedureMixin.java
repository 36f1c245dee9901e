/*
 * Works with TechniqueDecideProcedureMixin to give back a summon's selection cost when the summon
 * procedure runs. The decide step parks the cost under a persistent-data key and zeroes the
 * capability cost. At the head of execute here, if the player's "skill" value is in the summon
 * range, the parked cost is written to "cnt10" and the key is removed. If nothing is parked, the
 * larger of the capability's two cost fields is used instead. Separately, every
 * Component.getString call inside execute goes through TechniqueNameKeyHelper instead.
 */
package com.jalvodex.mixin.event.entity.ct;

import com.jalvodex.system.util.TechniqueNameKeyHelper;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueFushiguroProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CursedTechniqueFushiguroProcedure.class, priority = 1000)
public class CursedTechniqueFushiguroProcedureMixin {
    /**
     * Must match the key string in TechniqueDecideProcedureMixin, which writes the value this
     * class reads and clears.
     */
    private static final String UNTAMED_REFUND_COST_KEY = "jjt_ten_shadows_untamed_refund_cost";

    /**
     * With require = 0, the mixin still applies if execute contains no such call.
     */
    @Redirect(
            method = "execute",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/network/chat/Component;getString()Ljava/lang/String;"),
            remap = false,
            require = 0
    )
    private static String jjt$useTechniqueKeyForComparisons(Component component) {
        return TechniqueNameKeyHelper.toKeyOrString(component, true);
    }

    @Inject(
            method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
            at = @At("HEAD"),
            remap = false
    )
    private static void jjt$restoreUntamedRefundBaseCost(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!(entity instanceof Player player)) {
            return;
        }
        if (!jjt$isTenShadowsSummonSkill(player.getPersistentData().m_128459_("skill"))) {
            return;
        }

        double refundCost = player.getPersistentData().m_128459_(UNTAMED_REFUND_COST_KEY);
        // A stored value of zero or less falls back to the capability fields; for example, orgin
        // 40 and cost 0 gives 40.
        if (refundCost <= 0.0D) {
            JujutsucraftModVariables.PlayerVariables vars =
                    player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                            .orElse(null);
            if (vars != null) {
                refundCost = Math.max(vars.PlayerSelectCurseTechniqueCostOrgin, vars.PlayerSelectCurseTechniqueCost);
            }
        }
        if (refundCost <= 0.0D) {
            return;
        }

        // The floor of 1 turns a fractional cost such as 0.4 into 1. The key is removed afterwards
        // so a later run cannot reuse it.
        player.getPersistentData().m_128347_("cnt10", Math.max(refundCost, 1.0D));
        player.getPersistentData().m_128473_(UNTAMED_REFUND_COST_KEY);
    }

    @Unique
    private static boolean jjt$isTenShadowsSummonSkill(double skill) {
        // Rounds first, so 604.6 counts as 605. Only 605–615, 617 and 618 qualify; 616 does not.
        int s = (int) Math.round(skill);
        return (s >= 605 && s <= 615) || s == 617 || s == 618;
    }
}

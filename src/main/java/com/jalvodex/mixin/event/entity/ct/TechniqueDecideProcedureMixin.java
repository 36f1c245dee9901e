/*
 * Runs after TechniqueDecideProcedure and decides, for server players, whether the selected
 * summon's cost should be deferred. A cost is deferred when the technique value rounds to 6 and
 * the selection maps to a summon advancement the player has not completed. In that case the larger
 * of the capability cost and the non-negative passed cost is parked in persistent data, and the
 * capability cost is zeroed and synced with syncPlayerVariables. Every other outcome clears the
 * parked value. CursedTechniqueFushiguroProcedureMixin later reads that value back.
 */
package com.jalvodex.mixin.event.entity.ct;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TechniqueDecideProcedure.class, priority = 1000)
public class TechniqueDecideProcedureMixin {
    /**
     * Shared with CursedTechniqueFushiguroProcedureMixin; both strings must stay identical.
     */
    private static final String UNTAMED_REFUND_COST_KEY = "jjt_ten_shadows_untamed_refund_cost";

    /**
     * Runs at TAIL, so the values written here replace whatever the original procedure set.
     */
    @Inject(
            method = {"execute", "(Lnet/minecraft/world/entity/Entity;ZZDDDLjava/lang/String;)V"},
            at = @At("TAIL"),
            remap = false
    )
    private static void onExecute(Entity entity, boolean passive, boolean physical, double cost, double playerCT, double playerSelect, String name, CallbackInfo ci) {
        TechniqueDecideProcedureHookService.onExecute(entity, passive, physical, cost, playerCT, playerSelect, name, ci);
    }

    private static String requiredTenShadowsSkillAdvancement(int selected) {
        return TechniqueDecideProcedureHookService.requiredTenShadowsSkillAdvancement(selected);
    }

    private static boolean hasCompletedAdvancement(ServerPlayer player, String idPath) {
        return TechniqueDecideProcedureHookService.hasCompletedAdvancement(player, idPath);
    }

    private static final class TechniqueDecideProcedureHookService {
        public static void onExecute(Entity entity, boolean passive, boolean physical, double cost, double playerCT, double playerSelect, String name, CallbackInfo ci) {
            if (!(entity instanceof ServerPlayer serverPlayer)) {
                return;
            }
            if (Math.round(playerCT) != 6) {
                // Clearing on each early exit stops a stale cost from an earlier selection from
                // being refunded later.
                serverPlayer.getPersistentData().m_128473_(UNTAMED_REFUND_COST_KEY);
                return;
            }

            int selected = (int) Math.round(playerSelect);
            String requiredSkillAdv = requiredTenShadowsSkillAdvancement(selected);
            if (requiredSkillAdv == null) {
                serverPlayer.getPersistentData().m_128473_(UNTAMED_REFUND_COST_KEY);
                return;
            }
            if (hasCompletedAdvancement(serverPlayer, requiredSkillAdv)) {
                serverPlayer.getPersistentData().m_128473_(UNTAMED_REFUND_COST_KEY);
                return;
            }

            serverPlayer.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
                // For example, a capability cost of 30 and a passed cost of 25 stores 30; a
                // negative passed cost counts as 0.
                double refundCost = Math.max(capability.PlayerSelectCurseTechniqueCost, Math.max(cost, 0.0D));
                serverPlayer.getPersistentData().m_128347_(UNTAMED_REFUND_COST_KEY, refundCost);
                capability.PlayerSelectCurseTechniqueCost = 0.0D;
                capability.syncPlayerVariables(serverPlayer);
            });
        }

        public static String requiredTenShadowsSkillAdvancement(int selected) {
            // Selections 5, 6 and 7 share one advancement; any unlisted value returns null and
            // gets no deferral.
            return switch (selected) {
                case 18 -> "skill_mahoraga";
                case 5, 6, 7 -> "skill_divine_dogs";
                case 8 -> "skill_nue";
                case 9 -> "skill_great_serpent";
                case 10 -> "skill_toad";
                case 11 -> "skill_max_elephant";
                case 12 -> "skill_rabbit_escape";
                case 13 -> "skill_round_deer";
                case 14 -> "skill_piercing_ox";
                case 15 -> "skill_tiger_funeral";
                default -> null;
            };
        }

        public static boolean hasCompletedAdvancement(ServerPlayer player, String idPath) {
            Advancement adv = player.m_20194_().m_129889_()
                    .m_136041_(ResourceLocation.fromNamespaceAndPath("jujutsucraft", idPath));
            // An advancement id not found on the server counts as completed, so no cost is
            // deferred for it.
            if (adv == null) {
                return true;
            }
            // Looks up the player's progress for that advancement and returns whether it is done.
            return player.m_8960_().m_135996_(adv).m_8193_();
        }
    }
}

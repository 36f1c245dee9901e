/*
 * After TechniqueDecideProcedure.execute runs, sets a player's selected technique cost to 0 when
 * the selection is one of a fixed set of Ten Shadows entries whose skill advancement the player
 * has not completed. onExecute filters by entity type, old technique and selection;
 * requiredTenShadowsSkillAdvancement maps the selection to an advancement path and
 * hasCompletedAdvancement checks it. The change is then pushed with syncPlayerVariables. The
 * mixin's methods only forward to the nested service.
 */
package com.jalvodex.mixin.entity.ct;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TechniqueDecideProcedure.class, priority = 1000)
public class TechniqueDecideProcedureMixin {

    // Firma: execute(Entity, boolean, boolean, double cost, double oldCT, double selectCurse, String)
    @Inject(method = {
            "execute",
            "(Lnet/minecraft/world/entity/Entity;ZZDDDLjava/lang/String;)V"
    }, at = @At("TAIL"), remap = false)
    @Unique
    private static void onExecute(Entity entity, boolean passive, boolean physical, double cost,
                                  double oldCT, double selectCurse, String name, CallbackInfo ci) {
        TechniqueDecideProcedureHookService.onExecute(entity, passive, physical, cost, oldCT, selectCurse, name, ci);
    }

    @Unique
    private static String requiredTenShadowsSkillAdvancement(int selected) {
        return TechniqueDecideProcedureHookService.requiredTenShadowsSkillAdvancement(selected);
    }

    @Unique
    private static boolean hasCompletedAdvancement(ServerPlayer player, String idPath) {
        return TechniqueDecideProcedureHookService.hasCompletedAdvancement(player, idPath);
    }

    private static final class TechniqueDecideProcedureHookService {
        public static void onExecute(Entity entity, boolean passive, boolean physical, double cost,
                                     double oldCT, double selectCurse, String name, CallbackInfo ci) {
            // Only server players carry the advancement progress this check reads; any other
            // entity keeps the cost execute set.
            if (!(entity instanceof ServerPlayer serverPlayer)) {
                return;
            }

            // Solo aplica en rama CT 6 (Ten Shadows).
            if (Math.round(oldCT) != 6L) {
                return;
            }

            // Rounded to the nearest integer, so 9.4 maps to 9 and 5.5 to 6.
            int selected = (int) Math.round(selectCurse);
            String requiredSkillAdv = requiredTenShadowsSkillAdvancement(selected);
            // Selections without a mapping, such as 16 or 17, keep their cost.
            if (requiredSkillAdv == null) {
                return;
            }

            // Si el jugador ya desbloqueó el performer requerido, no tocar.
            if (hasCompletedAdvancement(serverPlayer, requiredSkillAdv)) {
                return;
            }

            // Sin el desbloqueo → forzar cost=0.
            serverPlayer.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .ifPresent(playerVariables -> {
                        // Running at TAIL, this overwrites the cost execute just stored;
                        // syncPlayerVariables is called after the write so it carries the zero
                        // cost. If the capability is absent nothing changes.
                        playerVariables.PlayerSelectCurseTechniqueCost = 0.0D;
                        playerVariables.syncPlayerVariables(serverPlayer);
                    });
        }

        public static String requiredTenShadowsSkillAdvancement(int selected) {
            String requiredSkillAdv;
            // Selections 5, 6 and 7 share one advancement; each other listed value has its own,
            // all looked up in the jujutsucraft namespace.
            switch (selected) {
                case 10:
                    requiredSkillAdv = "skill_toad";
                    break;
                case 11:
                    requiredSkillAdv = "skill_max_elephant";
                    break;
                case 9:
                    requiredSkillAdv = "skill_great_serpent";
                    break;
                case 12:
                    requiredSkillAdv = "skill_rabbit_escape";
                    break;
                case 13:
                    requiredSkillAdv = "skill_round_deer";
                    break;
                case 14:
                    requiredSkillAdv = "skill_piercing_ox";
                    break;
                case 8:
                    requiredSkillAdv = "skill_nue";
                    break;
                case 15:
                    requiredSkillAdv = "skill_tiger_funeral";
                    break;
                case 18:
                    requiredSkillAdv = "skill_mahoraga";
                    break;
                case 5:
                case 6:
                case 7:
                    requiredSkillAdv = "skill_divine_dogs";
                    break;
                default:
                    requiredSkillAdv = null;
                    break;
            }
            return requiredSkillAdv;
        }

        public static boolean hasCompletedAdvancement(ServerPlayer player, String idPath) {
            Advancement adv = player.m_20194_().m_129889_()
                    .m_136041_(ResourceLocation.fromNamespaceAndPath("jujutsucraft", idPath));
            if (adv == null) {
                return true; // si el advancement no existe, no bloquear
            }
            // True only when the player's progress for jujutsucraft:<idPath> is marked done.
            return player.m_8960_().m_135996_(adv).m_8193_();
        }
    }
}

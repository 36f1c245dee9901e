/*
 * Injects at the start of the chestplate tick procedure and requires a matching technique for a
 * server player wearing one of four chestplates: 28 for the angel piece, 8 for Dagon, 39 for
 * Yorozu, and 10 for the wing king piece. If the player lacks that technique, the fly effect and
 * the stored last-duration key are removed, fall distance is reset and the original procedure is
 * cancelled for that call. Otherwise the procedure runs as usual.
 */
package com.jalvodex.mixin.event.entity.item.angel_chestplate;

import com.jalvodex.system.util.HostPredicates;

import javax.annotation.Nullable;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ClothesAngelChestplateTickEventProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClothesAngelChestplateTickEventProcedure.class, remap = false)
public class ClothesAngelChestplateTickEventProcedureMixin {
    private static final int TECHNIQUE_ANGEL = 28;
    private static final int TECHNIQUE_DAGON = 8;
    private static final int TECHNIQUE_YOROZU = 39;
    private static final int TECHNIQUE_CHOSO = 10;
    private static final String LAST_FLY_DURATION_KEY = "jujutsuaddon_last_fly_duration";

    @Inject(
            method = "execute(Lnet/minecraftforge/eventbus/api/Event;Lnet/minecraft/world/entity/Entity;)V",
            at = @At("HEAD"),
            remap = false,
            cancellable = true
    )
    private static void restrictFlightHead(@Nullable Event event, Entity entity, CallbackInfo ci) {
        // Delegates to the nested service, which decides whether to cancel.
        ClothesAngelChestplateTickEventProcedureHookService.restrictFlightHead(event, entity, ci);
    }

    private static final class ClothesAngelChestplateTickEventProcedureHookService {
        public static void restrictFlightHead(@Nullable Event event, Entity entity, CallbackInfo ci) {
            // Non-player and client-side entities pass through to the original procedure.
            if (!(entity instanceof ServerPlayer player)) return;
            ItemStack chestStack = player.m_6844_(EquipmentSlot.CHEST);
            // An empty chest slot, or any chest item other than the four below, lets the original
            // procedure run untouched.
            if (chestStack.m_41619_()) return;

            int requiredTechnique;
            if (chestStack.m_41720_() == JujutsucraftModItems.CLOTHES_ANGEL_CHESTPLATE.get()) {
                requiredTechnique = TECHNIQUE_ANGEL;
            } else if (chestStack.m_41720_() == JujutsucraftModItems.CLOTHES_DAGON_CHESTPLATE.get()) {
                requiredTechnique = TECHNIQUE_DAGON;
            } else if (chestStack.m_41720_() == JujutsucraftModItems.CLOTHES_YOROZU_CHESTPLATE.get()) {
                requiredTechnique = TECHNIQUE_YOROZU;
            } else if (chestStack.m_41720_() == JujutsucraftModItems.WING_KING_CHESTPLATE.get()) {
                requiredTechnique = TECHNIQUE_CHOSO;
            } else {
                return;
            }

            var vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            // Without the player variables capability the check is skipped and the original runs.
            if (vars == null) return;

            // The technique test is left to HostPredicates.isPlayerTechnique, using the id chosen
            // from the chest item.
            boolean hasPrimary = HostPredicates.isPlayerTechnique(player, requiredTechnique);
            boolean hasSecondary = false;
            if (!hasPrimary && !hasSecondary) {
                if (player.m_21023_(JujutsucraftModMobEffects.FLY_EFFECT.get())) {
                    player.m_21195_(JujutsucraftModMobEffects.FLY_EFFECT.get());
                }
                player.getPersistentData().m_128473_(LAST_FLY_DURATION_KEY);
                // Resets accumulated fall distance at the same moment flight is taken away.
                player.m_183634_();
                // Cancelling stops the original procedure body from running on this call.
                ci.cancel();
            }
        }
    }
}

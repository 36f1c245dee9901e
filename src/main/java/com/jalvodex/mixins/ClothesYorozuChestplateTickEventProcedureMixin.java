/*
 * Hooks the head of the Angel chestplate tick procedure. It acts on a server player who wears the
 * Yorozu chestplate in the chest slot, has the player variables capability, and lacks technique 39
 * per HostPredicates. For that player it removes any fly effect, deletes the remembered fly
 * duration from persistent data, calls m_183634_ and cancels the procedure. Players failing any of
 * these checks fall through to the untouched original. Its key is shared with
 * FlyEffectOnEffectActiveTickProcedureMixin, which writes and reads the same entry.
 */
package com.jalvodex.mixins;

import com.jalvodex.utils.HostPredicates;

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
public class ClothesYorozuChestplateTickEventProcedureMixin {
    /**
     * Players for whom HostPredicates reports this technique keep the original procedure and their
     * flight.
     */
    private static final int TECHNIQUE_YOROZU = 39;
    private static final String LAST_FLY_DURATION_KEY = "jujutsuaddon_last_fly_duration";

    @Inject(method = "execute(Lnet/minecraftforge/eventbus/api/Event;Lnet/minecraft/world/entity/Entity;)V", at = @At("HEAD"), remap = false, cancellable = true)
    private static void restrictFlightYorozu(@Nullable Event event, Entity entity, CallbackInfo ci) {
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        ItemStack chestStack = player.m_6844_(EquipmentSlot.CHEST);
        if (chestStack.m_41619_()) {
            return;
        }
        if (chestStack.m_41720_() != JujutsucraftModItems.CLOTHES_YOROZU_CHESTPLATE.get()) {
            return;
        }
        JujutsucraftModVariables.PlayerVariables vars = player
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
        if (vars == null) {
            return;
        }
        boolean hasTechnique = HostPredicates.isPlayerTechnique(player, TECHNIQUE_YOROZU);
        if (hasTechnique) {
            return;
        }
        if (player.m_21023_(JujutsucraftModMobEffects.FLY_EFFECT.get())) {
            player.m_21195_(JujutsucraftModMobEffects.FLY_EFFECT.get());
        }
        player.getPersistentData().m_128473_(LAST_FLY_DURATION_KEY);
        player.m_183634_();
        // Cancelling at HEAD means none of the original procedure runs for this player on this
        // tick.
        ci.cancel();
    }
}

/*
 * Calls ItemMasterPhysicalGiftedItemHookService.beforeUse with the using player each time the
 * item's m_7203_ starts, then lets the original method continue; nothing is cancelled or replaced
 * here.
 */
package com.jalvodex.mixin.item.master_physical_gifted;

import com.jalvodex.item.master_physical_gifted.ItemMasterPhysicalGiftedItemHookService;

import net.mcreator.jujutsucraft.item.ItemMasterPhysicalGiftedItem;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemMasterPhysicalGiftedItem.class, remap = false)
public class ItemMasterPhysicalGiftedItemMixin {

    /**
     * require = 0 lets the mixin apply without error if m_7203_ is not matched in the target, in
     * which case the hook never runs.
     */
    @Inject(method = "m_7203_", at = @At("HEAD"), remap = false, require = 0)
    private void jalvodex$beforeUse(Level world, Player entity, InteractionHand hand, CallbackInfoReturnable<InteractionResultHolder<ItemStack>> cir) {
        ItemMasterPhysicalGiftedItemHookService.beforeUse(entity);
    }
}

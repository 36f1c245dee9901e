/*
 * Hooks the PlayerAdvancements method that takes an advancement and a criterion name, so
 * TechniqueMasteryModeService can veto the call first. The service decides from the owning player,
 * the advancement and the criterion.
 */
package com.jalvodex.mixin.advancement;

import com.jalvodex.event.advancement.TechniqueMasteryModeService;

import net.minecraft.advancements.Advancement;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets sd_mastery_mode block the Simple Domain mastery award (see TechniqueMasteryModeService).
 */
@Mixin(value = PlayerAdvancements.class, remap = false)
public abstract class PlayerAdvancementsMixin {
    /**
     * Shadowed owner of these advancements, passed to the service for its decision.
     */
    @Shadow
    private ServerPlayer player;

    @Inject(method = "m_135988_(Lnet/minecraft/advancements/Advancement;Ljava/lang/String;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void jjt$blockSimpleDomainAward(Advancement advancement, String criterion, CallbackInfoReturnable<Boolean> cir) {
        if (TechniqueMasteryModeService.shouldBlockSimpleDomainAward(player, advancement, criterion)) {
            // Setting a return value at HEAD cancels the method, so the criterion is not recorded
            // and the caller sees false.
            cir.setReturnValue(false);
        }
    }
}

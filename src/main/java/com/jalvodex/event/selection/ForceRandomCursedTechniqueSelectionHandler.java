/*
 * Intercepts server-side right-clicks with the cursed technique changer and routes them through
 * replaceForceRandomSelection, passing the player's level and position. When that call reports the
 * click handled, the event is canceled with SUCCESS so the item's own use does not also run.
 * Otherwise the event continues unchanged.
 */
package com.jalvodex.event.selection;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jalvodex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ForceRandomCursedTechniqueSelectionHandler {

    private ForceRandomCursedTechniqueSelectionHandler() {}

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event == null) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_9236_().m_5776_()) {
            return;
        }

        ItemStack stack = event.getItemStack();
        // Empty stacks and any other item are ignored.
        if (stack.m_41619_() || stack.m_41720_() != JujutsucraftModItems.CURSED_TECHNIQUE_CHANGER.get()) {
            return;
        }

        if (!ChangeCursedTechniqueRightClickedInAirProcedureHookService.replaceForceRandomSelection(
            player.m_9236_(),
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            player
        )) {
            return;
        }

        // Canceling with a SUCCESS result stops the default item use while still reporting the
        // interaction as done.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}

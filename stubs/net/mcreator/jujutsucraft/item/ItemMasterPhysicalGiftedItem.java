// Stand-in for JujutsuCraft's ItemMasterPhysicalGiftedItem: an item that declares its own use method.
package net.mcreator.jujutsucraft.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemMasterPhysicalGiftedItem extends Item {
    public ItemMasterPhysicalGiftedItem() { super(new Item.Properties()); }

    /** use */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) { return super.m_7203_(world, entity, hand); }
}

// Stand-in for Minecraft's Item: a kind of item; its id is its key in ForgeRegistries.ITEMS.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    public Item() {}

    /**
     * Properties are ignored; Item takes its stack size from them.
     */
    public Item(Properties properties) {}

    /** The settings an item is made with (none are used here). */
    public static class Properties {}

    /** use: a plain item does nothing when used */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    @Override public String toString() { ResourceLocation id = ForgeRegistries.ITEMS.getKey(this); return id == null ? super.toString() : id.m_135815_(); }
}

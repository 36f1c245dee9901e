// Stand-in for JujutsuCraft's ReturnInsideItemProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class ReturnInsideItemProcedure {
    public static ItemStack execute(Entity entity) { return ItemStack.f_41583_; }
}

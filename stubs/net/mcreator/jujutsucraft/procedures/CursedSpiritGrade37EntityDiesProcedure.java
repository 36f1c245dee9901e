// Stand-in for JujutsuCraft's CursedSpiritGrade37EntityDiesProcedure: the execute signature the mod calls.
// What the host drops is not known here; it drops one item at the position, so that its running can be seen.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class CursedSpiritGrade37EntityDiesProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z) {
        if (world instanceof Level level) level.addFreshEntity(new ItemEntity(level, x, y, z, new ItemStack(JujutsucraftModItems.DEATH_PAINTING.get())));
    }
}

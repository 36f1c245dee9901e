// Stand-in for JujutsuCraft's WhenEntityTakesDamageNoSourceProcedure: the execute signature the mod
// targets. Its body holds only the cancel the mod redirects.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class WhenEntityTakesDamageNoSourceProcedure {
    public static void execute(Event event, LevelAccessor world, DamageSource damagesource, Entity entity) {
        event.setCanceled(true);
    }
}

// Stand-in for JujutsuCraft's EntityActiveProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class EntityActiveProcedure {
    public static void execute(Event event, LevelAccessor world, double x, double y, double z, Entity entity) {}
}

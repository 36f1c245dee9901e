// Stand-in for JujutsuCraft's ClothesAngelChestplateTickEventProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class ClothesAngelChestplateTickEventProcedure {
    public static void execute(Event event, Entity entity) {}
}

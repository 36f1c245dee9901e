// Stand-in for JujutsuCraft's WhenPlayerActiveTickInfinityProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class WhenPlayerActiveTickInfinityProcedure {
    public static void execute(Entity entity) {}
}

// Stand-in for JujutsuCraft's ReturnEnergyColorProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class ReturnEnergyColorProcedure {
    public static double execute(Entity entity) { return 0; }
}

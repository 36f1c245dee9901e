// Stand-in for JujutsuCraft's ProfessionLogicProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class ProfessionLogicProcedure {
    public static boolean execute(Entity entity) { return false; }
}

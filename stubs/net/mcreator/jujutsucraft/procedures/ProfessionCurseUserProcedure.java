// Stand-in for JujutsuCraft's ProfessionCurseUserProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class ProfessionCurseUserProcedure {
    public static void execute(Entity entity) {}
}

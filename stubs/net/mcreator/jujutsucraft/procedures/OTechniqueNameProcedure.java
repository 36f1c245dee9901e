// Stand-in for JujutsuCraft's OTechniqueNameProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class OTechniqueNameProcedure {
    public static String execute(Entity entity) { return ""; }
}

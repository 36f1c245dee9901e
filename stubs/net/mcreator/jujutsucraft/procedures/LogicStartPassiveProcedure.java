// Stand-in for JujutsuCraft's LogicStartPassiveProcedure: whether an entity may start its passive technique. No host
// condition that vetoes it is modelled, so it is allowed.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class LogicStartPassiveProcedure {
    public static boolean execute(Entity entity) { return true; }
}

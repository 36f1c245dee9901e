// Stand-in for JujutsuCraft's KeySpaceOnKeyReleasedProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class KeySpaceOnKeyReleasedProcedure {
    public static void execute(Entity entity) {}
}

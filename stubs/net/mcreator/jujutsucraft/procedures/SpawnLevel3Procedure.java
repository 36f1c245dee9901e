// Stand-in for JujutsuCraft's SpawnLevel3Procedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.level.LevelAccessor;

public class SpawnLevel3Procedure {
    public static boolean execute(LevelAccessor world) { return false; }
}

// Stand-in for JujutsuCraft's SpawnLevel1Procedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

public class SpawnLevel1Procedure {
    public static boolean execute() { return false; }
}

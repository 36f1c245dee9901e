// Stand-in for JujutsuCraft's ReturnConfigForceRandomCursedTechniqueProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

public class ReturnConfigForceRandomCursedTechniqueProcedure {
    public static boolean execute() { return false; }
}

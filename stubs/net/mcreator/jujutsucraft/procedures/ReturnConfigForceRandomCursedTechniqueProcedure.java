// Stand-in for JujutsuCraft's ReturnConfigForceRandomCursedTechniqueProcedure: returns the host's forceRandomCursedTechnique config value.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.JujutsucraftConfig;

public class ReturnConfigForceRandomCursedTechniqueProcedure {
    public static boolean execute() { return JujutsucraftConfig.forceRandomCursedTechnique.get(); }
}

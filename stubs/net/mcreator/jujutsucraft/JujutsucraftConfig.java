// Stand-in for JujutsuCraft's common config: the entries this mod reads, in the host's own spec.
package net.mcreator.jujutsucraft;

import net.minecraftforge.common.ForgeConfigSpec;

public class JujutsucraftConfig {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.ConfigValue<Boolean> forceRandomCursedTechnique;
    public static final ForgeConfigSpec SPEC;

    static {
        BUILDER.push("cursed_technique");
        forceRandomCursedTechnique = BUILDER.define("forceRandomCursedTechnique", false);
        BUILDER.pop();
        SPEC = BUILDER.build();
    }
}

// Stand-in for Forge's ModLoadingContext: collects the configs that mods register while they are
// constructed, for the loader to load afterwards.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ForgeConfigSpec> configs = new ArrayList<>();

    public static ModLoadingContext get() { return INSTANCE; }

    /**
     * Unlike Forge, the type is ignored.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { configs.add(spec); }

    public List<ForgeConfigSpec> getConfigs() { return configs; }
}

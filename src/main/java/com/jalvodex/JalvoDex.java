package com.jalvodex;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.init.JalvoDexGameRules;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Main entry point for the JalvoDex mod.
 * This mod implements modifications and extensions to JujutsuCraft.
 */
@Mod("jalvodex")
public class JalvoDex {
	/**
	 * Constructor for the JalvoDex mod.
	 * Registers configuration and initializes game rules.
	 */
	public JalvoDex() {
		// Register configuration for logging and other settings
		ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, JalvoDexConfigs.COMMON_SPEC);

		// Initialize game rules
		JalvoDexGameRules.register();
	}
}

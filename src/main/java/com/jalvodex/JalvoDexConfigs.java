package com.jalvodex;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Central config for all tweaks.
 *
 * <p>Usage:
 * - Add new config entries here for any tweak you want to toggle.
 * - Tweak classes should check these values at runtime (guarded) before applying changes.
 */
public final class JalvoDexConfigs {
    // Debug & core toggles
    public static final ForgeConfigSpec.BooleanValue ENABLE_DEBUG;

    // Sukuna-related tweaks
    public static final ForgeConfigSpec.BooleanValue SUKUNA_FINGER_SPECIAL_BRANCH_EVEN_IF_CURSED_SPIRIT;

    // Rozetsu
    public static final ForgeConfigSpec.BooleanValue ROZETSU_SHIKIGAMI_PERSISTENT;

    // RCT / JACKPOT / Fatigue
    public static final ForgeConfigSpec.BooleanValue JACKPOT_RCT_SCALES_WITH_ZONE;
    public static final ForgeConfigSpec.BooleanValue WEAKEST_PLAYER_MOB_SCALING;
    public static final ForgeConfigSpec.IntValue RCT_FATIGUE_RATE;

    // Speed/jump amp gain multiplier (applies to SPEED & JUMP_BOOST amplifier gain)
    public static final ForgeConfigSpec.DoubleValue SPEED_JUMP_AMP_GAIN_MULTIPLIER;
    // Curse tweaks
    // Curse power change to apply when Black Flash lands (overrides existing host value).
    // Accepts only natural numbers (0, 1, 2, ...). Default: 0 (disabled).
    // When > 0 the integer value will be applied as the target curse power when Black Flash hits.
    public static final ForgeConfigSpec.IntValue BLACK_FLASH_CURSE_POWER_ON_LANDED;
    public static final ForgeConfigSpec.IntValue JACKPOT_DURATION;
    public static final ForgeConfigSpec.IntValue INSTANT_SPIRIT_DURATION;
    public static final ForgeConfigSpec.IntValue DOMAIN_EXPANSION_DURATION_TICKS;
    public static final ForgeConfigSpec.IntValue DOMAIN_EXPANSION_UNSTABLE_DURATION_TICKS;
    public static final ForgeConfigSpec.IntValue DOMAIN_EXPANSION_RADIUS;

    /**
     * Built once in the static block after every entry is defined; it must be registered as a
     * common config before any value's get() is called.
     */
    public static final ForgeConfigSpec COMMON_SPEC;

    static {
        // Each push() below must be matched by a pop() before build(), or later entries land in
        // the wrong section and build() sees an unbalanced path.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Defined before any push(), so it sits at the top level of the file rather than in a
        // section.
        ENABLE_DEBUG = b.comment("Enable debug logs")
                .define("enable_debug", false);

        b.push("domain_related");
        // -1 is the lower bound and means infinite, so callers must treat negative values
        // specially instead of as a tick count.
        DOMAIN_EXPANSION_DURATION_TICKS = b
                .comment("Duration for Domain Expansion (-1=infinite)")
                .defineInRange("domain_expansion_duration_ticks", -1, -1, Integer.MAX_VALUE);
        DOMAIN_EXPANSION_UNSTABLE_DURATION_TICKS = b
                .comment("Duration of 'unstable' after Domain Expansion ends")
                .defineInRange("domain_expansion_unstable_duration_ticks", 1200, 0, Integer.MAX_VALUE);
        DOMAIN_EXPANSION_RADIUS = b
                .comment("Base radius for Domain Expansion")
                .defineInRange("domain_expansion_radius", 22, 1, 1024);
        b.pop();

        b.push("technique");
        SUKUNA_FINGER_SPECIAL_BRANCH_EVEN_IF_CURSED_SPIRIT = b
                .comment("Allow Sukuna/Megumi/Itadori branches even if marked as CursedSpirit")
                .define("sukuna_finger_special_branch_even_if_cursed_spirit", true);
        // Persistence toggle for Rozetsu shikigami.
        ROZETSU_SHIKIGAMI_PERSISTENT = b
                .comment("If true, Rozetsu's shikigami won't despawn due to lifetime (cnt_life). Default: true = persistent")
                .define("rozetsu_shikigami_persistent", true);

        INSTANT_SPIRIT_DURATION = b
                .comment("Duration for Mahito’s Instant Spirit (-1=infinite)")
                .defineInRange("instant_spirit_duration", -1, -1, Integer.MAX_VALUE);
        b.pop();

        b.push("rct");
        JACKPOT_RCT_SCALES_WITH_ZONE = b
                .comment("Make RCT scale with ZONE amplifier during JACKPOT")
                .define("jackpot_rct_scales_with_zone", true);
        RCT_FATIGUE_RATE = b
                .comment("RCT fatigue per tick/use (20 = default)")
                .defineInRange("rct_fatigue_rate", 20, 0, 6000);
        // Three regimes share one integer: -1 infinite, 0 disabled, and any positive value a
        // duration, so a plain "> 0" check loses the infinite case.
        JACKPOT_DURATION = b
                .comment("JACKPOT duration (-1=infinite, 0=disable)")
                .defineInRange("jackpot_duration", 5020, -1, Integer.MAX_VALUE);
        b.pop();

        b.push("combat");
        WEAKEST_PLAYER_MOB_SCALING = b
                .comment("Clamp mob scaling to weakest player")
                .define("weakest_player_mob_scaling", true);
        SPEED_JUMP_AMP_GAIN_MULTIPLIER = b
                .comment("Multiplier for speed/jump amp gain rate")
                .defineInRange("speed_jump_amp_gain_multiplier", 2.0, 0.1, 10.0);
        BLACK_FLASH_CURSE_POWER_ON_LANDED = b
                .comment("Curse power change to set when Black Flash lands (overrides host). Default: 0 (disabled). Allowed values: natural numbers (0 or positive).")
                .defineInRange("black_flash_curse_power_on_landed", 0, 0, 100000);
        b.pop();

        COMMON_SPEC = b.build();
    }

    /**
     * Holder of static config values only; never instantiated.
     */
    private JalvoDexConfigs() {}

    public static int getDomainExpansionRadius() {
        // Catches Throwable so the value can be read before the spec is loaded, returning the
        // default radius 22 instead of failing.
        try { return DOMAIN_EXPANSION_RADIUS.get(); } catch (Throwable ignored) { return 22; }
    }
}

/*
 * Declares the mod's common configuration. A static initializer builds one ForgeConfigSpec,
 * assigning each public handle as it defines the matching key inside a named section, and builds
 * COMMON_SPEC last so every handle belongs to that spec. Other code reads values through each
 * handle's get(). Two helper getters wrap that read and fall back to hard-coded values when it
 * throws. Each group is opened with a dotted path and fully closed before the next group starts,
 * so every group sits under the top level rather than inside the previous one.
 */
package com.jalvodex.system.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Holds only static state: the private constructor blocks instances, and every field is final and
 * assigned once while the class initializes.
 */
public final class JalvoDexConfigs {
    /**
     * ENABLE_DEBUG lives at the top level of the config because it is defined before the first
     * push.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_DEBUG;
    public static final ForgeConfigSpec.BooleanValue SUKUNA_FINGER_SPECIAL_BRANCH_EVEN_IF_CURSED_SPIRIT;
    public static final ForgeConfigSpec.BooleanValue SUKUNA_FINGER_ITADORI_ONLY;
    public static final ForgeConfigSpec.BooleanValue SUKUNA_SIMPLE_DOMAIN_INFINITE;
    public static final ForgeConfigSpec.BooleanValue ROZETSU_SHIKIGAMI_PERSISTENT;
    public static final ForgeConfigSpec.BooleanValue WEAKEST_PLAYER_MOB_SCALING;
    public static final ForgeConfigSpec.BooleanValue DA_PIERCE_INFINITY_UNARMED;
    public static final ForgeConfigSpec.BooleanValue ALLOW_NON_HOSTILE_HITS;
    public static final ForgeConfigSpec.IntValue RCT_FATIGUE_RATE;
    public static final ForgeConfigSpec.DoubleValue SPEED_JUMP_AMP_GAIN_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue BLACK_FLASH_CE_ON_LANDED;
    public static final ForgeConfigSpec.IntValue SD_MASTERY_MODE;
    public static final ForgeConfigSpec.IntValue FBE_MASTERY_MODE;
    public static final ForgeConfigSpec.BooleanValue BLACK_FLASH_BLUNT_ONLY;
    public static final ForgeConfigSpec.BooleanValue BLACK_FLASH_HALVE_RATE_WHEN_HOLDING_WEAPON;
    public static final ForgeConfigSpec.IntValue JACKPOT_DURATION;
    public static final ForgeConfigSpec.IntValue INSTANT_SPIRIT_DURATION;
    public static final ForgeConfigSpec.IntValue DOMAIN_EXPANSION_DURATION_TICKS;
    public static final ForgeConfigSpec.IntValue DOMAIN_EXPANSION_UNSTABLE_DURATION_TICKS;
    public static final ForgeConfigSpec.IntValue DOMAIN_EXPANSION_RADIUS;
    public static final ForgeConfigSpec.IntValue CURSED_TECHNIQUE_CHANGER_AMOUNT;
    public static final ForgeConfigSpec.BooleanValue RANDOMIZATION_OF_PROFESSION;
    public static final ForgeConfigSpec.BooleanValue EXCLUDE_IN_USE_CHARACTERS_ON_RANDOM_SELECTION;
    public static final ForgeConfigSpec.BooleanValue DOMAIN_EXPANSION_DISABLE_PUSH_AWAY;
    public static final ForgeConfigSpec COMMON_SPEC;

    private JalvoDexConfigs() {}

    /**
     * Returns the configured radius, which the spec limits to 1..1024, or 22 if reading it throws,
     * such as when it is called before the config has loaded. The fallback equals the declared
     * default, so callers see the same number either way.
     */
    public static int getDomainExpansionRadius() {
        try { return DOMAIN_EXPANSION_RADIUS.get(); } catch (Throwable ignored) { return 22; }
    }

    /**
     * Falls back to true when the read throws, matching the declared default of
     * domain_expansion_disable_push_away.
     */
    public static boolean isDomainExpansionPushAwayDisabled() {
        try { return DOMAIN_EXPANSION_DISABLE_PUSH_AWAY.get(); } catch (Throwable ignored) { return true; }
    }

    static {
        // Each define call records its key under the section currently pushed, so the order of
        // push, define and pop decides every key's path.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        ENABLE_DEBUG = b.comment("Enable debug logs")
            .define("enable_debug", false);

        // A dotted path opens two nested sections (world, then sd), which is why the matching pop
        // removes two levels; removing one would leave every later group nested under world.
        b.push("world.sd");
        SD_MASTERY_MODE = b.comment("Simple Domain mastery: 0=off, 1=item, 2=item/technique")
            .defineInRange("sd_mastery_mode", 1, 0, 2);
        b.pop(2);

        b.push("world.fbe");
        FBE_MASTERY_MODE = b.comment("Falling Blossom mastery: 0=off, 1=item, 2=item/technique")
            .defineInRange("fbe_mastery_mode", 1, 0, 2);
        b.pop(2);

        b.push("world.de");
        SUKUNA_SIMPLE_DOMAIN_INFINITE = b.comment("Make Simple Domain infinite for Sukuna users/entities")
            .define("sukuna_simple_domain_infinite", true);
        // -1 is both the default and the lower bound, so the only value below zero a reader can
        // get is the -1 sentinel; anything else is a tick count.
        DOMAIN_EXPANSION_DURATION_TICKS = b.comment("Duration for Domain Expansion (-1=infinite)")
            .defineInRange("domain_expansion_duration_ticks", -1, -1, Integer.MAX_VALUE);
        DOMAIN_EXPANSION_UNSTABLE_DURATION_TICKS = b.comment("Duration of 'unstable' after Domain Expansion ends")
            .defineInRange("domain_expansion_unstable_duration_ticks", 1200, 0, Integer.MAX_VALUE);
        // The lower bound of 1 keeps the radius positive, and getDomainExpansionRadius uses this
        // same default of 22 when the read fails.
        DOMAIN_EXPANSION_RADIUS = b.comment("Base radius for Domain Expansion")
            .defineInRange("domain_expansion_radius", 22, 1, 1024);
        DOMAIN_EXPANSION_DISABLE_PUSH_AWAY = b.comment(
                "Disable horizontal push-away during Domain Expansion barrier creation (vertical unstuck safety is kept).")
            .define("domain_expansion_disable_push_away", true);
        b.pop(2);

        b.push("system.selection");
        // The range 1..64 means at least one item is always configured to be granted.
        CURSED_TECHNIQUE_CHANGER_AMOUNT = b.comment("Cursed Technique Changer stack count granted on jujutsucraft:start_jujutsu_craft advancement")
            .defineInRange("cursed_technique_changer_amount", 1, 1, 64);
        RANDOMIZATION_OF_PROFESSION = b.comment("Randomize profession when forceRandom selection occurs outside GUI")
            .define("randomization_of_profession", true);
        EXCLUDE_IN_USE_CHARACTERS_ON_RANDOM_SELECTION = b.comment(
                "Limit random cursed technique candidates to characters with the lowest current use count among other players")
            .define("exclude_in_use_characters_on_random_selection", true);
        b.pop(2);

        b.push("entity.technique");
        SUKUNA_FINGER_SPECIAL_BRANCH_EVEN_IF_CURSED_SPIRIT = b.comment("Allow Sukuna/Megumi/Itadori branches even if marked as CursedSpirit")
            .define("sukuna_finger_special_branch_even_if_cursed_spirit", true);
        SUKUNA_FINGER_ITADORI_ONLY = b.comment("When enabled, only Itadori can consume Sukuna Fingers")
            .define("sukuna_finger_itadori_only", true);
        ROZETSU_SHIKIGAMI_PERSISTENT = b.comment("If true, Rozetsu's shikigami won't despawn due to lifetime (cnt_life). Default: true = persistent")
            .define("rozetsu_shikigami_persistent", true);
        INSTANT_SPIRIT_DURATION = b.comment("Duration for Mahito’s Instant Spirit (-1=infinite)")
            .defineInRange("instant_spirit_duration", -1, -1, Integer.MAX_VALUE);
        b.pop(2);

        b.push("entity.rct");
        // The default of 20 sits inside 0..6000, so the rate can be switched off with 0 but never
        // made negative.
        RCT_FATIGUE_RATE = b.comment("RCT fatigue per tick/use (20 = default)")
            .defineInRange("rct_fatigue_rate", 20, 0, 6000);
        // Unlike the other duration settings, 0 here is its own state, separate from -1; the
        // default of 5020 is an ordinary finite duration.
        JACKPOT_DURATION = b.comment("JACKPOT duration (-1=infinite, 0=disable)")
            .defineInRange("jackpot_duration", 5020, -1, Integer.MAX_VALUE);
        b.pop(2);

        b.push("entity.combat");
        WEAKEST_PLAYER_MOB_SCALING = b.comment("Clamp mob scaling to weakest player")
            .define("weakest_player_mob_scaling", true);
        DA_PIERCE_INFINITY_UNARMED = b.comment("Pierce Infinity only when Domain Amplification user is unarmed")
            .define("da_pierce_infinity_unarmed", true);
        ALLOW_NON_HOSTILE_HITS = b.comment("Allow attacks to connect against non-hostile entities, not only cursed-spirit pairs")
            .define("allow_non_hostile_hits", true);
        // The only floating-point setting. The range 0.1..10.0 keeps the multiplier positive, so
        // it can scale the gain rate down but never to zero or below.
        SPEED_JUMP_AMP_GAIN_MULTIPLIER = b.comment("Multiplier for speed/jump amp gain rate")
            .defineInRange("speed_jump_amp_gain_multiplier", 2.0, 0.1, 10.0);
        b.pop(2);

        b.push("entity.bf");
        // The lower bound of 0 doubles as the disabled state, so negative amounts cannot be
        // configured.
        BLACK_FLASH_CE_ON_LANDED = b.comment("Curse power change to set when Black Flash lands (overrides host). Default: 0 (disabled). Allowed values: natural numbers (0 or positive).")
            .defineInRange("bf_ce_on_landed", 0, 0, 100000);
        BLACK_FLASH_BLUNT_ONLY = b.comment("Disable Black Flash while holding slash weapons (swords/spears). false = host default behavior.")
            .define("black_flash_blunt_only", true);
        BLACK_FLASH_HALVE_RATE_WHEN_HOLDING_WEAPON = b.comment("Halve Black Flash trial count while holding a weapon (except jujutsucraft:itadori_arm). false = host default behavior.")
            .define("black_flash_halve_rate_when_holding_weapon", true);
        b.pop(2);

        // Built after every define call, so each handle declared above is bound to this spec.
        COMMON_SPEC = b.build();
    }
}

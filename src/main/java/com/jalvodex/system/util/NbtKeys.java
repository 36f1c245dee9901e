/*
 * Holds the NBT key strings as constants, all sharing the jjt_ prefix, so callers never spell them
 * out.
 */
package com.jalvodex.system.util;

/**
 * Centralized NBT keys used by jalvodex to avoid typos and duplicates.
 */
public final class NbtKeys {
    private NbtKeys() {}

    public static final String DOMAIN_START_TICK = "jjt_domain_start_tick";
    public static final String DOMAIN_ELAPSED_TICK = "jjt_domain_elapsed_tick";
    public static final String MAHORAGA_ADAPT_DAMAGE = "jjt_mahoraga_adapt_damage";
    /**
     * The stored string drops "press", unlike the constant's name. Changing any value here would
     * stop data already stored under the old string from being read.
     */
    public static final String FLY_HOLD_PRESS_START_TICK = "jjt_fly_hold_start_tick";
    public static final String FLY_HOLD_PREV_SPACE = "jjt_fly_hold_prev_space";
    public static final String FLY_HOLD_ACTIVE = "jjt_fly_hold_active";
    public static final String DOUBLE_JUMP_PRESS_START_TICK = "jjt_double_jump_press_start_tick";
}

package com.jalvodex.utils;

/**
 * Canonical NBT keys shared across the mod, kept in one place so writers and
 * readers use identical spellings.
 */
public final class NbtKeys {

    /**
     * Holds constants only; never instantiated.
     */
    private NbtKeys() {}

    /** Tick at which a domain expansion started. */
    public static final String DOMAIN_START_TICK = "jt_domain_start_tick";

    /** Accumulated damage for Mahoraga's adaptation. */
    public static final String MAHORAGA_ADAPT_DAMAGE = "jt_mahoraga_adapt_damage";

}

package com.jalvodex.system.util;

import net.minecraft.world.entity.Entity;

/**
 * Thread-local caller context passed from outer injections to inner ones
 * that cannot access the caller's local variables directly.
 */
public final class MixinCallerContext {
    private MixinCallerContext() {}

    /** Caster of the Domain Expansion, used for domain owner lookup during barrier creation. */
    public static final ThreadLocal<Entity> DOMAIN_CREATE_BARRIER_OWNER = new ThreadLocal<>();

    /** Invoking entity for the domain battle flow. */
    public static final ThreadLocal<Entity> DOMAIN_BATTLE_OWNER = new ThreadLocal<>();

    /** Marks a double jump triggered by releasing the space key. */
    public static final ThreadLocal<Boolean> DOUBLE_JUMP_FROM_SPACE_RELEASE = new ThreadLocal<>();
}

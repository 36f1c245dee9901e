package com.jalvodex.utils;

import net.minecraft.world.entity.Entity;

/**
 * Thread-local slots describing who is calling into a shared code path on the
 * current thread.
 */
public final class CallerContext {

    /**
     * Holder of static slots only; never instantiated.
     */
    private CallerContext() {}

    /**
     * Owner of the domain barrier being created on this thread, or
     * {@code null} when no such call is in progress.
     */
    public static final ThreadLocal<Entity> DOMAIN_CREATE_BARRIER_OWNER = new ThreadLocal<>();

}

/*
 * Registers two boolean game rules and keeps their keys in static fields. The rule types come from
 * createBooleanRule, which tries the direct BooleanValue factory and otherwise searches
 * BooleanValue for a fitting static factory by reflection. The hardmode rule's default copies the
 * host's forceRandomCursedTechnique setting as read when register runs.
 */
package com.jalvodex.system.init;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.mcreator.jujutsucraft.JujutsucraftConfig;
import net.minecraft.world.level.GameRules;

/**
 * GameRules registry for jalvodex, version-tolerant:
 * - Attempts Category.PLAYER, then falls back to Category.MOBS
 * - Uses BooleanValue factory if present; otherwise probes alternate API (boolean, boolean+callback)
 */
public final class JalvoDexGameRules {
    /**
     * Both keys are non-final and stay null until register() has run.
     */
    public static GameRules.Key<GameRules.BooleanValue> PREVENT_STEVENSON_DESPAWN;
    public static GameRules.Key<GameRules.BooleanValue> HARDMODE;

    private JalvoDexGameRules() {}

    /** Registers the game rules. */
    public static void register() {
        // Read once, before either attempt, so the PLAYER and MOBS attempts use the same default.
        boolean defaultHardmode = resolveDefaultHardmode();
        try {
            // Preferred: PLAYER category
            HARDMODE = GameRules.m_46189_("jalvoDexHardmode", GameRules.Category.PLAYER, createBooleanRule(defaultHardmode));
        } catch (Throwable t) {
            // Fallback: MOBS category
            HARDMODE = GameRules.m_46189_("jalvoDexHardmode", GameRules.Category.MOBS, createBooleanRule(defaultHardmode));
        }

        // This rule has no fallback category: a failure here propagates out of register, and it
        // always defaults to true.
        PREVENT_STEVENSON_DESPAWN = GameRules.m_46189_(
            "jujutsuAddonPreventStevensonDespawn",
            GameRules.Category.MOBS,
            createBooleanRule(true)
        );
    }

    /**
     * A value that is not a Boolean, or any thrown error, gives false, so hardmode defaults to off
     * whenever the host setting cannot be read.
     */
    private static boolean resolveDefaultHardmode() {
        try {
            Object cfg = JujutsucraftConfig.forceRandomCursedTechnique.get();
            if (!(cfg instanceof Boolean)) return false;
            return (Boolean) cfg;
        } catch (Throwable t) {
            return false;
        }
    }

    private static GameRules.Type<GameRules.BooleanValue> createBooleanRule(boolean defaultValue) {
        try {
            return GameRules.BooleanValue.m_46250_(defaultValue);
        } catch (Throwable ignored) {
            // Probe alternate signatures: (boolean) or (boolean, callback)
            for (Method m : GameRules.BooleanValue.class.getDeclaredMethods()) {
                if (!Modifier.isStatic(m.getModifiers())) continue;
                if (!GameRules.Type.class.isAssignableFrom(m.getReturnType())) continue;
                Class<?>[] p = m.getParameterTypes();
                // (boolean)
                if (p.length == 1 && p[0] == boolean.class) {
                    try {
                        m.setAccessible(true);
                        return (GameRules.Type<GameRules.BooleanValue>) m.invoke(null, defaultValue);
                    } catch (Throwable ignored2) {}
                }
                // (boolean, callback), null is passed for the callback
                if (p.length == 2 && p[0] == boolean.class && !p[1].isPrimitive()) {
                    try {
                        m.setAccessible(true);
                        return (GameRules.Type<GameRules.BooleanValue>) m.invoke(null, defaultValue, null);
                    } catch (Throwable ignored2) {}
                }
            }
        }
        // Reached when the direct factory threw and no candidate returned. For the hardmode rule
        // this throw sends register to its MOBS attempt, which calls this method again.
        throw new IllegalStateException("Failed to resolve GameRules.BooleanValue factory in this runtime for jalvodex");
    }
}

/*
 * Runs custom handling for one specific entity class, matched by its exact runtime class name, on
 * the Forge event bus. When such an entity dies, a static procedure of the host mod is looked up
 * by name and called with the entity's level and coordinates, and then the death event is
 * cancelled through reflection. When such an entity joins a level and the
 * PREVENT_STEVENSON_DESPAWN game rule is true, it is marked persistent through a reflective call
 * that has a second method name as a fallback. Failures are caught and logged, with the full stack
 * trace only when debug is enabled and otherwise as a warning with the exception's simple name.
 */
package com.jalvodex.event;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;
import com.jalvodex.system.init.JalvoDexGameRules;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StevensonDeathEventHandler {

    /**
     * Compared with getClass().getName() by exact string equality, so subclasses of this class do
     * not match.
     */
    private static final String TARGET_CLASS = "net.mcreator.jujutsucraft.entity.StevensonScreenEntity";
    /**
     * Resolved with Class.forName on every matching death, so the host mod is not needed at
     * compile time.
     */
    private static final String PROCEDURE_CLASS = "net.mcreator.jujutsucraft.procedures.CursedSpiritGrade37EntityDiesProcedure";

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        try {
            Entity entity = event.getEntity();
            if (entity == null) return;
            // Every other entity returns here before any reflection is done.
            if (!entity.getClass().getName().equals(TARGET_CLASS)) return;
            // Run the host mod's death procedure reflectively, then cancel the event.
            LevelAccessor world = entity.m_9236_();
            double x = entity.m_20185_();
            double y = entity.m_20186_();
            double z = entity.m_20189_();

            try {
                // If the class is absent, the ClassNotFoundException is ignored without logging,
                // and cancellation below still runs.
                Class<?> proc = Class.forName(PROCEDURE_CLASS);
                // getMethod finds only a public method with exactly this parameter list; it is
                // invoked with a null receiver, so it must be static.
                Method m = proc.getMethod("execute", LevelAccessor.class, double.class, double.class, double.class);
                m.invoke(null, world, x, y, z);
            } catch (ClassNotFoundException ignored) {
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException inner) {
                // Exceptions thrown inside the procedure arrive wrapped as
                // InvocationTargetException and are logged here.
                if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                    JalvoDexConstants.LOGGER.debug("[JalvoDex] StevensonDeathEventHandler: host proc invocation failed", inner);
                } else {
                    JalvoDexConstants.LOGGER.warn("[JalvoDex] StevensonDeathEventHandler: host proc invocation failed: {}", inner.getClass().getSimpleName());
                }
            }

            try {
                // Runs after the procedure attempt whether that attempt succeeded, failed or found
                // no class; a missing setCanceled method is skipped without logging.
                Method setCanceled = event.getClass().getMethod("setCanceled", boolean.class);
                setCanceled.invoke(event, true);
            } catch (NoSuchMethodException ignored) {
            } catch (Throwable inner) {
                if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                    JalvoDexConstants.LOGGER.debug("[JalvoDex] StevensonDeathEventHandler: failed to setCanceled reflectively", inner);
                } else {
                    JalvoDexConstants.LOGGER.warn("[JalvoDex] StevensonDeathEventHandler: failed to setCanceled: {}", inner.getClass().getSimpleName());
                }
            }
        } catch (Throwable t) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("[JalvoDex] StevensonDeathEventHandler: onLivingDeath failed", t);
            } else {
                JalvoDexConstants.LOGGER.warn("[JalvoDex] StevensonDeathEventHandler: onLivingDeath failed: {}", t.getClass().getSimpleName());
            }
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        try {
            Entity entity = event.getEntity();
            if (entity == null) return;
            if (!entity.getClass().getName().equals(TARGET_CLASS)) return;
            // respect a GameRule that can allow vanilla despawn/removal rules for this entity
            try {
                final Level lvl = entity.m_9236_();
                // The entity is kept persistent only when this boolean rule is true in the
                // entity's level.
                final boolean keep = lvl.m_46469_().m_46207_(JalvoDexGameRules.PREVENT_STEVENSON_DESPAWN);
                if (!keep) {
                    // gamerule allows vanilla despawn; do not force persistence
                    return;
                }
            } catch (Throwable t) {
                if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                    JalvoDexConstants.LOGGER.debug("[JalvoDex] StevensonDeathEventHandler: failed to read config", t);
                } else {
                    JalvoDexConstants.LOGGER.warn("[JalvoDex] StevensonDeathEventHandler: failed to read config: {}", t.getClass().getSimpleName());
                }
                // When the rule cannot be read, the handler returns without forcing persistence.
                return;
            }

            try {
                // getMethod sees public methods, inherited ones included; only a
                // NoSuchMethodException leads to the second name below.
                Method m = entity.getClass().getMethod("setPersistenceRequired");
                m.invoke(entity);
            } catch (NoSuchMethodException ns) {
                // fallback to calling internal setPersistenceRequired via method 'm_21530_' reflectively
                try {
                    Method srgMethod = entity.getClass().getMethod("m_21530_");
                    srgMethod.invoke(entity);
                } catch (Throwable t) {
                    if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                        JalvoDexConstants.LOGGER.debug("[JalvoDex] StevensonDeathEventHandler: setPersistenceRequired fallback failed", t);
                    } else {
                        JalvoDexConstants.LOGGER.warn("[JalvoDex] StevensonDeathEventHandler: setPersistenceRequired fallback failed: {}", t.getClass().getSimpleName());
                    }
                }
            } catch (Throwable ignored) {
            }
        } catch (Throwable t) {
            // Outer guard so that a failure in the entity or class checks is logged and not
            // rethrown.
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("[JalvoDex] StevensonDeathEventHandler: onEntityJoin failed", t);
            } else {
                JalvoDexConstants.LOGGER.warn("[JalvoDex] StevensonDeathEventHandler: onEntityJoin failed: {}", t.getClass().getSimpleName());
            }
        }
    }
}

/*
 * Gives a player the effect f_19611_ while SIX_EYES is active and takes it away afterwards, on the
 * server at the end of each player tick. A persistent-data flag records that this handler applied
 * the effect, and removal happens only for players carrying that flag. isClientSide finds the
 * player's level by a direct call, then by a reflected level method, then by a reflected level
 * field.
 */
package com.jalvodex.events;

import com.jalvodex.JalvoDexConfigs;
import com.jalvodex.JalvoDexConstants;
import com.jalvodex.utils.ReflectionCache;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class SixEyesEffectHandler {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acting only in the END phase runs the logic once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player == null) return;
        Player player = event.player;

        if (isClientSide(player)) return;

        try {
            if (player.m_21023_(JujutsucraftModMobEffects.SIX_EYES.get())) {
                // Ensure NV is applied with long duration to persist
                MobEffectInstance nv = player.m_21124_(MobEffects.f_19611_);
                // The effect is reapplied when it is absent or has under 2000 left: 1999 triggers
                // a refresh, while 2000 leaves it alone.
                if (nv == null || nv.m_19557_() < 2000) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, -1, 0, false, false));
                    // Only players carrying this flag have the effect removed in the else branch.
                    player.getPersistentData().m_128379_("jjt_six_eyes_night_vision", true);
                }
            } else if (player.getPersistentData().m_128471_("jjt_six_eyes_night_vision")) {
                // The night vision given above goes when Six Eyes ends.
                player.m_21195_(MobEffects.f_19611_);
                // Clearing the flag keeps the removal from repeating on every later tick.
                player.getPersistentData().m_128473_("jjt_six_eyes_night_vision");
            }
        } catch (Exception e) {
            // A failure is swallowed so it cannot break the player's tick, and it is logged only
            // with debug on.
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) JalvoDexConstants.LOGGER.debug("SixEyesEffectHandler.onPlayerTick failed", e);
        }
    }

    private static boolean isClientSide(Player player) {
        if (player == null) return false;
        try {
            return player.m_9236_().f_46443_;
        } catch (RuntimeException ex) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) JalvoDexConstants.LOGGER.debug("SixEyesEffectHandler: direct level() access failed, falling back to reflection", ex);
        }

        try {
            // A null from ReflectionCache, or a result that is not a Level, drops through to the
            // field lookup.
            Method m = ReflectionCache.findMethod(Player.class, "level");
            if (m != null) {
                Object lvl = m.invoke(player);
                if (lvl instanceof Level) return ((Level)lvl).f_46443_;
            }
        } catch (IllegalAccessException | InvocationTargetException ex) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) JalvoDexConstants.LOGGER.debug("SixEyesEffectHandler: reflective level() invocation failed", ex);
        }

        try {
            Field f = ReflectionCache.findField(Player.class, "level");
            // Returning false here makes the caller treat the player as server-side and run the
            // effect logic.
            if (f == null) return false;
            Object lvl = f.get(player);
            if (!(lvl instanceof Level)) return false;
            return ((Level)lvl).f_46443_;
        } catch (IllegalAccessException ex) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) JalvoDexConstants.LOGGER.debug("SixEyesEffectHandler: reflective field access failed", ex);
            return false;
        }
    }
}

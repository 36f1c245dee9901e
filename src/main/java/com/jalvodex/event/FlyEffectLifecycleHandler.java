/*
 * Each server tick, grants or tops up the fly effect for players who qualify, and removes it from
 * those the host passive check rejects. A player qualifies through technique id 2 or 41 in either
 * slot, by holding the Hiten item in either hand, or through technique 5 with the Uro copy
 * advancement. A new effect is granted only on the ground, for 10 ticks. An existing one grows
 * only through idle recovery, while the player may fly but is not flying, the state
 * FlyEffectHoldFlightHandler leaves when jump is released. Errors are logged only in debug mode.
 */
package com.jalvodex.event;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;
import com.jalvodex.system.util.HostPredicates;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Abilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Flight lifecycle handler.
 * <p>
 * Handles:
 * - Refreshing FLY_EFFECT when eligible
 * </p>
 */
@Mod.EventBusSubscriber(modid = "jalvodex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlyEffectLifecycleHandler {
    private static final ResourceLocation GOJO_LEVITATION_ADV = ResourceLocation.fromNamespaceAndPath("jujutsuaddon", "gojo_levitation");
    private static final ResourceLocation URO_ADV = ResourceLocation.fromNamespaceAndPath("jujutsucraft", "skill_copy_takako_uro");

    private static final double GOJO_ID = 2.0;
    private static final double OKKOTSU_ID = 5.0;
    private static final double KAORI_ID = 41.0;
    /**
     * Initial effect length in ticks; idle recovery never raises the remaining time past
     * FLY_EFFECT_MAX_DURATION.
     */
    private static final int FLY_EFFECT_INITIAL_DURATION = 10;
    private static final int FLY_EFFECT_MAX_DURATION = 60;

    /**
     * Idle recovery needs at least this many ticks left, runs on game ticks divisible by
     * IDLE_RECOVERY_TICKS, and adds IDLE_RECOVERY_AMOUNT each time.
     */
    private static final int IDLE_RECOVERY_MIN_DURATION = 2;
    private static final int IDLE_RECOVERY_TICKS = 2;
    private static final int IDLE_RECOVERY_AMOUNT = 2;

    private FlyEffectLifecycleHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Skips client-side levels, so the effect is only changed on the server.
        if (player.m_9236_().m_5776_()) return;
        try {
            MobEffect flyEffect = JujutsucraftModMobEffects.FLY_EFFECT.get();
            if (flyEffect == null) return;
            refreshFlightEffect(player, flyEffect);
        } catch (Throwable t) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("FlyEffectLifecycleHandler: tick failed", t);
            }
        }
    }

    private static boolean refreshFlightEffect(ServerPlayer player, MobEffect flyEffect) {
        boolean holdsHiten = holdsHiten(player);
        // Holding Hiten keeps an existing effect even when the passive check fails; otherwise the
        // effect is removed and nothing is granted this tick.
        if (player.m_21023_(flyEffect) && !HostPredicates.isPassiveStartAllowed(player) && !holdsHiten) {
            player.m_21195_(flyEffect);
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("Removed flight FLY_EFFECT from {} because LogicStartPassive returned false", player.m_36316_().getName());
            }
            return false;
        }

        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) {
            return false;
        }

        boolean hasGojoTechnique = hasTechnique(vars, GOJO_ID);
        boolean hasKaoriTechnique = hasTechnique(vars, KAORI_ID);
        boolean hasOkkotsuTechnique = hasTechnique(vars, OKKOTSU_ID);
        boolean hasOkkotsuUro = hasOkkotsuUro(player, hasOkkotsuTechnique);
        // With no qualifying source the current effect is not renewed and runs out on its own.
        if (!hasGojoTechnique && !hasKaoriTechnique && !holdsHiten && !hasOkkotsuUro) return false;
        if (player.m_20194_() == null) return false;

        // Gojo alone also needs Six Eyes and the levitation advancement; creative players skip this check.
        if (hasGojoTechnique && !hasKaoriTechnique && !holdsHiten && !hasOkkotsuUro && !player.m_7500_()) {
            if (!vars.FlagSixEyes) return false;
            // If the advancement is not registered, the lookup gives null and the player does not
            // qualify.
            Advancement levitation = player.m_20194_().m_129889_().m_136041_(GOJO_LEVITATION_ADV);
            if (levitation == null) return false;
            if (!player.m_8960_().m_135996_(levitation).m_8193_()) return false;
        }

        if (!HostPredicates.isPassiveStartAllowed(player) && !holdsHiten) {
            return false;
        }

        // Clears accumulated fall distance on every qualifying tick, before the duration is
        // decided.
        player.f_19789_ = 0.0F;
        MobEffectInstance currentEffect = player.m_21124_(flyEffect);
        int duration = 0;
        if (currentEffect == null) {
            // A fresh effect starts only while on the ground, so an airborne player cannot gain
            // it.
            if (!player.m_20096_()) return false;
            duration = FLY_EFFECT_INITIAL_DURATION;
        } else if (shouldRecoverDurationWhileIdle(player, currentEffect)) {
            // Example: 30 ticks left on an even game tick gives min(32, 60) = 32; with 59 left the
            // result is capped at 60.
            duration = Math.min(currentEffect.m_19557_() + IDLE_RECOVERY_AMOUNT, FLY_EFFECT_MAX_DURATION);
        }
        // An existing effect that is not recovering leaves duration at 0, so nothing is reapplied
        // and the effect keeps counting down.
        if (duration <= 0) return false;
        // Amplifier 0, with the ambient and visible flags both set.
        player.m_7292_(new MobEffectInstance(flyEffect, duration, 0, true, true));
        if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
            JalvoDexConstants.LOGGER.debug("Applied flight FLY_EFFECT to {}", player.m_36316_().getName());
        }
        return true;
    }

    private static boolean shouldRecoverDurationWhileIdle(ServerPlayer player, MobEffectInstance currentEffect) {
        if (currentEffect == null) return false;
        if (currentEffect.m_19557_() < IDLE_RECOVERY_MIN_DURATION) return false;
        if (player.m_9236_().m_46467_() % IDLE_RECOVERY_TICKS != 0L) return false;

        Abilities abilities = player.m_150110_();
        // True only when flight is allowed but not active, the idle state between held jumps.
        return abilities.f_35936_ && !abilities.f_35935_;
    }

    private static boolean hasOkkotsuUro(ServerPlayer player, boolean hasOkkotsuTechnique) {
        if (!hasOkkotsuTechnique || player.m_20194_() == null) return false;
        Advancement uroAdv = player.m_20194_().m_129889_().m_136041_(URO_ADV);
        if (uroAdv == null) return false;
        return player.m_8960_().m_135996_(uroAdv).m_8193_();
    }

    private static boolean hasTechnique(JujutsucraftModVariables.PlayerVariables vars, double techniqueId) {
        if (vars == null) return false;
        // Exact double comparison against both technique slots, so either slot can qualify.
        return Double.compare(vars.PlayerCurseTechnique, techniqueId) == 0
                || Double.compare(vars.PlayerCurseTechnique2, techniqueId) == 0;
    }

    private static boolean holdsHiten(ServerPlayer player) {
        return player.m_21205_().m_41720_() == JujutsucraftModItems.HITEN.get()
                || player.m_21206_().m_41720_() == JujutsucraftModItems.HITEN.get();
    }
}

/*
 * Hooks into the static execute method of the domain expansion tick procedure. Each hook either
 * receives the same world, position and entity arguments or replaces one field read, constructor
 * or call inside it. The start hook and the clash marker write only to the server player's
 * persistent data: a counter and a talent flag inside the jujutsuaddon compound, plus a top-level
 * tick deadline. Radius and effect duration are read from JalvoDexConfigs each time the procedure
 * evaluates them, so config changes apply on the next run. The two call redirects delegate to a
 * nested holder class, which falls back to MobEffectCallUtils whenever its special case does not
 * apply or throws.
 */
package com.jalvodex.mixin.world.de;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;
import com.jalvodex.system.util.MobEffectCallUtils;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.DomainExpansionOnEffectActiveTickProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Patches DomainExpansionOnEffectActiveTickProcedure to:
 * - Track domain expansion use and related addon talents/advancements
 * - Mark domain clash wins
 * - Use the configured domain radius and domain expansion effect duration
 * - Hide the Sukuna effect from the special grade check and block ZONE during a domain expansion
 */
@Mixin(value = DomainExpansionOnEffectActiveTickProcedure.class, priority = 1000)
public class DomainExpansionOnEffectActiveTickProcedureMixin {

    // Advancements
    private static final ResourceLocation SPECIAL_GRADE_ADV = ResourceLocation.
            fromNamespaceAndPath("jujutsucraft", "sorcerer_grade_special");
    private static final ResourceLocation SELECTIVE_SURE_HIT_ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("jujutsuaddon", "de_selective_surehit");

    // Keys stored inside the jujutsuaddon tag
    private static final String ADDON_TAG = "jujutsuaddon";
    /**
     * Integer counter that goes up by one for each detected domain start; it lives inside the
     * ADDON_TAG compound, not at the root.
     */
    private static final String DOMAIN_USED_KEY = "domainUsed";
    /**
     * Boolean written as true when a domain starts while the player has the Sukuna effect; no code
     * here sets it back to false.
     */
    private static final String INNATE_BARRIER_TALENT_KEY = "innateBarrierTalent";

    /**
     * Stored at the root of persistent data, not inside ADDON_TAG, as an absolute game tick after
     * which the clash win marker lapses.
     */
    private static final String DOMAIN_CLASH_WIN_UNTIL_TICK = "JJA_DOMAIN_CLASH_WIN_UNTIL_TICK";

    /**
     * require = 0 lets the mixin load even when this injection point is not found; the tracking
     * then simply never runs.
     */
    @Inject(method = "execute", at = @At("HEAD"), remap = false, require = 0)
    private static void jjt$trackDomainStart(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        // The outer catch keeps a tracking failure from aborting the procedure, which carries on
        // after this non-cancellable HEAD hook either way.
        try {
            if (!(entity instanceof ServerPlayer player)) return;

            // Reads the three values the procedure keeps on the entity to tell which phase it is
            // in.
            double skillDomain = entity.getPersistentData().m_128459_("skill_domain");
            double skill = entity.getPersistentData().m_128459_("skill");
            double select = entity.getPersistentData().m_128459_("select");

            // Only the initial domain expansion state
            if (!(skillDomain == 0.0 && skill == 0.0 && select > 0.0)) {
                return;
            }

            // Count domain expansions used
            addDomainUsed(player, 1);

            // Award the selectiveSureHit advancement with ~5% chance on each domain activation.
            tryAwardSelectiveSureHitAdvancementByChance(player, 0.05D);

            // Sukuna Innate Domain Expansion Barrier talent
            try {
                if (player.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get())) {
                    setInnateBarrierTalent(player, true);
                }
            } catch (Throwable t) {
                JalvoDexConstants.LOGGER.debug("trackDomainStart: sukuna talent check failed", t);
            }
        } catch (Throwable t) {
            JalvoDexConstants.LOGGER.debug("trackDomainStart: failed", t);
        }
    }

    /**
     * Domain clash marker window:
     * after the second boolean write in the procedure, marks the player as winning
     * a domain clash until 25 ticks from now.
     */
    @Inject(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/nbt/CompoundTag;m_128379_(Ljava/lang/String;Z)V",
                    ordinal = 1,
                    shift = At.Shift.AFTER
            ),
            remap = false,
            require = 0
    )
    private static void jjt$markDomainClashWinning(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        try {
            if (!(entity instanceof ServerPlayer player)) return;
            // Accessors that are not a Level are skipped, because the game time is read from
            // Level.
            if (!(world instanceof Level level)) return;
            if (level.m_5776_()) return;

            long gameTime = level.m_46467_();
            // Overwrites rather than extends any earlier deadline. For example, at game time 1000
            // the key becomes 1025, and a later write at 1010 moves it to 1035.
            player.getPersistentData().m_128356_(DOMAIN_CLASH_WIN_UNTIL_TICK, gameTime + 25L);
        } catch (Throwable t) {
            JalvoDexConstants.LOGGER.debug("markDomainClashWinning: failed", t);
        }
    }

    /**
     * Replace reads of DomainExpansionRadius with the config value
     */
    @Redirect(
            method = "execute",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/mcreator/jujutsucraft/network/JujutsucraftModVariables$MapVariables;DomainExpansionRadius:D"
            ),
            remap = false,
            require = 0  // Optional: don't fail loading if field not found
    )
    private static double jjt$useConfiguredDomainRadius(JujutsucraftModVariables.MapVariables vars) {
        // The config is read on every access and the passed map variables instance is ignored, so
        // the procedure's stored radius has no effect.
        return JalvoDexConfigs.getDomainExpansionRadius();
    }

    /**
     * Replace the DomainExpansion effect duration with the config value
     * Constructor: MobEffectInstance(effect, duration, amplifier, ambient, visible)
     */
    @Redirect(
            method = "execute",
            at = @At(
                    value = "NEW",
                    target = "(Lnet/minecraft/world/effect/MobEffect;IIZZ)Lnet/minecraft/world/effect/MobEffectInstance;"
            ),
            remap = false,
            require = 0  // Optional: don't fail loading if constructor not found
    )
    private static net.minecraft.world.effect.MobEffectInstance jjt$applyConfiguredDomainDuration(
            net.minecraft.world.effect.MobEffect effect,
            int duration,
            int amplifier,
            boolean ambient,
            boolean visible
    ) {
        try {
            // Only the domain expansion effect is changed; any other effect built with this
            // constructor in execute keeps its original duration.
            if (effect == JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) {
                int configured = JalvoDexConfigs.DOMAIN_EXPANSION_DURATION_TICKS.get();
                // -1 = permanent
                duration = (configured < 0) ? -1 : configured;
            }
        } catch (Throwable ignored) {}

        // If the config lookup throws, the swallowed failure leaves the procedure's own duration
        // in place, and construction still goes ahead.
        return new net.minecraft.world.effect.MobEffectInstance(effect, duration, amplifier, ambient, visible);
    }

    /**
     * Same idea as above, but for the 6-arg MobEffectInstance constructor (effect, duration, amplifier, ambient, visible, showIcon).
     */
    @Redirect(
            method = "execute",
            at = @At(
                    value = "NEW",
                    target = "(Lnet/minecraft/world/effect/MobEffect;IIZZZ)Lnet/minecraft/world/effect/MobEffectInstance;"
            ),
            remap = false,
            require = 0
    )
    private static net.minecraft.world.effect.MobEffectInstance jjt$applyConfiguredDomainDurationWithIcon(
            net.minecraft.world.effect.MobEffect effect,
            int duration,
            int amplifier,
            boolean ambient,
            boolean visible,
            boolean showIcon
    ) {
        try {
            if (effect == JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) {
                int configured = JalvoDexConfigs.DOMAIN_EXPANSION_DURATION_TICKS.get();
                // Same mapping as the five-argument variant; showIcon is passed through untouched.
                duration = (configured < 0) ? -1 : configured;
            }
        } catch (Throwable ignored) {}

        return new net.minecraft.world.effect.MobEffectInstance(effect, duration, amplifier, ambient, visible, showIcon);
    }

    /**
     * Sukuna effect checks report false for players who already have
     * the sorcerer_grade_special advancement.
     */
    @Redirect(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;m_21023_(Lnet/minecraft/world/effect/MobEffect;)Z"
            ),
            remap = false
    )
    private static boolean redirectHasSukunaForSpecialGrade(LivingEntity living, net.minecraft.world.effect.MobEffect effect) {
        return DomainExpansionOnEffectActiveTickProcedureHookService.redirectHasSukunaForSpecialGrade(living, effect);
    }

    /**
     * Block adding the ZONE effect to entities that have the domain expansion effect.
     */
    @Redirect(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"
            ),
            remap = false
    )
    private static boolean redirectAddEffectForDomainAndZone(LivingEntity living, net.minecraft.world.effect.MobEffectInstance instance) {
        return DomainExpansionOnEffectActiveTickProcedureHookService.redirectAddEffectForDomainAndZone(living, instance);
    }

    /**
     * Holds the hooks that reference {@link JujutsucraftModMobEffects} / advancement checks.
     */
    private static final class DomainExpansionOnEffectActiveTickProcedureHookService {
        /**
         * Returns false only when all of these hold: the effect is the Sukuna effect, the entity
         * is a server player with a server, the advancement exists, and its progress check passes.
         * Any other case, or any exception, falls through to the normal check.
         */
        public static boolean redirectHasSukunaForSpecialGrade(LivingEntity living, net.minecraft.world.effect.MobEffect effect) {
            try {
                net.minecraft.world.effect.MobEffect sukuna = JujutsucraftModMobEffects.SUKUNA_EFFECT.get();
                if (effect == sukuna && living instanceof net.minecraft.server.level.ServerPlayer player) {
                    if (player.m_20194_() != null) {
                        net.minecraft.advancements.Advancement advancement =
                                player.m_20194_().m_129889_().m_136041_(SPECIAL_GRADE_ADV);
                        if (advancement != null) {
                            net.minecraft.advancements.AdvancementProgress progress =
                                    player.m_8960_().m_135996_(advancement);
                            if (progress.m_8193_()) {
                                return false;
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {}
            // Delegates to MobEffectCallUtils instead of calling m_21023_ directly.
            return MobEffectCallUtils.hasEffect(living, effect);
        }

        /**
         * Refuses only a ZONE instance aimed at an entity that currently has DOMAIN_EXPANSION, and
         * reports false for it. A null instance skips the check and is handed to
         * MobEffectCallUtils as is.
         */
        public static boolean redirectAddEffectForDomainAndZone(LivingEntity living, net.minecraft.world.effect.MobEffectInstance instance) {
            try {
                if (instance != null) {
                    net.minecraft.world.effect.MobEffect domain = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
                    net.minecraft.world.effect.MobEffect zone = JujutsucraftModMobEffects.ZONE.get();
                    if (instance.m_19544_() == zone && living.m_21023_(domain)) {
                        if (JalvoDexConstants.LOGGER.isDebugEnabled()) {
                            JalvoDexConstants.LOGGER.debug("JalvoDex: Blocking ZONE effect during domain expansion for {}", living);
                        }
                        return false;
                    }
                }
            } catch (Throwable ignored) {}
            return MobEffectCallUtils.addEffect(living, instance);
        }
    }

    /**
     * Replaces every 0.5 constant in the procedure with 1.0 to disable the domain power duration ramp.
     */
    @ModifyConstant(
            method = "execute",
            constant = @Constant(doubleValue = 0.5),
            remap = false,
            require = 0
    )
    private static double jjt$disableDomainPowerDurationRamp(double original) {
        // Because require = 0, execute loads unchanged if it holds no 0.5 double literal; when it
        // does, each occurrence becomes 1.0 whatever its role.
        return 1.0;
    }

    // =========================
    // Addon tag helpers
    // =========================

    private static CompoundTag getOrCreateAddonTag(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        // Creates the compound on first use, so callers can write into the returned tag without a
        // presence check.
        if (!root.m_128441_(ADDON_TAG)) {
            root.m_128365_(ADDON_TAG, new CompoundTag());
        }
        return root.m_128469_(ADDON_TAG);
    }

    private static void addDomainUsed(ServerPlayer player, int delta) {
        CompoundTag tag = getOrCreateAddonTag(player);
        // A negative delta is clamped to zero and adds nothing. For example, stored 3 plus delta 1
        // gives 4, while stored 3 plus delta -2 stays 3.
        tag.m_128405_(DOMAIN_USED_KEY, tag.m_128451_(DOMAIN_USED_KEY) + Math.max(0, delta));
        // Puts the tag back under ADDON_TAG so the root ends up holding the updated compound.
        player.getPersistentData().m_128365_(ADDON_TAG, tag);
    }

    private static void setInnateBarrierTalent(ServerPlayer player, boolean value) {
        CompoundTag tag = getOrCreateAddonTag(player);
        tag.m_128379_(INNATE_BARRIER_TALENT_KEY, value);
        player.getPersistentData().m_128365_(ADDON_TAG, tag);
    }

    /**
     * Awards the selective sure-hit advancement with the given chance.
     */
    private static void tryAwardSelectiveSureHitAdvancementByChance(ServerPlayer player, double chance) {
        // Returns quietly without a server, because the advancement is looked up through it.
        if (player == null || player.m_20194_() == null) return;
        // A chance of zero or less never awards anything.
        if (chance <= 0) return;

        try {
            // Goes on only when the random value is below chance. With chance 0.05, a roll of 0.03
            // proceeds and a roll of 0.07 returns.
            if (player.m_217043_().m_188500_() >= chance) return;

            net.minecraft.advancements.Advancement adv =
                    player.m_20194_().m_129889_().m_136041_(SELECTIVE_SURE_HIT_ADVANCEMENT);
            // A missing advancement ends the attempt without an error.
            if (adv == null) return;

            net.minecraft.advancements.AdvancementProgress progress = player.m_8960_().m_135996_(adv);
            // An advancement whose progress check already passes is left alone, so later rolls do
            // not grant it again.
            if (progress.m_8193_()) return;

            // Grants every criterion name the progress yields, one call each, through the player's
            // advancement tracker.
            for (String criteria : progress.m_8219_()) {
                player.m_8960_().m_135988_(adv, criteria);
            }
        } catch (Throwable t) {
            JalvoDexConstants.LOGGER.debug("tryAwardSelectiveSureHitAdvancementByChance: failed", t);
        }
    }
}

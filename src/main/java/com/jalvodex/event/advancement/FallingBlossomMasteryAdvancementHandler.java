/*
 * Grants the falling blossom mastery advancement automatically once a player's technique usage
 * count exceeds a threshold. It is checked at the end of every server-side player tick and stops
 * early when TechniqueMasteryModeService reports item-only mode or when the advancement cannot be
 * found. The usage count and technique ids come from the host mod's player variables capability.
 * The threshold is scaled by the host's upgrade difficulty game rule.
 */
package com.jalvodex.event.advancement;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModGameRules;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jalvodex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FallingBlossomMasteryAdvancementHandler {
    private FallingBlossomMasteryAdvancementHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_9236_().m_5776_()) {
            return;
        }

        tryAwardFallingBlossom(player);
    }

    private static void tryAwardFallingBlossom(ServerPlayer player) {
        if (player == null || player.m_20194_() == null) {
            return;
        }

        // In item-only mode this handler never awards the advancement.
        if (TechniqueMasteryModeService.isFallingBlossomMasteryItemOnly()) {
            return;
        }

        // Looked up by a fixed id on every tick; if the advancement is not registered, nothing
        // happens.
        final Advancement adv = player.m_20194_().m_129889_().m_136041_(
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "mastery_falling_blossom_emotion")
        );
        if (adv == null) {
            return;
        }

        final AdvancementProgress progress = player.m_8960_().m_135996_(adv);
        if (progress.m_8193_()) {
            return;
        }

        try {
            // Without the capability a new PlayerVariables is used, so its default field values
            // decide the outcome.
            final JujutsucraftModVariables.PlayerVariables vars =
                player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(new JujutsucraftModVariables.PlayerVariables());

            final double used = vars.PlayerTechniqueUsedNumber;
            // Technique ids are stored as doubles and rounded so that they can be compared with
            // the whole number 27.
            final long firstTechnique = Math.round(vars.PlayerCurseTechnique);
            final long secondTechnique = Math.round(vars.PlayerCurseTechnique2);
            final int difficulty = getUpgradeDifficulty(player);

            // Worked example: technique 27 with difficulty 2 gives 4000 × (1 + 0.2) = 4800, any
            // other technique gives 8000 × 1.2 = 9600, and difficulty 0 leaves the base value
            // unchanged.
            double threshold = (firstTechnique == 27L || secondTechnique == 27L) ? 4000.0D : 8000.0D;
            threshold *= 1.0D + (difficulty / 10.0D);

            // The usage count must be strictly greater than the threshold; a count equal to it is
            // not enough.
            if (Double.compare(used, threshold) <= 0) {
                return;
            }

            // Every criterion name returned by the progress is passed to m_135988_ for this
            // advancement.
            for (String criteria : progress.m_8219_()) {
                player.m_8960_().m_135988_(adv, criteria);
            }
        } catch (Throwable t) {
            if (JalvoDexConfigs.ENABLE_DEBUG.get()) {
                JalvoDexConstants.LOGGER.debug("FallingBlossomMasteryAdvancementHandler: award failed", t);
            } else {
                JalvoDexConstants.LOGGER.warn("FallingBlossomMasteryAdvancementHandler: award failed: {}", t.getClass().getSimpleName());
            }
        }
    }

    /**
     * Returns 2 when there is no level, when the level is client side, or when the rule lookup
     * throws, so the default threshold factor is 1.2.
     */
    private static int getUpgradeDifficulty(ServerPlayer player) {
        if (player == null || player.m_9236_() == null || player.m_9236_().m_5776_()) {
            return 2;
        }

        try {
            return player.m_9236_().m_46469_().m_46215_(JujutsucraftModGameRules.JUJUTSUUPGRADEDIFFICULTY);
        } catch (Throwable ignored) {
            return 2;
        }
    }
}

/*
 * Tracks, by player UUID, which character each player uses, taken from the jujutsucraft
 * PlayerCurseTechnique variable. refreshCharacter and removePlayer keep single entries current.
 * snapshotCharacterUseCountsExcluding rebuilds the entry of every online player, counts how many
 * other players use each character, and prunes entries for players no longer online. A technique
 * value that rounds to 0 counts as no character, and the player's entry is removed.
 */
package com.jalvodex.event.selection;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;

public final class InUseCharacterTrackerService {

    private InUseCharacterTrackerService() {}

    /**
     * Values are never 0; a player without a resolvable character has no entry.
     */
    private static final ConcurrentHashMap<UUID, Long> IN_USE_CHARACTER_BY_PLAYER = new ConcurrentHashMap<>();

    public static void refreshCharacter(ServerPlayer player) {
        if (player == null) {
            return;
        }
        UUID playerId = player.m_20148_();
        Long characterId = resolveCharacterId(player);
        // A missing capability or a zero id removes the entry instead of storing a placeholder.
        if (characterId == null) {
            IN_USE_CHARACTER_BY_PLAYER.remove(playerId);
            return;
        }
        IN_USE_CHARACTER_BY_PLAYER.put(playerId, characterId);
    }

    public static void removePlayer(ServerPlayer player) {
        if (player == null) {
            return;
        }
        IN_USE_CHARACTER_BY_PLAYER.remove(player.m_20148_());
    }

    public static Map<Long, Integer> snapshotCharacterUseCountsExcluding(ServerPlayer self) {
        // Without a player or a server there is nothing to count, and an empty, unmodifiable map
        // is returned.
        if (self == null || self.f_8924_ == null) {
            return Collections.emptyMap();
        }

        UUID selfId = self.m_20148_();
        Set<UUID> onlinePlayerIds = new HashSet<>();
        Map<Long, Integer> characterUseCounts = new HashMap<>();

        for (ServerPlayer onlinePlayer : self.f_8924_.m_6846_().m_11314_()) {
            UUID onlineId = onlinePlayer.m_20148_();
            onlinePlayerIds.add(onlineId);

            Long characterId = resolveCharacterId(onlinePlayer);
            if (characterId == null) {
                IN_USE_CHARACTER_BY_PLAYER.remove(onlineId);
                continue;
            }

            IN_USE_CHARACTER_BY_PLAYER.put(onlineId, characterId);
            // The caller's own entry is refreshed but not counted, so the result reflects only
            // other players.
            if (onlineId.equals(selfId)) {
                continue;
            }

            // With self on 5, B on 5 and C on 7, the result is {5=1, 7=1}.
            Integer currentCount = characterUseCounts.get(characterId);
            if (currentCount == null) {
                characterUseCounts.put(characterId, 1);
            } else {
                characterUseCounts.put(characterId, currentCount + 1);
            }
        }

        // Players who are no longer in the online list lose their entry even if removePlayer was
        // never called for them.
        IN_USE_CHARACTER_BY_PLAYER.keySet().removeIf(uuid -> !onlinePlayerIds.contains(uuid));
        return characterUseCounts;
    }

    private static Long resolveCharacterId(ServerPlayer player) {
        // resolve() yields empty when the capability is absent, which becomes null.
        return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .resolve()
            .map(vars -> sanitizeCharacterId(vars.PlayerCurseTechnique))
            .orElse(null);
    }

    private static Long sanitizeCharacterId(double characterValue) {
        // Rounds to the nearest long: 4.6 gives 5, and 0.4 gives 0, which means no character.
        long characterId = Math.round(characterValue);
        if (characterId == 0L) {
            return null;
        }
        return characterId;
    }
}

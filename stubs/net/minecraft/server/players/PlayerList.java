// Stand-in for Minecraft's PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return players; }

    /** The player joins: listed here and added to its level. */
    public void placeNewPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        if (player.m_9236_() != null) player.m_9236_().addFreshEntity(player);
    }

    /** The player leaves: unlisted and taken out of its level. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        if (player.m_9236_() != null) player.m_9236_().removeEntity(player);
    }
}

// Stand-in for Minecraft's MinecraftServer: its levels by dimension, players, advancements,
// commands. The last server created is Forge's current server.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();

    public MinecraftServer() { ServerLifecycleHooks.handleServerAboutToStart(this); }

    /** Called by a new ServerLevel. */
    public void addLevel(ServerLevel level) { levels.put(level.m_46472_(), level); }

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.OVERWORLD); }

    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() { return advancements; }

    /** getCommands */
    public Commands m_129892_() { return commands; }
}

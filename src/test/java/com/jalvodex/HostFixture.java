package com.jalvodex;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import host.ModLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Starts the mod through the stand-in loader and builds a server with an overworld, as the game would. */
public final class HostFixture {
    public final MinecraftServer server;
    public final ServerLevel level;

    /**
     * The mod must load before the server and level are built, so its game rules and configs exist
     * when they are created.
     */
    public HostFixture() {
        ModLoader.load();
        server = new MinecraftServer();
        level = new ServerLevel(server, Level.OVERWORLD);
    }

    /** A player who has joined the server and stands in the overworld. */
    public ServerPlayer player(String name) {
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name));
        // Adds the player to the server as a join would, not just to the level.
        server.m_6846_().placeNewPlayer(player);
        return player;
    }
}

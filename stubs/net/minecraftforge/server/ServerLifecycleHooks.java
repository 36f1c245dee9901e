// Stand-in for Forge's ServerLifecycleHooks: the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    /**
     * Never cleared, unlike Forge.
     */
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** A server starts: it becomes the current one. */
    public static void handleServerAboutToStart(MinecraftServer server) { currentServer = server; }
}

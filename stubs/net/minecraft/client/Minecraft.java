// Stand-in for Minecraft's client: its level, player and resources. The last one created is the
// instance.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static volatile Minecraft instance;
    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    private ResourceManager resourceManager = ResourceManager.classpathAssets();

    public Minecraft() { instance = this; }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** getResourceManager */
    public ResourceManager m_91098_() { return resourceManager; }

    public void setResourceManager(ResourceManager resourceManager) { this.resourceManager = resourceManager; }
}

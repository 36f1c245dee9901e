// Stand-in for Minecraft's PathNavigation: a mob's path-finding. No mob walks a path in this host,
// so stopping has nothing to end.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    /** stop */
    public void m_26573_() {}
}

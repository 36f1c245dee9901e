// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    /** addCooldown */
    public void m_41524_(Item item, int ticks) { remaining.put(item, ticks); }

    public boolean isOnCooldown(Item item) { return remaining.getOrDefault(item, 0) > 0; }

    /** One tick passes. */
    public void tick() { remaining.replaceAll((k, v) -> Math.max(0, v - 1)); remaining.values().removeIf(v -> v == 0); }
}

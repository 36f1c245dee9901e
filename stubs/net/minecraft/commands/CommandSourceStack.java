// Stand-in for Minecraft's CommandSourceStack: who runs a command (here, an entity or none).
package net.minecraft.commands;

import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;

    public CommandSourceStack(Entity entity) { this.entity = entity; }

    /** getEntity */
    public Entity m_81373_() { return entity; }
}

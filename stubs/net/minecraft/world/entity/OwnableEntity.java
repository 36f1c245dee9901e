// Stand-in for Minecraft's OwnableEntity: an entity with an owner, found by UUID in its level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public interface OwnableEntity {
    /** getOwnerUUID */
    UUID m_21805_();

    /** level */
    Level m_9236_();

    /** getOwner: the living entity of that UUID in this level, if any */
    default LivingEntity m_269323_() {
        UUID id = m_21805_();
        return id != null && m_9236_() instanceof ServerLevel level && level.m_8791_(id) instanceof LivingEntity owner ? owner : null;
    }
}

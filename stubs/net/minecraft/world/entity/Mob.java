// Stand-in for Minecraft's Mob: a living entity with a target, a navigation and a persistence flag.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;
    private boolean persistenceRequired;

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    /** getTarget */
    public LivingEntity m_5448_() { return target; }

    /** setTarget */
    public void m_6710_(LivingEntity target) { this.target = target; }

    /** getNavigation */
    public PathNavigation m_21573_() { return navigation; }

    /** setPersistenceRequired */
    public void m_21530_() { persistenceRequired = true; }

    public boolean isPersistenceRequired() { return persistenceRequired; }
}

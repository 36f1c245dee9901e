// Stand-in for JujutsuCraft's BreakDomainProcedure: the execute signature the mod targets. It only records that
// it ran, under the stand-in key "domain_broken" (not the host's) in the entity's persistent data, so that it can be seen.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class BreakDomainProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
        entity.getPersistentData().m_128379_("domain_broken", true);
    }
}

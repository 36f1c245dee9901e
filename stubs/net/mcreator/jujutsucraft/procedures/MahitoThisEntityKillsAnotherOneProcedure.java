// Stand-in for JujutsuCraft's MahitoThisEntityKillsAnotherOneProcedure: the execute signature the mod
// targets. The mod cancels it at its start, so its body holds one plain mark that it ran: the killed
// entity is marked "transfigured".
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class MahitoThisEntityKillsAnotherOneProcedure {
    public static void execute(LevelAccessor world, Entity entity, Entity sourceentity) {
        entity.getPersistentData().m_128379_("transfigured", true);
    }
}

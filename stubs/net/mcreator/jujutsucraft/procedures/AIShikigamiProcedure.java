// Stand-in for JujutsuCraft's AIShikigamiProcedure: the execute signature the mod targets; the body holds
// only the host call the mod redirects, the shikigami's "kill @s" command.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class AIShikigamiProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null || !(world instanceof ServerLevel level)) return;
        level.m_7654_().m_129892_().m_230957_(new CommandSourceStack(entity), "kill @s");
    }
}

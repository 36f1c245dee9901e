// Stand-in for JujutsuCraft's TechniqueImitation1Procedure: the execute signature the mod targets; its body holds only the
// command call the mod's mixin redirects (Copy Cursed Speech giving the loudspeaker).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class TechniqueImitation1Procedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        world.m_7654_().m_129892_().m_230957_(new CommandSourceStack(entity), "give @s jujutsucraft:loudspeaker");
    }
}

// Stand-in for JujutsuCraft's LogicAttackDomainProcedure: the execute signature the mod targets; its answer is the
// plainest sure-hit: every target is hit except a domain's own barrier entity.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.DomainExpansionEntityEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class LogicAttackDomainProcedure {
    public static boolean execute(LevelAccessor world, Entity entity, Entity entityiterator) { return !(entityiterator instanceof DomainExpansionEntityEntity); }
}

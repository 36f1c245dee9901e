// Stand-in for JujutsuCraft's EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity extends Mob {
    public EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity(EntityType<? extends EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity> type, Level level) { super(type, level); }
}

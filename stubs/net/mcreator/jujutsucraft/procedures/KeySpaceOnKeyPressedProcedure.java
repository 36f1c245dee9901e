// Stand-in for JujutsuCraft's KeySpaceOnKeyPressedProcedure: the execute signature the mod targets; its body holds only the
// ground check the mod's mixin redirects (the check the host's double jump rests on).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeySpaceOnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        entity.m_20096_();
    }
}

// Stand-in for JujutsuCraft's SkillDhruv2Procedure: the execute signature the mod targets; the body holds
// only the host calls the mod redirects: it reads the caster's previous shikigami UUID ("SHIKIGAMI_DHRUV2_1")
// and discards that shikigami.
package net.mcreator.jujutsucraft.procedures;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SkillDhruv2Procedure {
    public static void execute(LevelAccessor world, Entity entity) {
        if (entity == null || !(world instanceof ServerLevel level)) return;
        String previous = entity.getPersistentData().m_128461_("SHIKIGAMI_DHRUV2_1");
        Entity shikigami = previous.isEmpty() ? null : level.m_8791_(UUID.fromString(previous));
        if (shikigami != null) shikigami.m_146870_();
    }
}

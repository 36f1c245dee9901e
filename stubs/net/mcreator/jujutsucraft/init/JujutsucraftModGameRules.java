// Stand-in for JujutsuCraft's game rules: the one the mod reads.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.level.GameRules;

public class JujutsucraftModGameRules {
    public static final GameRules.Key<GameRules.IntegerValue> JUJUTSUUPGRADEDIFFICULTY =
            GameRules.m_46189_("jujutsuUpgradeDifficulty", GameRules.Category.PLAYER, GameRules.IntegerValue.m_46312_(0));
}

// Stand-in for JujutsuCraft's EffectCursedSpeechDontMoveProcedure: the execute signature the mod targets, with no host behaviour.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class EffectCursedSpeechDontMoveProcedure {
    public static void execute(Entity entity, Entity entityiterator) {}
}

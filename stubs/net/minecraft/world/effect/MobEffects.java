// Stand-in for Minecraft's MobEffects: the vanilla effects the mod names, registered as minecraft:<name>.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class MobEffects {
    private MobEffects() {}

    /** MOVEMENT_SLOWDOWN (slowness) */
    public static final MobEffect f_19597_ = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x5A6C81));
    /** DAMAGE_BOOST (strength) */
    public static final MobEffect f_19600_ = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 0x932423));
    /** NIGHT_VISION */
    public static final MobEffect f_19611_ = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 0x1F1FA1));
    /** LUCK */
    public static final MobEffect f_19621_ = register("luck", new MobEffect(MobEffectCategory.BENEFICIAL, 0x339900));

    /**
     * Registers only the name and effect; Minecraft's slowness and strength also carry attribute
     * modifiers, which these effects lack.
     */
    private static MobEffect register(String name, MobEffect effect) {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }
}

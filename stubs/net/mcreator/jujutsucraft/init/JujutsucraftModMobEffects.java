// Stand-in for JujutsuCraft's mob effect registry: each effect the mod reads, registered as jujutsucraft:<name>.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModMobEffects {
    public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "jujutsucraft");
    public static final RegistryObject<MobEffect> BRAIN_DAMAGE = register("brain_damage");
    public static final RegistryObject<MobEffect> COOLDOWN_TIME_BACK_STEP = register("cooldown_time_back_step");
    public static final RegistryObject<MobEffect> CURSED_TECHNIQUE = register("cursed_technique");
    public static final RegistryObject<MobEffect> DOMAIN_AMPLIFICATION = register("domain_amplification");
    public static final RegistryObject<MobEffect> DOMAIN_EXPANSION = register("domain_expansion");
    public static final RegistryObject<MobEffect> FLY_EFFECT = register("fly_effect");
    public static final RegistryObject<MobEffect> INFINITY_EFFECT = register("infinity_effect");
    public static final RegistryObject<MobEffect> INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_EFFECT = register("instant_spirit_bodyof_distorted_killing_effect");
    public static final RegistryObject<MobEffect> JACKPOT = register("jackpot");
    public static final RegistryObject<MobEffect> NEUTRALIZATION = register("neutralization");
    public static final RegistryObject<MobEffect> PHYSICAL_GIFTED_EFFECT = register("physical_gifted_effect");
    public static final RegistryObject<MobEffect> PRAYER_SONG = register("prayer_song");
    public static final RegistryObject<MobEffect> REVERSE_CURSED_TECHNIQUE = register("reverse_cursed_technique");
    public static final RegistryObject<MobEffect> SIMPLE_DOMAIN = register("simple_domain");
    public static final RegistryObject<MobEffect> SIX_EYES = register("six_eyes");
    public static final RegistryObject<MobEffect> SUKUNA_EFFECT = register("sukuna_effect");
    public static final RegistryObject<MobEffect> UNSTABLE = register("unstable");
    public static final RegistryObject<MobEffect> ZONE = register("zone");

    private static RegistryObject<MobEffect> register(String name) {
        // Every effect is a bare NEUTRAL MobEffect with one colour and no tick or attribute logic,
        // so having it only marks an entity; the real mod gives these effects classes of their
        // own.
        return REGISTRY.register(name, () -> new MobEffect(MobEffectCategory.NEUTRAL, 0xFFFFFF));
    }
}

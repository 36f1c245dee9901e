// Stand-in for JujutsuCraft's particle type registry: the curse-power particles, registered as jujutsucraft:<name>.
package net.mcreator.jujutsucraft.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModParticleTypes {
    public static final DeferredRegister<ParticleType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "jujutsucraft");
    public static final RegistryObject<SimpleParticleType> PARTICLE_CURSE_POWER_BLUE = register("particle_curse_power_blue");
    public static final RegistryObject<SimpleParticleType> PARTICLE_CURSE_POWER_GREEN = register("particle_curse_power_green");
    public static final RegistryObject<SimpleParticleType> PARTICLE_CURSE_POWER_ORANGE = register("particle_curse_power_orange");
    public static final RegistryObject<SimpleParticleType> PARTICLE_CURSE_POWER_PURPLE = register("particle_curse_power_purple");
    public static final RegistryObject<SimpleParticleType> PARTICLE_CURSE_POWER_RED = register("particle_curse_power_red");

    private static RegistryObject<SimpleParticleType> register(String name) {
        return REGISTRY.register(name, () -> new SimpleParticleType(false));
    }
}

// Stand-in for JujutsuCraft's entity type registry: a type for each entity class here plus the ones the mod
// compares against, registered as jujutsucraft:<name>.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.entity.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModEntities {
    public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "jujutsucraft");
    /**
     * NUE and SHIKIGAMI_RIKA_DHRUV have no class of their own here, so their entities are plain
     * Mob objects and can be told apart only by their type.
     */
    public static final RegistryObject<EntityType<Mob>> NUE = register("nue", Mob::new);
    public static final RegistryObject<EntityType<Mob>> SHIKIGAMI_RIKA_DHRUV = register("shikigami_rika_dhruv", Mob::new);
    public static final RegistryObject<EntityType<DivineDogTotalityEntity>> DIVINE_DOG_TOTALITY = register("divine_dog_totality", DivineDogTotalityEntity::new);
    public static final RegistryObject<EntityType<DomainExpansionEntityEntity>> DOMAIN_EXPANSION_ENTITY = register("domain_expansion_entity", DomainExpansionEntityEntity::new);
    public static final RegistryObject<EntityType<EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity>> EIGHT_HANDLED_SWORD_DIVERGENT_SILA_DIVINE_GENERAL_MAHORAGA = register("eight_handled_sword_divergent_sila_divine_general_mahoraga", EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity::new);
    public static final RegistryObject<EntityType<ItadoriYujiEntity>> ITADORI_YUJI = register("itadori_yuji", ItadoriYujiEntity::new);
    public static final RegistryObject<EntityType<ItadoriYujiShibuyaEntity>> ITADORI_YUJI_SHIBUYA = register("itadori_yuji_shibuya", ItadoriYujiShibuyaEntity::new);
    public static final RegistryObject<EntityType<ItadoriYujiShinjukuEntity>> ITADORI_YUJI_SHINJUKU = register("itadori_yuji_shinjuku", ItadoriYujiShinjukuEntity::new);
    public static final RegistryObject<EntityType<MahitoEntity>> MAHITO = register("mahito", MahitoEntity::new);
    public static final RegistryObject<EntityType<MergedBeastAgitoEntity>> MERGED_BEAST_AGITO = register("merged_beast_agito", MergedBeastAgitoEntity::new);
    public static final RegistryObject<EntityType<RabbitEscapeEntity>> RABBIT_ESCAPE = register("rabbit_escape", RabbitEscapeEntity::new);
    public static final RegistryObject<EntityType<Rika2Entity>> RIKA_2 = register("rika_2", Rika2Entity::new);
    public static final RegistryObject<EntityType<RikaEntity>> RIKA = register("rika", RikaEntity::new);
    public static final RegistryObject<EntityType<RozetsuShikigamiEntity>> ROZETSU_SHIKIGAMI = register("rozetsu_shikigami", RozetsuShikigamiEntity::new);
    public static final RegistryObject<EntityType<RozetsuShikigamiVessel2Entity>> ROZETSU_SHIKIGAMI_VESSEL_2 = register("rozetsu_shikigami_vessel_2", RozetsuShikigamiVessel2Entity::new);
    public static final RegistryObject<EntityType<RozetsuShikigamiVesselEntity>> ROZETSU_SHIKIGAMI_VESSEL = register("rozetsu_shikigami_vessel", RozetsuShikigamiVesselEntity::new);
    public static final RegistryObject<EntityType<ShikigamiHeterocephalusGlaberEntity>> SHIKIGAMI_HETEROCEPHALUS_GLABER = register("shikigami_heterocephalus_glaber", ShikigamiHeterocephalusGlaberEntity::new);
    public static final RegistryObject<EntityType<ShikigamiPterosaurEntity>> SHIKIGAMI_PTEROSAUR = register("shikigami_pterosaur", ShikigamiPterosaurEntity::new);
    public static final RegistryObject<EntityType<StevensonScreenEntity>> STEVENSON_SCREEN = register("stevenson_screen", StevensonScreenEntity::new);
    public static final RegistryObject<EntityType<SukunaEntity>> SUKUNA = register("sukuna", SukunaEntity::new);
    public static final RegistryObject<EntityType<SukunaFushiguroEntity>> SUKUNA_FUSHIGURO = register("sukuna_fushiguro", SukunaFushiguroEntity::new);
    public static final RegistryObject<EntityType<SukunaPerfectEntity>> SUKUNA_PERFECT = register("sukuna_perfect", SukunaPerfectEntity::new);

    private static <T extends Entity> RegistryObject<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory) {
        // Each type is built straight from its factory with a fixed 0.6 by 1.8 size and no mob
        // category or other builder settings, which MCreator's registry sets per type through
        // EntityType.Builder.
        return REGISTRY.register(name, () -> new EntityType<>(factory, 0.6F, 1.8F));
    }
}

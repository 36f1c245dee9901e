// Stand-in for JujutsuCraft's item registry: each item the mod reads, registered as jujutsucraft:<name>.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.item.ItemMasterPhysicalGiftedItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModItems {
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "jujutsucraft");
    public static final RegistryObject<Item> CLOTHES_ANGEL_CHESTPLATE = register("clothes_angel_chestplate");
    public static final RegistryObject<Item> CLOTHES_DAGON_CHESTPLATE = register("clothes_dagon_chestplate");
    public static final RegistryObject<Item> CLOTHES_YOROZU_CHESTPLATE = register("clothes_yorozu_chestplate");
    public static final RegistryObject<Item> CURSED_TECHNIQUE_CHANGER = register("cursed_technique_changer");
    public static final RegistryObject<Item> DEATH_PAINTING = register("death_painting");
    public static final RegistryObject<Item> HITEN = register("hiten");
    public static final RegistryObject<Item> ITADORI_ARM = register("itadori_arm");
    public static final RegistryObject<Item> LOUDSPEAKER = register("loudspeaker");
    public static final RegistryObject<Item> MAHITO_HAND_1 = register("mahito_hand_1");
    public static final RegistryObject<Item> MAHITO_HAND_2 = register("mahito_hand_2");
    public static final RegistryObject<Item> MAHORAGA_BODY_HELMET = register("mahoraga_body_helmet");
    public static final RegistryObject<Item> MAHORAGA_WHEEL_HELMET = register("mahoraga_wheel_helmet");
    public static final RegistryObject<Item> PROFESSION_CHANGER = register("profession_changer");
    public static final RegistryObject<Item> SUKUNA_BODY_CHESTPLATE = register("sukuna_body_chestplate");
    public static final RegistryObject<Item> SUKUNA_FINGER = register("sukuna_finger");
    public static final RegistryObject<Item> WING_KING_CHESTPLATE = register("wing_king_chestplate");
    public static final RegistryObject<Item> ITEM_MASTER_PHYSICAL_GIFTED = REGISTRY.register("item_master_physical_gifted", ItemMasterPhysicalGiftedItem::new);

    private static RegistryObject<Item> register(String name) {
        // Every item except ITEM_MASTER_PHYSICAL_GIFTED is a plain Item with default properties,
        // so the chestplates and helmets here are not armor items and no item has behaviour of its
        // own.
        return REGISTRY.register(name, () -> new Item(new Item.Properties()));
    }
}

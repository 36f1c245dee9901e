// Stand-in for JujutsuCraft's block registry: the blocks the mod reads, registered as jujutsucraft:<name>.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.block.DomainBlock;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModBlocks {
    public static final DeferredRegister<Block> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCKS, "jujutsucraft");
    public static final RegistryObject<Block> DOMAIN = REGISTRY.register("domain", DomainBlock::new);
    /** The fill inside a domain's barrier; like the barrier it keeps a DomainBlockEntity. */
    public static final RegistryObject<Block> IN_BARRIER = REGISTRY.register("in_barrier", DomainBlock::new);
}

// Stand-in for Minecraft's Commands: runs the commands procedures use, plainly: "kill [@s]" kills
// the source entity; "give @s <namespace:item> [count]" gives the source player that many of the
// registered item. Anything else fails (returns 0).
package net.minecraft.commands;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Commands {
    /** performPrefixedCommand: the result count, 0 when the command failed */
    public int m_230957_(CommandSourceStack source, String command) {
        String[] args = command.trim().replaceFirst("^/", "").trim().split("\\s+");
        Entity entity = source == null ? null : source.m_81373_();
        // Only these two commands and the @s target are handled here; Minecraft accepts every
        // command and any selector.
        switch (args[0]) {
            case "kill" -> {
                if (entity == null || args.length > 2 || (args.length == 2 && !args[1].equals("@s"))) return 0;
                entity.m_6074_();
                return 1;
            }
            case "give" -> {
                if (!(entity instanceof Player player) || args.length < 3 || args.length > 4 || !args[1].equals("@s")) return 0;
                ResourceLocation id = ResourceLocation.tryParse(args[2]);
                Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
                if (item == null) return 0;
                int count;
                try {
                    count = args.length == 4 ? Integer.parseInt(args[3]) : 1;
                } catch (NumberFormatException e) {
                    return 0;
                }
                if (count < 1) return 0;
                ItemStack stack = new ItemStack(item, count);
                if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
                return 1;
            }
            default -> { return 0; }
        }
    }

    /** sendCommands: sends the command tree to the player's client; nothing to do here */
    public void m_82095_(ServerPlayer player) {}
}

// Stand-in host: the example run. It does the host's part only: loads the mod through the loader,
// creates a server with an overworld and two players, prints what the mod registered, and posts
// one player tick.
package host;

import java.util.UUID;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.init.JalvoDexGameRules;
import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public final class Example {
    public static void main(String[] args) {
        ModLoader.load();
        MinecraftServer server = new MinecraftServer();
        ServerLevel overworld = new ServerLevel(server, Level.OVERWORLD);
        ServerPlayer alice = new ServerPlayer(server, overworld, new GameProfile(UUID.randomUUID(), "Alice"));
        ServerPlayer bob = new ServerPlayer(server, overworld, new GameProfile(UUID.randomUUID(), "Bob"));
        server.m_6846_().placeNewPlayer(alice);
        server.m_6846_().placeNewPlayer(bob);

        System.out.println("Game rules:");
        System.out.println("  " + JalvoDexGameRules.HARDMODE.m_46328_() + " = " + overworld.m_46469_().m_46207_(JalvoDexGameRules.HARDMODE));
        System.out.println("  " + JalvoDexGameRules.PREVENT_STEVENSON_DESPAWN.m_46328_() + " = " + overworld.m_46469_().m_46207_(JalvoDexGameRules.PREVENT_STEVENSON_DESPAWN));
        System.out.println("Config:");
        System.out.println("  domain_expansion_radius = " + JalvoDexConfigs.getDomainExpansionRadius());
        System.out.println("  domain_expansion_duration_ticks = " + JalvoDexConfigs.DOMAIN_EXPANSION_DURATION_TICKS.get());
        System.out.println("  jackpot_duration = " + JalvoDexConfigs.JACKPOT_DURATION.get());
        System.out.println("  domain_expansion_disable_push_away = " + JalvoDexConfigs.isDomainExpansionPushAwayDisabled());

        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, alice));
        System.out.println("Posted one player tick for " + alice.m_36316_().getName() + "; players online: " + server.m_6846_().m_11314_().size());
    }
}

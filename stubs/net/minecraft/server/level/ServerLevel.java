// Stand-in for Minecraft's ServerLevel: a level on a server, with its saved data and the particles
// it sent. Creating one registers it with its server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        server.addLevel(this);
    }

    /** A particle spawn sent to the clients. */
    public record SentParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}

    @Override public MinecraftServer m_7654_() { return server; }

    /** getEntity */
    public Entity m_8791_(UUID uuid) { return uuid == null ? null : findEntity(uuid); }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** sendParticles: recorded in sent order; returns how many of the server's players are in this level to get it */
    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticles(particle, x, y, z, count, dx, dy, dz, speed));
        // Counts every listed player in this level at any distance, unlike Minecraft, which counts
        // only the players near enough to be sent the particles.
        return (int) server.m_6846_().m_11314_().stream().filter(p -> p.m_9236_() == this).count();
    }

    public List<SentParticles> getSentParticles() { return List.copyOf(sentParticles); }
}

// Stand-in for Minecraft's Entity: a thing in a level with an id, a UUID, a type, a position, a
// movement and rotation, a bounding box from its type's size, Forge's persistent data and
// capabilities, passengers, and a removed state.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean onGround, inWater, shiftKeyDown;
    private RemovalReason removalReason;
    private RandomSource random = RandomSource.m_216327_();
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();
    /** tickCount */
    public int f_19797_;
    /** fallDistance */
    public float f_19789_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    /** getId */
    public int m_19879_() { return id; }

    /** getType */
    public EntityType<?> m_6095_() { return type; }

    /** level */
    public Level m_9236_() { return level; }

    /** Moves the entity to another level (without adding it there). */
    public void setLevel(Level level) { this.level = level; }

    /** getServer */
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    /** getStringUUID */
    public String m_20149_() { return uuid.toString(); }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    /** Forge: data kept on the entity across saves, for mods. */
    public CompoundTag getPersistentData() { return persistentData; }

    /** Forge: this entity's instance of the capability, created on first request; empty when it has none. */
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Object side) {
        if (cap == null) return LazyOptional.empty();
        if (!capabilities.containsKey(cap)) capabilities.put(cap, cap.create(this));
        return LazyOptional.of((T) capabilities.get(cap));
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return getCapability(cap, null); }

    /** getX */
    public double m_20185_() { return x; }

    /** getY */
    public double m_20186_() { return y; }

    /** getZ */
    public double m_20189_() { return z; }

    /** getEyeY: the eyes at 0.85 of the height */
    public double m_20188_() { return y + m_20206_() * 0.85F; }

    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    /** getYRot */
    public float m_146908_() { return yRot; }

    /** getXRot */
    public float m_146909_() { return xRot; }

    /** setYRot */
    public void m_146922_(float yRot) { this.yRot = yRot; }

    /** setXRot */
    public void m_146926_(float xRot) { this.xRot = xRot; }

    /** getBbWidth */
    public float m_20205_() { return type == null ? 0.6F : type.width(); }

    /** getBbHeight */
    public float m_20206_() { return type == null ? 1.8F : type.height(); }

    /** getBoundingBox: the type's size standing on the position */
    public AABB m_20191_() {
        double hw = m_20205_() / 2.0;
        return new AABB(x - hw, y, z - hw, x + hw, y + m_20206_(), z + hw);
    }

    /** distanceToSqr */
    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** onGround */
    public boolean m_20096_() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    /** isInWater */
    public boolean m_20072_() { return inWater; }

    public void setInWater(boolean inWater) { this.inWater = inWater; }

    /** isShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }

    /** resetFallDistance */
    public void m_183634_() { f_19789_ = 0.0F; }

    /** getRandom */
    public RandomSource m_217043_() { return random; }

    public void setRandom(RandomSource random) { this.random = random; }

    /** getFirstPassenger */
    public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); }

    /** Mounts this entity on the vehicle. */
    public void startRiding(Entity vehicle) {
        // Always mounts; Minecraft refuses, returning false, when this entity already carries the
        // vehicle or either side rejects the ride.
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    /** isAlive */
    public boolean m_6084_() { return removalReason == null; }

    public boolean isRemoved() { return removalReason != null; }

    /** Removes the entity from its level for the reason; its riders get off. */
    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        // Leaves the vehicle for every reason here; Minecraft does so only for KILLED and
        // DISCARDED, not for unloading or a change of dimension.
        stopRiding();
        for (Entity p : List.copyOf(passengers)) p.stopRiding();
        if (level != null) level.removeEntity(this);
    }

    /** discard */
    public void m_146870_() { remove(RemovalReason.DISCARDED); }

    /** kill */
    public void m_6074_() { remove(RemovalReason.KILLED); }

    @Override public String toString() { return getClass().getSimpleName() + "['" + uuid + "', x=" + x + ", y=" + y + ", z=" + z + "]"; }
}

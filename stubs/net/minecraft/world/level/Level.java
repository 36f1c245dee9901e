// Stand-in for Minecraft's Level: a dimension's entities, block states (unset = air) and block
// entities by position, game time and game rules.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("overworld"));

    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final GameRules gameRules = new GameRules();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    @Override public boolean m_5776_() { return f_46443_; }

    @Override public MinecraftServer m_7654_() { return null; }

    /** getGameRules */
    public GameRules m_46469_() { return gameRules; }

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    // --- entities ---

    /** Adds the entity to this level (moving it here if it was elsewhere). */
    public boolean addFreshEntity(Entity entity) {
        // Always true, even for a removed entity; ServerLevel refuses that and a duplicate UUID.
        if (entity.m_9236_() != this) {
            if (entity.m_9236_() != null) entity.m_9236_().removeEntity(entity);
            entity.setLevel(this);
        }
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** Takes the entity out of this level's list. */
    public void removeEntity(Entity entity) { entities.remove(entity); }

    protected Entity findEntity(UUID uuid) {
        for (Entity e : entities) if (e.m_20148_().equals(uuid)) return e;
        return null;
    }

    @Override public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            if (!type.isInstance(e) || e.isRemoved() || !e.m_20191_().m_82381_(box)) continue;
            T t = type.cast(e);
            if (filter == null || filter.test(t)) out.add(t);
        }
        return out;
    }

    @Override public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !(e instanceof Player p && p.m_5833_()));
    }

    // --- blocks ---

    @Override public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }

    /** setBlock: puts the state; when the block changes, the old block entity goes and the new
     * block's own (if it has one) comes. False when nothing changed. */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored: no neighbour updates, client sync or block place and remove hooks
        // run.
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(key);
        else blocks.put(key, state);
        if (old.m_60734_() != state.m_60734_()) {
            BlockEntity removed = blockEntities.remove(key);
            if (removed != null) removed.setLevel(null);
            if (state.m_60734_() instanceof EntityBlock eb) {
                BlockEntity be = eb.m_142194_(key, state);
                if (be != null) setBlockEntity(be);
            }
        }
        return true;
    }

    @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** Puts the block entity at its position in this level. */
    public void setBlockEntity(BlockEntity blockEntity) {
        // No check that the block there takes a block entity; LevelChunk skips such a call.
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.m_58899_(), blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) removed.setLevel(null);
    }

    /** sendBlockUpdated: tells clients the block changed; nothing to do here */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
}

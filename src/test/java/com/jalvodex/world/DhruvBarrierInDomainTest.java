/*
 * Places a DOMAIN block at a fixed position and, when an owner is given, marks its block entity
 * with DHRUV_TYPE and the owner's UUID through DhruvBarrierLifecycleService. The domain procedures
 * are then called directly: the block tick, the domain-expansion build and entity collision. The
 * checks are that a plain domain block ticks into air while a marked barrier survives, and that
 * only the owner's build keeps the barrier.
 */
package com.jalvodex.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvodex.HostFixture;
import com.jalvodex.world.domain.DhruvBarrierLifecycleService;

import net.mcreator.jujutsucraft.init.JujutsucraftModBlocks;
import net.mcreator.jujutsucraft.procedures.DomainEntityCollidesInTheBlockProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionBattleProcedure;
import net.mcreator.jujutsucraft.procedures.DomainOnTickUpdateProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** B9: Dhruv barrier blocks inside domains. */
class DhruvBarrierInDomainTest {
    private final HostFixture f = new HostFixture();
    private final BlockPos pos = new BlockPos(3, 64, 3);

    /** A domain block at pos, made a Dhruv barrier of the owner when owner is given. */
    private void domainBlock(ServerPlayer owner) {
        f.level.m_7731_(pos, JujutsucraftModBlocks.DOMAIN.get().m_49966_(), 3);
        if (owner == null) return;
        // This needs a block entity at pos; the DHRUV_TYPE flag and owner UUID stored on it are
        // what mark the block as a barrier.
        f.level.m_7702_(pos).getPersistentData().m_128379_("DHRUV_TYPE", true);
        DhruvBarrierLifecycleService.writeOwnerUuid(f.level.m_7702_(pos).getPersistentData(), owner.m_20148_());
    }

    private Block block() { return f.level.m_8055_(pos).m_60734_(); }

    @Test
    void dhruvBarrierSkipsTheDomainBlockTick() {
        domainBlock(null);
        DomainOnTickUpdateProcedure.execute(f.level, 3, 64, 3);
        // An unmarked domain block ticks away to air.
        assertTrue(f.level.m_8055_(pos).m_60795_());
        domainBlock(f.player("dhruv"));
        DomainOnTickUpdateProcedure.execute(f.level, 3, 64, 3);
        assertSame(JujutsucraftModBlocks.DOMAIN.get(), block());
    }

    @Test
    void ownersDomainBuildKeepsTheBarrierAndAnyOtherReplacesItAsAir() {
        ServerPlayer owner = f.player("owner"), rival = f.player("rival"), walker = f.player("walker");
        domainBlock(owner);
        DomainExpansionBattleProcedure.execute(f.level, 3, 64, 3, owner);
        assertSame(JujutsucraftModBlocks.DOMAIN.get(), block());

        // The owner's own build above left the barrier as DOMAIN, while a rival's build turns it
        // into IN_BARRIER.
        DomainExpansionBattleProcedure.execute(f.level, 3, 64, 3, rival);
        assertSame(JujutsucraftModBlocks.IN_BARRIER.get(), block());
        walker.m_20256_(new Vec3(1, 0, 0));
        DomainEntityCollidesInTheBlockProcedure.execute(f.level, 3, 64, 3, walker);
        // Colliding with that IN_BARRIER block leaves the walker's velocity at (1, 0, 0).
        assertEquals(new Vec3(1, 0, 0), walker.m_20184_());

        domainBlock(null);
        DomainEntityCollidesInTheBlockProcedure.execute(f.level, 3, 64, 3, walker);
        // The walker still moves at (1, 0, 0) from the step above, so the zero velocity here comes
        // from the unmarked DOMAIN block stopping it.
        assertEquals(new Vec3(0, 0, 0), walker.m_20184_());
    }
}

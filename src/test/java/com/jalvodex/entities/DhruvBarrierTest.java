/*
 * Tests the Dhruv barrier trail laid by pterosaur shikigami. Each run of the shikigami AI places a
 * DomainBlock at its position, tagged with the owner and the shikigami. Recasting a Dhruv skill,
 * or the shikigami's death, removes that shikigami's block. Client rendering shows the block only
 * to its owner.
 */
package com.jalvodex.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.jalvodex.HostFixture;
import com.mojang.authlib.GameProfile;

import net.mcreator.jujutsucraft.block.DomainBlock;
import net.mcreator.jujutsucraft.entity.ShikigamiPterosaurEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModBlocks;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.procedures.AIShikigamiDhruvLakdawallaProcedure;
import net.mcreator.jujutsucraft.procedures.SkillDhruv1Procedure;
import net.mcreator.jujutsucraft.procedures.SkillDhruv2Procedure;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;

class DhruvBarrierTest {
    /**
     * A new fixture and owner are built for every test method.
     */
    private final HostFixture f = new HostFixture();
    private final ServerPlayer owner = f.player("Dhruv");

    @Test
    void trailIsTaggedWithItsShikigamiAndOwner() {
        ShikigamiPterosaurEntity shikigami = layBarrier(10);
        assertInstanceOf(DomainBlock.class, f.level.m_8055_(new BlockPos(10, 64, 0)).m_60734_());
        CompoundTag tag = f.level.m_7702_(new BlockPos(10, 64, 0)).getPersistentData();
        assertTrue(tag.m_128471_("DHRUV_TYPE"));
        assertEquals(owner.m_20149_(), tag.m_128461_("OWNER_UUID"));
        assertEquals(shikigami.m_20149_(), tag.m_128461_("DHRUV_SHIKIGAMI_UUID"));
    }

    @Test
    void barriersGoOnRecastAndOnTheShikigamisDeath() {
        // Three shikigami each lay one block, at x 20, 30 and 40; only the first two are recorded
        // on the owner, under the keys the two skills read.
        ShikigamiPterosaurEntity first = layBarrier(20), second = layBarrier(30), third = layBarrier(40);
        owner.getPersistentData().m_128359_("SHIKIGAMI_DHRUV1", first.m_20149_());
        owner.getPersistentData().m_128359_("SHIKIGAMI_DHRUV2_1", second.m_20149_());
        // Recasting skill 1 clears only the first shikigami's block, and skill 2 only the
        // second's.
        SkillDhruv1Procedure.execute(f.level, owner);
        assertTrue(isAir(20) && !isAir(30));
        SkillDhruv2Procedure.execute(f.level, owner);
        assertTrue(isAir(30) && !isAir(40));
        // The third is not recorded on the owner, yet its death event, posted with a null source,
        // still clears its block.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(third, null));
        assertTrue(isAir(40));
    }

    @Test
    void barrierRendersAsAirForOthersAndAsItselfForItsOwner() {
        Minecraft mc = new Minecraft();
        mc.f_91073_ = new ClientLevel(Level.OVERWORLD);
        BlockPos pos = new BlockPos(1, 64, 1);
        BlockState barrier = JujutsucraftModBlocks.DOMAIN.get().m_49966_();
        // Builds a client-side barrier block tagged as a Dhruv barrier owned by the test owner,
        // then reads it back through a RenderChunk.
        mc.f_91073_.m_7731_(pos, barrier, 3);
        mc.f_91073_.m_7702_(pos).getPersistentData().m_128379_("DHRUV_TYPE", true);
        mc.f_91073_.m_7702_(pos).getPersistentData().m_128359_("OWNER_UUID", owner.m_20149_());
        RenderChunk chunk = new RenderChunk(mc.f_91073_);

        // A local player with another profile sees the air state; one with the owner's profile
        // sees the very same barrier state instance, as assertSame requires.
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, new GameProfile(UUID.randomUUID(), "Other"));
        assertSame(Blocks.f_50016_.m_49966_(), chunk.m_8055_(pos));
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, owner.m_36316_());
        assertSame(barrier, chunk.m_8055_(pos));
    }

    private ShikigamiPterosaurEntity layBarrier(int x) {
        // Spawns a pterosaur, centres it in block x at height 64, tags it as the owner's shikigami
        // and runs its AI once; the block at that spot must then not be air.
        ShikigamiPterosaurEntity shikigami = new ShikigamiPterosaurEntity(JujutsucraftModEntities.SHIKIGAMI_PTEROSAUR.get(), f.level);
        f.level.addFreshEntity(shikigami);
        shikigami.m_6034_(x + 0.5, 64, 0.5);
        shikigami.getPersistentData().m_128379_("Shikigami", true);
        shikigami.getPersistentData().m_128359_("OWNER_UUID", owner.m_20149_());
        AIShikigamiDhruvLakdawallaProcedure.execute(f.level, x + 0.5, 64, 0.5, shikigami);
        assertFalse(isAir(x));
        return shikigami;
    }

    /**
     * Checks the block at height 64 and z 0, the row every barrier in these tests uses.
     */
    private boolean isAir(int x) { return f.level.m_8055_(new BlockPos(x, 64, 0)).m_60795_(); }
}

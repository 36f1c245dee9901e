/*
 * Spawns Stevenson screen entities into the fixture level and drives them through events posted on
 * the global Forge bus instead of calling handlers directly. One test posts a death event and
 * collects dropped items in a small box around the entity. The other posts join events and reads
 * isPersistenceRequired, first under the game rule as the fixture starts it, then with the rule
 * turned off.
 */
package com.jalvodex.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.jalvodex.HostFixture;
import com.jalvodex.system.init.JalvoDexGameRules;

import net.mcreator.jujutsucraft.entity.StevensonScreenEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;

class StevensonScreenTest {
    private final HostFixture f = new HostFixture();

    @Test
    void deathRunsTheLootProcedure() {
        StevensonScreenEntity stevenson = spawn();
        // The position 5, 64, 5 lies inside the box from 4, 63, 4 to 6, 66, 6 used below, so items
        // dropped at the entity are counted and items elsewhere in the level are not.
        stevenson.m_6034_(5, 64, 5);
        // The null second argument means the death event carries no damage source.
        LivingDeathEvent death = new LivingDeathEvent(stevenson, null);
        MinecraftForge.EVENT_BUS.post(death);
        List<ItemEntity> loot = f.level.m_6443_(ItemEntity.class, new AABB(4, 63, 4, 6, 66, 6), null);
        assertEquals(1, loot.size());
        assertEquals(JujutsucraftModItems.DEATH_PAINTING.get(), loot.get(0).m_32055_().m_41720_());
    }

    @Test
    void despawnsOnlyWithTheGameRuleOff() {
        StevensonScreenEntity kept = spawn();
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(kept, f.level));
        assertTrue(kept.isPersistenceRequired());

        // The rule is changed only after the first entity's join event has been handled, so kept
        // is judged under the starting rule and free under the rule switched off.
        f.level.m_46469_().m_46170_(JalvoDexGameRules.PREVENT_STEVENSON_DESPAWN).m_46246_(false, f.server);
        StevensonScreenEntity free = spawn();
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(free, f.level));
        assertFalse(free.isPersistenceRequired());
    }

    private StevensonScreenEntity spawn() {
        StevensonScreenEntity stevenson = new StevensonScreenEntity(JujutsucraftModEntities.STEVENSON_SCREEN.get(), f.level);
        f.level.addFreshEntity(stevenson);
        return stevenson;
    }
}

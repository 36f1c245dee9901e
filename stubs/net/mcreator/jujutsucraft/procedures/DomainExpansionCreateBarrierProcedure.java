// Stand-in for JujutsuCraft's DomainExpansionCreateBarrierProcedure: the execute signature the mod targets. Its body holds
// only the host calls the mod's mixin targets (the radius read, the counter writes, the select read before cnt2, the
// second Math.max, the second teleports and the addEffect calls), joined in the plainest way that lets their results be
// seen: charging counts up, and once cnt1 reaches the threshold the domain stands, slowing everyone in it, and others
// are pushed out.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;

public class DomainExpansionCreateBarrierProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity owner)) return;
        CompoundTag data = entity.getPersistentData();
        double radius = Math.max(1.0, JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius);
        data.m_128347_("x_pos_doma", x);
        data.m_128347_("y_pos_doma", y);
        data.m_128347_("z_pos_doma", z);
        if (data.m_128459_("select") == 1.0) data.m_128347_("cnt2", 1.0);
        data.m_128347_("cnt3", data.m_128459_("cnt3") + 1.0);
        data.m_128347_("cnt1", data.m_128459_("cnt1") + 1.0);
        if (data.m_128459_("cnt1") < Math.max(20.0, radius)) return;
        owner.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 1200, 0, false, false));
        owner.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false));
        entity.m_6021_(x, y, z);
        if (entity instanceof ServerPlayer player) player.f_8906_.m_9774_(x, y, z, player.m_146908_(), player.m_146909_());
        // Everyone else inside is pushed out to the barrier's edge.
        for (Entity other : world.m_6443_(Entity.class, new AABB(x, y, z, x, y, z).m_82400_(radius), e -> e != entity)) {
            double dx = other.m_20185_() - x, dz = other.m_20189_() - z, d = Math.sqrt(dx * dx + dz * dz) + 1.0E-6;
            if (other instanceof LivingEntity living) living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false));
            other.m_6021_(x + dx / d * radius, y, z + dz / d * radius);
            if (other instanceof ServerPlayer player) player.f_8906_.m_9774_(x + dx / d * radius, y, z + dz / d * radius, player.m_146908_(), player.m_146909_());
        }
    }
}

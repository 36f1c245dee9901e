// Stand-in for JujutsuCraft's EntityActiveProcedure: the execute signature the mod targets. Its body
// holds the setHealth call the mod redirects (keeping the entity's health) and the plainest step of
// an adaptation cycle: a Mahoraga helmet whose cnt_adaptation is 5 or more is set back to 0, and each
// tracked value (the keys named by DATA1, DATA2, ...) is raised by 1.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class EntityActiveProcedure {
    public static void execute(Event event, LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity _livEnt)) return;
        _livEnt.m_21153_(_livEnt.m_21223_());
        Item helmet = _livEnt.m_6844_(EquipmentSlot.HEAD).m_41720_();
        if (helmet != JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get() && helmet != JujutsucraftModItems.MAHORAGA_BODY_HELMET.get()) return;
        CompoundTag tag = _livEnt.m_6844_(EquipmentSlot.HEAD).m_41784_();
        if (tag.m_128459_("cnt_adaptation") < 5) return;
        tag.m_128347_("cnt_adaptation", 0);
        for (int i = 1; !tag.m_128461_("DATA" + i).isEmpty(); i++) {
            String key = tag.m_128461_("DATA" + i);
            tag.m_128347_(key, tag.m_128459_(key) + 1);
        }
    }
}

// Stand-in for JujutsuCraft's variables: per-player variables (a capability) and per-world map variables (saved data).
package net.mcreator.jujutsucraft.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.capabilities.Capability;

public class JujutsucraftModVariables {
    /** Every player carries one PlayerVariables; other entities carry none. */
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY =
            new Capability<>("jujutsucraft:player_variables", holder -> holder instanceof Player ? new PlayerVariables() : null);

    public static class PlayerVariables {
        public double PlayerCurseTechnique = 0;
        public double PlayerCurseTechnique2 = 0;
        public double PlayerCursePower = 0;
        public double PlayerCursePowerChange = 0;
        public double PlayerCursePowerFormer = 0;
        public double PlayerCursePowerMAX = 0;
        public double PlayerLevel = 0;
        public double PlayerProfession = 0;
        public double PlayerSelectCurseTechniqueCost = 0;
        public double PlayerSelectCurseTechniqueCostOrgin = 0;
        public double PlayerTechniqueUsedNumber = 0;
        public String PlayerSelectCurseTechniqueName = "";
        public boolean FlagSixEyes = false;
        public boolean SecondTechnique = false;
        public ItemStack BodyItem = ItemStack.f_41583_;
        /** Set by syncPlayerVariables; there is no network here. */
        public boolean synced = false;

        /** Sends the variables to the client in the host; here it only marks them synced. */
        public void syncPlayerVariables(Entity entity) { synced = true; }
    }

    /** World-wide variables, kept as saved data on the server's overworld. */
    public static class MapVariables extends SavedData {
        public static final String DATA_NAME = "jujutsucraft_mapvars";
        private static MapVariables clientSide = new MapVariables();
        public double STRONGEST_PLAYER = 0;
        public double DomainExpansionRadius = 0;

        public static MapVariables load(CompoundTag tag) {
            MapVariables data = new MapVariables();
            data.STRONGEST_PLAYER = tag.m_128459_("STRONGEST_PLAYER");
            data.DomainExpansionRadius = tag.m_128459_("DomainExpansionRadius");
            return data;
        }

        /** save */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128347_("STRONGEST_PLAYER", STRONGEST_PLAYER);
            tag.m_128347_("DomainExpansionRadius", DomainExpansionRadius);
            return tag;
        }

        /** Marks the data dirty (the host also sends it to clients). */
        public void syncData(LevelAccessor world) { m_77762_(); }

        /** One instance per server (on its overworld); a non-server world shares one client-side instance. */
        public static MapVariables get(LevelAccessor world) {
            if (world instanceof ServerLevel level) {
                ServerLevel overworld = level.m_7654_().m_129783_();
                return (overworld != null ? overworld : level).m_8895_().m_164861_(MapVariables::load, MapVariables::new, DATA_NAME);
            }
            return clientSide;
        }
    }
}

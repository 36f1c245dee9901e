// Stand-in for Minecraft's SavedData: data saved with a level. This host writes nothing to disk, so
// marking it dirty has nothing to trigger.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    /** save: writes the data into the tag and returns it */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() {}
}

// Stand-in for Minecraft's Player: a living entity with a game profile, a game mode, abilities, an
// inventory (which holds its hands and armour) and item cooldowns.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private GameType gameMode = GameType.SURVIVAL;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return gameProfile; }

    /** getAbilities */
    public Abilities m_150110_() { return abilities; }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    /** getCooldowns */
    public ItemCooldowns m_36335_() { return cooldowns; }

    /** Sets the game mode and the abilities that go with it (creative: may fly and build at once;
     * spectator: flies; others: neither). */
    public void setGameMode(GameType mode) {
        this.gameMode = mode;
        // Invulnerability and the may-build flag are not set, unlike GameType's update of
        // abilities.
        abilities.f_35937_ = mode == GameType.CREATIVE;
        abilities.f_35936_ = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.f_35935_ = mode == GameType.SPECTATOR || (abilities.f_35935_ && abilities.f_35936_);
    }

    /** isCreative */
    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }

    /** isSpectator */
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    /** onUpdateAbilities: sends the abilities to the client; nothing to do here */
    public void m_6885_() {}

    @Override public ItemStack m_6844_(EquipmentSlot slot) { return inventory.getBySlot(slot); }

    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { inventory.setBySlot(slot, stack); }

    /** drop: the stack is thrown as an item entity at the player */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // No pickup delay, thrower or motion is set, as Player.drop does.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.3, m_20189_(), stack);
        if (m_9236_() != null) m_9236_().addFreshEntity(item);
        return item;
    }
}

// Stand-in for Minecraft's Inventory: a player's 36 item slots (0-8 the hotbar), 4 armour slots
// and the off hand; the selected hotbar slot is the main hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int MAX_STACK = 64;
    private final ItemStack[] items = new ItemStack[36];
    private final ItemStack[] armor = new ItemStack[4];
    private ItemStack offhand = ItemStack.f_41583_;
    /** The selected hotbar slot. */
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.f_41583_);
        Arrays.fill(armor, ItemStack.f_41583_);
    }

    /**
     * Slots 0-35 only; in Inventory, 36-39 are armour and 40 the off hand.
     */
    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack stack) { items[slot] = stack == null ? ItemStack.f_41583_ : stack; }

    /** How many of the item the slots, armour and off hand hold. */
    public int countItem(Item item) {
        int n = 0;
        for (ItemStack s : items) if (!s.m_41619_() && s.m_41720_() == item) n += s.m_41613_();
        for (ItemStack s : armor) if (!s.m_41619_() && s.m_41720_() == item) n += s.m_41613_();
        if (!offhand.m_41619_() && offhand.m_41720_() == item) n += offhand.m_41613_();
        return n;
    }

    ItemStack getBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> items[selected];
            case OFFHAND -> offhand;
            default -> armor[slot.ordinal() - EquipmentSlot.FEET.ordinal()];
        };
    }

    void setBySlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack s = stack == null ? ItemStack.f_41583_ : stack;
        switch (slot) {
            case MAINHAND -> items[selected] = s;
            case OFFHAND -> offhand = s;
            default -> armor[slot.ordinal() - EquipmentSlot.FEET.ordinal()] = s;
        }
    }

    /** add: fills stacks of the same item and tag, then empty slots; the given stack shrinks by what
     * went in. True when all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
            ItemStack s = items[i];
            // Every item stacks to 64; Inventory uses each item's own limit and tries the selected
            // slot first.
            if (!s.m_41619_() && ItemStack.isSameItemSameTags(s, stack) && s.m_41613_() < MAX_STACK) {
                int move = Math.min(MAX_STACK - s.m_41613_(), stack.m_41613_());
                s.m_41764_(s.m_41613_() + move);
                stack.m_41764_(stack.m_41613_() - move);
            }
        }
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
            if (items[i].m_41619_()) {
                int move = Math.min(MAX_STACK, stack.m_41613_());
                items[i] = stack.copyWithCount(move);
                stack.m_41764_(stack.m_41613_() - move);
            }
        }
        return stack.m_41619_();
    }

    /** setChanged: marks it for saving; nothing to do here */
    public void m_6596_() {}
}

// Stand-in for Minecraft's Player: sneaking, the main-hand item and chat lines (kept and printed).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public abstract class Player {
    public final List<String> chat = new ArrayList<>();
    private boolean sneaking;
    private ItemStack mainHand = ItemStack.f_41583_;

    public void m_213846_(Component message) {
        chat.add(message.toString());
        System.out.println("[Chat] " + message);
    }

    public boolean m_6144_() {
        return sneaking;
    }

    public void m_20260_(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    /**
     * Minecraft also sets the off hand here, but this stub ignores any other hand.
     */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
    }
}

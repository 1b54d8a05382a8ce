// Stand-in for Minecraft's CommandSourceStack on a client: its messages go to the player's chat.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    private final Player player;

    public CommandSourceStack(Player player) {
        this.player = player;
    }

    public void m_243053_(Component message) {
        player.m_213846_(message);
    }
}

// Stand-in for Minecraft's client: the one instance, its local player and its keyboard (clipboard).
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public final KeyboardHandler f_91068_ = new KeyboardHandler();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}

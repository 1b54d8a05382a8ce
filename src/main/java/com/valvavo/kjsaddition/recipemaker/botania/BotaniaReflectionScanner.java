/*
 * Finds the block entity at a hit result's block position and returns it only when its runtime
 * class name is exactly Botania's runic altar class, and null otherwise. Each lookup reports the
 * class it found, or the null case, through debug. Debug prints to standard output and also sends
 * the text as a chat message when Minecraft's f_91074_ is set.
 */
package com.valvavo.kjsaddition.recipemaker.botania;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public final class BotaniaReflectionScanner {
    private static final String RUNIC_ALTAR_CLASS = "vazkii.botania.common.block.block_entity.RunicAltarBlockEntity";

    private BotaniaReflectionScanner() {
    }

    @Nullable
    public static BlockEntity scanLookingBlock(Level level, BlockHitResult hit) {
        BlockEntity be = level.m_7702_(hit.m_82425_());

        if (be == null) {
            debug("block entity = null");
            return null;
        }

        debug("block entity class = " + be.getClass().getName());

        if (RUNIC_ALTAR_CLASS.equals(be.getClass().getName())) {
            return be;
        }

        return null;
    }

    /**
     * The chat message is skipped when f_91074_ is null, but the console line is printed in every
     * case.
     */
    private static void debug(String text) {
        var mc = Minecraft.m_91087_();

        if (mc.f_91074_ != null) {
            mc.f_91074_.m_213846_(Component.m_237113_("[BotaniaRM] " + text));
        }

        System.out.println("[BotaniaRM] " + text);
    }
}

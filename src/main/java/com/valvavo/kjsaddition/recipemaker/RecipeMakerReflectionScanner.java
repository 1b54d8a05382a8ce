/*
 * Finds the crafting table under the player's crosshair and wraps its inventory for scanning. It
 * reads the block entity at the hit position and recognizes a table kind only from the end of its
 * class name. It then calls a public getInventory() by reflection and accepts the result only if
 * it is an IItemHandler. The slot count must reach the kind's minimum before a ScannedTable is
 * built. Each step logs through debug, and any failure returns null instead of throwing.
 */
package com.valvavo.kjsaddition.recipemaker;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public final class RecipeMakerReflectionScanner {
    private RecipeMakerReflectionScanner() {}

    @Nullable
    public static ScannedTable scanLookingBlock(Level level, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        debug("hit pos = " + pos);

        // Positions without a block entity stop the scan here.
        BlockEntity be = level.m_7702_(pos);
        if (be == null) {
            debug("block entity = null");
            return null;
        }

        String className = be.getClass().getName();
        debug("block entity class = " + className);

        // Recognition uses class-name suffixes only, so a table class whose name ends differently
        // is ignored.
        TableKind kind = detectKind(className);
        if (kind == null) {
            debug("detectKind = null");
            return null;
        }

        debug("detected size = " + kind.size());
        debug("auto table = " + kind.autoTable());

        InventoryResult invResult = getInventory(be);
        if (invResult.handler() == null) {
            debug("inventory = null");
            if (invResult.error() != null && !invResult.error().isBlank()) {
                debug("inventory error = " + invResult.error());
            }
            return null;
        }

        debug("inventory type = " + invResult.handler().getClass().getName());
        debug("inventory slots = " + invResult.handler().getSlots());

        // Auto tables need one slot beyond the grid; a 5×5 auto table needs 26 slots, a 5×5 plain
        // table 25.
        int minSlots = kind.autoTable()
                ? kind.size() * kind.size() + 1
                : kind.size() * kind.size();

        if (invResult.handler().getSlots() < minSlots) {
            debug("inventory slots < required slots (" + minSlots + ")");
            return null;
        }

        return new ScannedTable(be, invResult.handler(), kind.size(), kind.autoTable());
    }

    @Nullable
    private static TableKind detectKind(String name) {
        // Auto tables are nested classes, whose binary names contain '$', hence the "$Basic"-style
        // suffixes below.
        if (name.endsWith("BasicTableTileEntity")) return new TableKind(3, false);
        if (name.endsWith("AdvancedTableTileEntity")) return new TableKind(5, false);
        if (name.endsWith("EliteTableTileEntity")) return new TableKind(7, false);
        if (name.endsWith("UltimateTableTileEntity")) return new TableKind(9, false);
        if (name.endsWith("EpicTableTileEntity")) return new TableKind(11, false);

        if (name.endsWith("AutoTableTileEntity$Basic")) return new TableKind(3, true);
        if (name.endsWith("AutoTableTileEntity$Advanced")) return new TableKind(5, true);
        if (name.endsWith("AutoTableTileEntity$Elite")) return new TableKind(7, true);
        if (name.endsWith("AutoTableTileEntity$Ultimate")) return new TableKind(9, true);
        if (name.endsWith("AutoTableTileEntity$Epic")) return new TableKind(11, true);

        return null;
    }

    /**
     * getMethod finds only public methods, inherited ones included. Every reflective failure,
     * including an exception thrown inside getInventory, becomes an error message instead of
     * propagating.
     */
    private static InventoryResult getInventory(BlockEntity be) {
        try {
            Method m = be.getClass().getMethod("getInventory");
            m.setAccessible(true);

            debug("found method = getInventory() : " + m.getReturnType().getName());

            Object o = m.invoke(be);
            if (o == null) {
                return new InventoryResult(null, "getInventory() returned null");
            }

            debug("getInventory() returned = " + o.getClass().getName());

            if (o instanceof IItemHandler handler) {
                return new InventoryResult(handler, "");
            }

            return new InventoryResult(null, "getInventory() result is not IItemHandler: " + o.getClass().getName());
        } catch (NoSuchMethodException e) {
            return new InventoryResult(null, "NoSuchMethodException: getInventory()");
        } catch (Exception e) {
            return new InventoryResult(null, e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * Chat output needs a local player; the stdout line is printed in every case.
     */
    private static void debug(String text) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_213846_(Component.m_237113_("[RM-Reflect] " + text));
        }

        System.out.println("[RM-Reflect] " + text);
    }

    public record ScannedTable(BlockEntity blockEntity, IItemHandler inventory, int size, boolean autoTable) {}
    private record TableKind(int size, boolean autoTable) {}
    /**
     * error is empty on success and a message otherwise; handler is null whenever error is set.
     */
    private record InventoryResult(@Nullable IItemHandler handler, String error) {}
}

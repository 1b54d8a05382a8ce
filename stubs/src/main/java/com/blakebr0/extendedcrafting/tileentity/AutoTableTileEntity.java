// Stand-in for Extended Crafting's auto tables: grid slots first, the output slot last.
package com.blakebr0.extendedcrafting.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;

public abstract class AutoTableTileEntity extends BlockEntity {
    private final ItemStackHandler inventory;

    protected AutoTableTileEntity(BlockPos pos, int size) {
        super(pos);
        inventory = new ItemStackHandler(size * size + 1);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public static class Basic extends AutoTableTileEntity {
        public Basic(BlockPos pos) {
            super(pos, 3);
        }
    }
}

// Stand-in for Extended Crafting's basic (3x3) table: its grid inventory.
package com.blakebr0.extendedcrafting.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;

public class BasicTableTileEntity extends BlockEntity {
    private final ItemStackHandler inventory = new ItemStackHandler(9);

    public BasicTableTileEntity(BlockPos pos) {
        super(pos);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }
}

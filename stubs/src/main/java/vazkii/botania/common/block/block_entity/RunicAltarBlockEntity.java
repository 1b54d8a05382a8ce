// Stand-in for Botania's Runic Altar: its item container and size.
package vazkii.botania.common.block.block_entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;

public class RunicAltarBlockEntity extends BlockEntity {
    private final Inventory inventory = new Inventory(16);

    /**
     * Botania's constructor also takes a block state; this stub takes only the position.
     */
    public RunicAltarBlockEntity(BlockPos pos) {
        super(pos);
    }

    public Inventory getItemHandler() {
        return inventory;
    }

    public int inventorySize() {
        return inventory.getSlots();
    }

    public static class Inventory extends ItemStackHandler {
        Inventory(int size) {
            super(size);
        }

        public ItemStack getItem(int slot) {
            return getStackInSlot(slot);
        }
    }
}

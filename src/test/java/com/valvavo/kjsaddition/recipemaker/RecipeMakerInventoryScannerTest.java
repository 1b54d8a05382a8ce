/*
 * Tests the inventory scanner, the symbol table and the table finder directly, without events.
 * Four test items carry chosen tags. The stack method maps one letter to a stack, so grids are
 * written as strings of letters with '.' for an empty cell. The fill and scan methods turn those
 * strings into an item handler and then into a generated script. That script keeps a result
 * placeholder, which the result test replaces with an item or a barrier.
 */
package com.valvavo.kjsaddition.recipemaker;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import com.blakebr0.extendedcrafting.tileentity.AutoTableTileEntity;
import com.blakebr0.extendedcrafting.tileentity.BasicTableTileEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;

class RecipeMakerInventoryScannerTest {
    /**
     * Iron also has the shorter forge:ingots and forge:ingots/iron_like, yet the tags test expects
     * #forge:ingots/iron, so the pick is not by length alone.
     */
    static final Item IRON = new Item("minecraft:iron_ingot", "minecraft:beacon_payment_items", "forge:ingots",
            "c:iron_ingots", "forge:ingots/iron_like", "forge:ingots/iron");
    /**
     * Copper has no forge tag, and the expected pick is its c tag over create:copper.
     */
    static final Item COPPER = new Item("minecraft:copper_ingot", "create:copper", "c:ingots/copper");
    /**
     * Stick's tags are forge:items and c:ingots, yet the tags test expects its plain item id.
     */
    static final Item STICK = new Item("minecraft:stick", "forge:items", "c:ingots");
    /**
     * Has no tags; stack('X') gives it an Id tag to test NBT output.
     */
    static final Item SINGULARITY = new Item("extendedcrafting:singularity");

    static ItemStack stack(char c) {
        return switch (c) {
            case 'I' -> new ItemStack(IRON, 1);
            case 'C' -> new ItemStack(COPPER, 1);
            case 'S' -> new ItemStack(STICK, 1);
            case 'X' -> withTag(new ItemStack(SINGULARITY, 1), "Id", "iron");
            // Any other letter, '.' included, gives the empty stack, which leaves that slot empty.
            default -> ItemStack.f_41583_;
        };
    }

    static ItemStack withTag(ItemStack stack, String key, String value) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_(key, value);
        stack.m_41751_(tag);
        return stack;
    }

    /** Fills the first rows of the grid slots of a handler, one character a cell ('.' empty). */
    static ItemStackHandler fill(ItemStackHandler handler, int size, String... rows) {
        // Row y, column x lands in slot y * size + x, so in a 5-wide grid row 1, column 2 is slot
        // 7; short or missing rows leave the remaining slots empty.
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                handler.setStackInSlot(y * size + x, stack(rows[y].charAt(x)));
            }
        }
        return handler;
    }

    static String scan(int size, RecipeMakerMode mode, boolean useTags, String... rows) {
        // The handler holds exactly size * size slots: the grid with no output slot.
        return RecipeMakerInventoryScanner.scan(fill(new ItemStackHandler(size * size), size, rows), size, false, mode, useTags);
    }

    @Test
    void shapedPatternIsTrimmedKeyedInOrderAndTieredBySmallestTable() {
        // The filled cells span rows 1 to 2 and columns 1 to 3, so the grid is trimmed to IS. and
        // S.I, written as AB and B A; that fits 3 by 3, hence tier 1.
        assertEquals("""
                  event.recipes.extendedcrafting.shaped_table(
                    __RESULT__,
                    [
                      "AB ",
                      "B A"
                    ],
                    {
                      A: 'minecraft:iron_ingot',
                      B: 'minecraft:stick'
                    }
                  ).tier(1);
                """, scan(5, RecipeMakerMode.SHAPED, false, ".....", ".IS..", ".S.I."));
        // A row of four cells no longer fits in 3 columns, so the tier rises to 2.
        assertTrue(scan(5, RecipeMakerMode.SHAPED, false, "IIII").endsWith("  ).tier(2);\n"));
        // No rows means an empty grid, which gives null.
        assertNull(scan(5, RecipeMakerMode.SHAPED, false));
    }

    @Test
    void symbolsAreDistinctLettersForAnEpicTable() {
        Set<Character> seen = new HashSet<>();
        // 121 = 11 * 11, one key per cell of the largest grid that the symbol comment names.
        for (int i = 0; i < 121; i++) {
            char c = RecipeMakerSymbols.get(i);
            assertTrue(Character.isLetter(c) && seen.add(c), "index " + i + " -> " + c);
        }
        // Index 26 is the first index past A-Z.
        assertEquals('a', RecipeMakerSymbols.get(26));
    }

    @Test
    void shapelessListsEveryFilledCell() {
        // Cells are listed in slot order, and the repeated iron appears twice.
        assertEquals("""
                  event.recipes.extendedcrafting.shapeless_table(
                    __RESULT__,
                    [
                      'minecraft:iron_ingot',
                      'minecraft:stick',
                      'minecraft:iron_ingot'
                    ]
                  ).tier(1);
                """, scan(3, RecipeMakerMode.SHAPELESS, false, "I.S", "...", ".I."));
    }

    @Test
    void tagsModePrefersForgeThenCThenShortestAndKeepsSingularityNbt() {
        // Rows ICS and X give the slot order iron, copper, stick, singularity; the singularity's
        // NBT makes it a forge:nbt ingredient even in tags mode.
        assertEquals("""
                  event.recipes.extendedcrafting.shapeless_table(
                    __RESULT__,
                    [
                      '#forge:ingots/iron',
                      '#c:ingots/copper',
                      'minecraft:stick',
                      { type: 'forge:nbt', item: 'extendedcrafting:singularity', nbt: { Id: 'iron' } }
                    ]
                  ).tier(1);
                """, scan(3, RecipeMakerMode.SHAPELESS, true, "ICS", "X"));
    }

    @Test
    void resultIsFilledInOrFallsBackToBarrier() {
        String template = "x(" + RecipeMakerInventoryScanner.RESULT_PLACEHOLDER + ")";
        // A single stack with no tag prints as the bare id, while a count above 1 or a tag
        // switches to Item.of, with the tag passed as its SNBT string.
        assertEquals("x('minecraft:iron_ingot')", RecipeMakerInventoryScanner.applyResult(template, stack('I')));
        assertEquals("x(Item.of('minecraft:stick', 4))", RecipeMakerInventoryScanner.applyResult(template, new ItemStack(STICK, 4)));
        assertEquals("x(Item.of('extendedcrafting:singularity', '{Id:\"iron\"}'))", RecipeMakerInventoryScanner.applyResult(template, stack('X')));
        assertEquals("x('minecraft:barrier' /* TODO: replace output */)", RecipeMakerInventoryScanner.applyBarrierFallback(template));
    }

    /**
     * Named like the auto table's Basic but not a subclass of AutoTableTileEntity; the finder is
     * expected to reject it at x=2 even though it has an inventory.
     */
    static class BrokenAutoTableTileEntity {
        static class Basic extends BlockEntity {
            Basic(BlockPos pos) {
                super(pos);
            }

            public ItemStackHandler getInventory() {
                return new ItemStackHandler(9);
            }
        }
    }

    /**
     * Named like the basic table but without getInventory; it is expected to be rejected at x=4.
     */
    static class NoInventoryBasicTableTileEntity extends BlockEntity {
        NoInventoryBasicTableTileEntity(BlockPos pos) {
            super(pos);
        }
    }

    @Test
    void tableFinderKnowsTablesAndRejectsTheRest() {
        Level level = new Level(true);
        BlockEntity[] blockEntities = {
                new BasicTableTileEntity(new BlockPos(0, 0, 0)), new AutoTableTileEntity.Basic(new BlockPos(1, 0, 0)),
                new BrokenAutoTableTileEntity.Basic(new BlockPos(2, 0, 0)), new BlockEntity(new BlockPos(3, 0, 0)),
                new NoInventoryBasicTableTileEntity(new BlockPos(4, 0, 0))};
        for (BlockEntity be : blockEntities) level.m_151523_(be);

        RecipeMakerReflectionScanner.ScannedTable plain = RecipeMakerReflectionScanner.scanLookingBlock(level, new BlockHitResult(new BlockPos(0, 0, 0)));
        // The basic table reports a 3-wide grid and no auto flag.
        assertEquals(3, plain.size());
        assertFalse(plain.autoTable());
        assertSame(blockEntities[0], plain.blockEntity());
        RecipeMakerReflectionScanner.ScannedTable auto = RecipeMakerReflectionScanner.scanLookingBlock(level, new BlockHitResult(new BlockPos(1, 0, 0)));
        // The auto table also reports 3, although its handler has 10 slots.
        assertEquals(3, auto.size());
        assertTrue(auto.autoTable());
        // x from 2 to 5 covers the broken auto table, the plain block entity, the table without an
        // inventory and a position with no block entity at all.
        for (int x = 2; x <= 5; x++) {
            assertNull(RecipeMakerReflectionScanner.scanLookingBlock(level, new BlockHitResult(new BlockPos(x, 0, 0))), "x=" + x);
        }
    }
}

/*
 * Runs the recipe maker end to end. The mod is loaded once, then each test posts right-click and
 * client-tick events on the Forge event bus, or runs recipemaker commands, and checks chat lines,
 * the clipboard and the scan manager's state. The scan manager is reached only through static
 * calls, so newPlayer resets it and installs a fresh player before every test. A scan begins with
 * start, and a right-click on a table or altar records a pending recipe. The next end-of-tick
 * event fills in the main-hand item and writes the script to the clipboard.
 */
package com.valvavo.kjsaddition.recipemaker;

import static com.valvavo.kjsaddition.recipemaker.RecipeMakerInventoryScannerTest.fill;
import static com.valvavo.kjsaddition.recipemaker.RecipeMakerInventoryScannerTest.stack;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import com.blakebr0.extendedcrafting.tileentity.BasicTableTileEntity;
import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import vazkii.botania.common.block.block_entity.RunicAltarBlockEntity;

/** The recipe maker as Forge runs it: loaded from target/classes, driven through the event bus. */
class RecipeMakerEventsTest {
    /**
     * Shared by every test: set once in loadMod and used only by the command test.
     */
    static CommandDispatcher<CommandSourceStack> commands;
    LocalPlayer player;

    @BeforeAll
    static void loadMod() throws Exception {
        // Loads the mod from the target/classes folder, so the main classes must be built there
        // before the tests run.
        commands = ModLoader.load(Path.of("target/classes"));
    }

    @BeforeEach
    void newPlayer() {
        // Ending any running scan and dropping a pending recipe keep one test's leftovers, such as
        // an open window or a waiting result, out of the next test.
        RecipeMakerScanManager.consume();
        RecipeMakerScanManager.clearPendingRecipe();
        // Set explicitly because the command test toggles both; the table expectations assume
        // SHAPED with tags off.
        RecipeMakerScanManager.setMode(RecipeMakerMode.SHAPED);
        RecipeMakerScanManager.setUseTags(false);
        player = new LocalPlayer();
        // The altar guard test shows that a click with m_20260_(false) is ignored, so every other
        // test relies on this true.
        player.m_20260_(true);
        // A stick is the default marker; the altar handler refuses an empty hand.
        player.m_21008_(InteractionHand.MAIN_HAND, stack('S'));
        Minecraft.m_91087_().f_91074_ = player;
        // Empties the clipboard so that a tick which writes nothing reads back as the empty
        // string, as the marker test checks.
        Minecraft.m_91087_().f_91068_.m_90911_("");
    }

    static String tickAndReadClipboard() {
        // Only the END phase is posted; the tests expect this tick to complete the pending recipe
        // with whatever the main hand holds.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        return Minecraft.m_91087_().f_91068_.m_90876_();
    }

    /**
     * Width 3 matches the basic table's 9 slots; cell (x, y) goes to slot y * 3 + x.
     */
    static BasicTableTileEntity table(String... rows) {
        BasicTableTileEntity table = new BasicTableTileEntity(new BlockPos(0, 64, 0));
        fill(table.getInventory(), 3, rows);
        return table;
    }

    @Test
    void tableScanAndResultGiveTheShapedRecipe() {
        RecipeMakerScanManager.start();
        // Rows IS and S put iron in slot 0 and sticks in slots 1 and 3, so iron gets key A and
        // stick gets B in first-seen order.
        assertTrue(rightClick(table("IS", "S")));
        // Swapping the hand after the scan supplies the result; a count of 2 appears as Item.of
        // with the count.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(RecipeMakerInventoryScannerTest.COPPER, 2));

        assertEquals("""
                  event.recipes.extendedcrafting.shaped_table(
                    Item.of('minecraft:copper_ingot', 2),
                    [
                      "AB",
                      "B "
                    ],
                    {
                      A: 'minecraft:iron_ingot',
                      B: 'minecraft:stick'
                    }
                  ).tier(1);
                """, tickAndReadClipboard());
        assertNull(RecipeMakerScanManager.getPendingRecipe());
    }

    @Test
    void emptyTableIsAnErrorAndConsumesTheScan() {
        RecipeMakerScanManager.start();
        // With no rows all 9 slots stay empty, yet the click still counts as handled.
        assertTrue(rightClick(table()));
        assertTrue(player.chat.contains("Ошибка чтения Extended Crafting table: сетка пуста или рецепт не помещается"));
        // A failed read ends the scan just as a success would, so the player must run start again.
        assertFalse(RecipeMakerScanManager.isActive());
        assertNull(RecipeMakerScanManager.getPendingRecipe());
    }

    @Test
    void markerIsNoResultAndTimeOutGivesBarrier() throws InterruptedException {
        RecipeMakerScanManager.start();
        rightClick(table("I"));
        // A stack equal to the one held at scan time counts as the marker, not a result, so the
        // tick leaves the clipboard empty and the manager keeps waiting.
        player.m_21008_(InteractionHand.MAIN_HAND, stack('S'));
        assertEquals("", tickAndReadClipboard());
        assertTrue(RecipeMakerScanManager.isWaitingForResult());

        // Sleeps just past the 10-second window named in the start message, which adds over ten
        // seconds to the run.
        Thread.sleep(10_100L);
        assertTrue(tickAndReadClipboard().contains("    'minecraft:barrier' /* TODO: replace output */,\n"));
        assertNull(RecipeMakerScanManager.getPendingRecipe());
    }

    boolean rightClick(BlockEntity blockEntity) {
        // A fresh client-side level holding only this block entity, stored under its position so
        // that the hit result finds it.
        Level level = new Level(true);
        level.m_151523_(blockEntity);
        // The tests expect true where the click was handled as a scan and false where a guard
        // turned it away.
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(
                level, player, InteractionHand.MAIN_HAND, new BlockHitResult(blockEntity.m_58899_())));
    }

    @Test
    void recipemakerCommandDrivesTheScanManager() throws Exception {
        CommandSourceStack source = new CommandSourceStack(player);
        // Order matters: status reports the state left by the three commands before it, and each
        // command adds exactly one chat line, four in all.
        commands.execute("recipemaker start", source);
        // mode flips the SHAPED set in newPlayer to SHAPELESS; tags flips false to true.
        commands.execute("recipemaker mode", source);
        commands.execute("recipemaker tags", source);
        commands.execute("recipemaker status", source);

        assertTrue(RecipeMakerScanManager.isActive());
        assertEquals(RecipeMakerMode.SHAPELESS, RecipeMakerScanManager.getMode());
        assertTrue(RecipeMakerScanManager.useTags());
        assertEquals(4, player.chat.size());
        assertTrue(player.chat.get(0).endsWith("с предметом в основной руке в течение 10 секунд"));
        assertEquals("Recipe mode: SHAPELESS", player.chat.get(1));
        assertEquals("Теги: true", player.chat.get(2));
        // Only the prefix is compared because the milliseconds left depend on timing.
        assertTrue(player.chat.get(3).startsWith("scanActive=true, mode=SHAPELESS, tags=true, scanMsLeft="));
    }

    static RunicAltarBlockEntity altar(String items) {
        RunicAltarBlockEntity altar = new RunicAltarBlockEntity(new BlockPos(0, 64, 0));
        // Character i goes to slot i, so an empty string gives an empty altar.
        for (int i = 0; i < items.length(); i++) altar.getItemHandler().setStackInSlot(i, stack(items.charAt(i)));
        return altar;
    }

    @Test
    void altarScanAndResultGiveTheRunicAltarRecipe() {
        RecipeMakerScanManager.start();

        assertTrue(rightClick(altar("IS")));

        // The target is set at click time, before any tick.
        assertEquals(RecipeMakerScanManager.RecipeTarget.BOTANIA, RecipeMakerScanManager.getPendingRecipe().target());
        assertTrue(player.chat.contains("Botania altar scanned. Возьми предмет результата в основную руку в течение 10 секунд"));
        player.m_21008_(InteractionHand.MAIN_HAND, stack('C'));
        // Unlike table output, a count of 1 still prints as Item.of with its count, and the mana
        // cost stays 0 for the user to fill in.
        assertEquals("""
                  event.recipes.botania.runic_altar(
                    Item.of('minecraft:copper_ingot', 1),
                    [
                      'minecraft:iron_ingot',
                      'minecraft:stick'
                    ],
                    0 // TODO: set mana cost
                  );
                """, tickAndReadClipboard());
    }

    @Test
    void altarHandlerGuards() {
        RecipeMakerScanManager.start();
        // An empty main hand is refused with a chat hint and no scan.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertFalse(rightClick(altar("I")));
        assertTrue(player.chat.contains("Для сканирования алтаря нужен любой предмет в основной руке"));

        player.m_21008_(InteractionHand.MAIN_HAND, stack('S'));
        // With m_20260_(false) the click goes unhandled even though an item is held.
        player.m_20260_(false);
        assertFalse(rightClick(altar("I")));
        player.m_20260_(true);
        // After consume there is no active scan, so the click is ignored and nothing becomes
        // pending.
        RecipeMakerScanManager.consume();
        assertFalse(rightClick(altar("I")));
        assertNull(RecipeMakerScanManager.getPendingRecipe());

        RecipeMakerScanManager.start();
        // An altar with no items is handled but reported as a read error, and that error also ends
        // the scan.
        assertTrue(rightClick(altar("")));
        assertTrue(player.chat.contains("Ошибка чтения Botania Runic Altar"));
        assertFalse(RecipeMakerScanManager.isActive());
        assertNull(RecipeMakerScanManager.getPendingRecipe());
    }
}

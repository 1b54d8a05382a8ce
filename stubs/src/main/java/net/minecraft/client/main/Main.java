// Example host, not Minecraft's code: does the client's and Forge's part for the mod named on the command line
// (its jar or classes folder) and plays one session as a player would, printing chat lines and the clipboard.
package net.minecraft.client.main;

import java.nio.file.Path;

import com.blakebr0.extendedcrafting.tileentity.BasicTableTileEntity;
import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.ModLoader;
import vazkii.botania.common.block.block_entity.RunicAltarBlockEntity;

public final class Main {
    private Main() {}

    /**
     * Minecraft's main parses many launch options; this one reads only args[0], as the mod's path,
     * and throws ArrayIndexOutOfBoundsException when it is absent.
     */
    public static void main(String[] args) throws Exception {
        CommandDispatcher<CommandSourceStack> commands = ModLoader.load(Path.of(args[0]));
        Item iron = new Item("minecraft:iron_ingot", "forge:ingots", "forge:ingots/iron");
        Item stick = new Item("minecraft:stick", "forge:rods/wooden");

        Level level = new Level(true);
        BasicTableTileEntity table = new BasicTableTileEntity(new BlockPos(0, 64, 0));
        for (int slot : new int[] {0, 1, 2, 4, 7}) {
            table.getInventory().setStackInSlot(slot, new ItemStack(slot < 3 ? iron : stick, 1));
        }
        level.m_151523_(table);
        RunicAltarBlockEntity altar = new RunicAltarBlockEntity(new BlockPos(2, 64, 0));
        altar.getItemHandler().setStackInSlot(0, new ItemStack(new Item("botania:rune_water"), 1));
        altar.getItemHandler().setStackInSlot(1, new ItemStack(new Item("botania:manasteel_ingot"), 2));
        level.m_151523_(altar);

        LocalPlayer player = new LocalPlayer();
        player.m_20260_(true);
        Minecraft.m_91087_().f_91074_ = player;
        CommandSourceStack source = new CommandSourceStack(player);

        commands.execute("recipemaker status", source);
        commands.execute("recipemaker start", source);
        play(level, table, new ItemStack(stick, 1), new ItemStack(new Item("minecraft:iron_pickaxe"), 1));
        commands.execute("recipemaker mode", source);
        commands.execute("recipemaker start", source);
        play(level, altar, new ItemStack(stick, 1), new ItemStack(new Item("botania:rune_mana"), 2));
    }

    /** Right-clicks the block holding the marker, takes the result into the main hand, and ticks once. */
    private static void play(Level level, BlockEntity block, ItemStack marker, ItemStack result) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        player.m_21008_(InteractionHand.MAIN_HAND, marker);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(
                level, player, InteractionHand.MAIN_HAND, new BlockHitResult(block.m_58899_())));
        player.m_21008_(InteractionHand.MAIN_HAND, result);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        System.out.println("[Clipboard]\n" + Minecraft.m_91087_().f_91068_.m_90876_());
    }
}

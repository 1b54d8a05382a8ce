/*
 * Client-side Forge handlers that turn a block scan into recipe text. The recipemaker command tree
 * starts a scan, cycles the recipe mode, toggles tags and reports status, all through the static
 * state in RecipeMakerScanManager. A right-click on a scanned table builds a recipe template
 * without its output and stores it as pending, with the clicking item as a marker. Each client
 * tick then fills in the output: either from a new main-hand item, or with a barrier fallback once
 * the pick has expired. It then copies the recipe out and clears the pending state. Pending
 * recipes with the BOTANIA target go to BotaniaRunicAltarScanner instead.
 */
package com.valvavo.kjsaddition.recipemaker;

import com.mojang.brigadier.context.CommandContext;
import com.valvavo.kjsaddition.recipemaker.botania.BotaniaRunicAltarScanner;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "kjsaddition", value = Dist.CLIENT)
public final class RecipeMakerClientEvents {
    private RecipeMakerClientEvents() {
    }

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Every leaf command answers through reply, so each one returns 1.
        event.getDispatcher().register(Commands.m_82127_("recipemaker")
                .then(Commands.m_82127_("start").executes(ctx -> {
                    RecipeMakerScanManager.start();
                    return reply(ctx, "Scan started. Присядь и нажми ПКМ по столу Extended Crafting или Runic Altar с предметом в основной руке в течение 10 секунд");
                }))
                .then(Commands.m_82127_("mode").executes(ctx -> {
                    // next() cycles through the mode values, so repeating the command walks
                    // through all of them.
                    RecipeMakerScanManager.setMode(RecipeMakerScanManager.getMode().next());
                    return reply(ctx, "Recipe mode: " + RecipeMakerScanManager.getMode());
                }))
                .then(Commands.m_82127_("tags").executes(ctx -> {
                    RecipeMakerScanManager.setUseTags(!RecipeMakerScanManager.useTags());
                    return reply(ctx, "Теги: " + RecipeMakerScanManager.useTags());
                }))
                .then(Commands.m_82127_("status").executes(ctx -> reply(ctx, RecipeMakerScanManager.status()))));
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        // Forge fires this event once for each hand, so the MAIN_HAND check stops a single click
        // from being handled twice. The click is ignored unless m_5776_ and m_6144_ are both true
        // and a scan is active.
        if (!event.getLevel().m_5776_() || event.getHand() != InteractionHand.MAIN_HAND || player == null
                || !RecipeMakerScanManager.isActive() || !player.m_6144_()) {
            return;
        }

        ItemStack held = player.m_21205_();
        if (held.m_41619_()) {
            player.m_213846_(Component.m_237113_("Для сканирования стола нужен любой предмет в основной руке"));
            return;
        }

        // Not a table: the Botania altar handler may take it
        RecipeMakerReflectionScanner.ScannedTable table = RecipeMakerReflectionScanner.scanLookingBlock(event.getLevel(), event.getHitVec());
        if (table == null) {
            return;
        }

        String recipeTemplate = RecipeMakerInventoryScanner.scan(table.inventory(), table.size(), table.autoTable(),
                RecipeMakerScanManager.getMode(), RecipeMakerScanManager.useTags());
        // The event is cancelled only once a table was found, so clicks on other blocks reach
        // other handlers. It stays cancelled even when the grid cannot be read.
        event.setCanceled(true);
        if (recipeTemplate == null) {
            player.m_213846_(Component.m_237113_("Ошибка чтения Extended Crafting table: сетка пуста или рецепт не помещается"));
            // A failed read ends here without any result pick, so no pending recipe is left
            // behind.
            RecipeMakerScanManager.consume();
            return;
        }

        // The clicking item is kept as the marker, so the tick handler does not take it as the
        // result before the player switches items.
        RecipeMakerScanManager.beginResultPick(recipeTemplate, RecipeMakerScanManager.RecipeTarget.EXTENDED_CRAFTING, held);
        player.m_213846_(Component.m_237113_("Table scanned. Возьми предмет результата в основную руку в течение 10 секунд"));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        RecipeMakerScanManager.PendingRecipe pending = RecipeMakerScanManager.getPendingRecipe();
        // The handler works once per tick, in the END phase, and only while a recipe is pending
        // and f_91074_ is present.
        if (event.phase != TickEvent.Phase.END || pending == null || mc.f_91074_ == null) {
            return;
        }

        boolean botania = pending.target() == RecipeMakerScanManager.RecipeTarget.BOTANIA;
        ItemStack held = mc.f_91074_.m_21205_();
        String recipe;
        // The output comes only from a non-empty main-hand stack for which m_41728_ against the
        // marker is false. Holding the marker again, or holding nothing, keeps the handler
        // waiting.
        if (!held.m_41619_() && !ItemStack.m_41728_(held, pending.markerStack())) {
            recipe = botania
                    ? BotaniaRunicAltarScanner.applyResult(pending.recipeWithoutOutput(), held)
                    : RecipeMakerInventoryScanner.applyResult(pending.recipeWithoutOutput(), held);
        } else if (RecipeMakerScanManager.isResultExpired()) {
            // When no new item appeared before isResultExpired, the recipe is completed with the
            // barrier fallback rather than dropped.
            recipe = botania
                    ? BotaniaRunicAltarScanner.applyBarrierFallback(pending.recipeWithoutOutput())
                    : RecipeMakerInventoryScanner.applyBarrierFallback(pending.recipeWithoutOutput());
        } else {
            // There is no result yet and the pick has not expired, so the recipe stays pending and
            // the check repeats on the next tick.
            return;
        }

        mc.f_91068_.m_90911_(recipe);
        System.out.println(recipe);
        mc.f_91074_.m_213846_(Component.m_237113_("Recipe copied to clipboard. Рецепт скопирован в буфер обмена"));
        // Clearing the pending recipe stops the next tick from emitting it again.
        RecipeMakerScanManager.clearPendingRecipe();
    }

    /**
     * Sends text to the command source and returns 1, which Brigadier counts as one success.
     */
    private static int reply(CommandContext<CommandSourceStack> ctx, String text) {
        ctx.getSource().m_243053_(Component.m_237113_(text));
        return 1;
    }
}

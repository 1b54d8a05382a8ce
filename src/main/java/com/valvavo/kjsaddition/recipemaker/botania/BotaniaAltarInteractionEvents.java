/*
 * Turns a main-hand right click on a Botania runic altar into a recipe template, but only while
 * RecipeMakerScanManager reports an active scan. The clicked block entity goes to
 * BotaniaRunicAltarScanner.scan. A template is then handed to
 * RecipeMakerScanManager.beginResultPick with the BOTANIA target and the held stack, and a failed
 * read calls consume instead. Each guard returns before any work, and only those two outcomes
 * cancel the click.
 */
package com.valvavo.kjsaddition.recipemaker.botania;

import com.valvavo.kjsaddition.recipemaker.RecipeMakerScanManager;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "kjsaddition", value = Dist.CLIENT)
public final class BotaniaAltarInteractionEvents {
    private static final String RUNIC_ALTAR_CLASS = "vazkii.botania.common.block.block_entity.RunicAltarBlockEntity";

    private BotaniaAltarInteractionEvents() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Every early return below leaves the event uncancelled, so the click keeps its normal
        // effect.
        if (!event.getLevel().m_5776_()) {
            return;
        }

        // Only the main-hand event is handled, so a single click cannot start two scans.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        Player player = event.getEntity();
        if (player == null) {
            return;
        }

        if (!RecipeMakerScanManager.isActive()) {
            return;
        }

        if (!player.m_6144_()) {
            return;
        }

        ItemStack held = player.m_21205_();
        if (held.m_41619_()) {
            player.m_213846_(Component.m_237113_("Для сканирования алтаря нужен любой предмет в основной руке"));
            return;
        }

        BlockEntity be = event.getLevel().m_7702_(event.getPos());
        if (be == null) {
            return;
        }

        // Botania is matched by class name so it stays an optional dependency
        if (!RUNIC_ALTAR_CLASS.equals(be.getClass().getName())) {
            // The name must match exactly, so a subclass of the altar class is not scanned.
            return;
        }

        String recipeTemplate = BotaniaRunicAltarScanner.scan(be);
        // A null template covers both an unreadable inventory and an altar with no kept items. In
        // that case the scan is consumed and the click cancelled.
        if (recipeTemplate == null) {
            player.m_213846_(Component.m_237113_("Ошибка чтения Botania Runic Altar"));
            RecipeMakerScanManager.consume();
            event.setCanceled(true);
            return;
        }

        RecipeMakerScanManager.beginResultPick(recipeTemplate, RecipeMakerScanManager.RecipeTarget.BOTANIA, held.m_41777_());
        player.m_213846_(Component.m_237113_("Botania altar scanned. Возьми предмет результата в основную руку в течение 10 секунд"));
        // Cancelling after a successful scan stops the click from also reaching the altar's own
        // handling.
        event.setCanceled(true);
    }
}

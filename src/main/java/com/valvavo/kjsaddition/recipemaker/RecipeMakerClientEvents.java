package com.valvavo.kjsaddition.recipemaker;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "kjsaddition", value = Dist.CLIENT)
public final class RecipeMakerClientEvents {
    private RecipeMakerClientEvents() {
    }

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("recipemaker")
                .then(Commands.m_82127_("start").executes(ctx -> {
                    RecipeMakerScanManager.start();
                    return reply(ctx, "Scan started. Присядь и нажми ПКМ по столу Extended Crafting или Runic Altar с предметом в основной руке в течение 10 секунд");
                }))
                .then(Commands.m_82127_("mode").executes(ctx -> {
                    RecipeMakerScanManager.setMode(RecipeMakerScanManager.getMode().next());
                    return reply(ctx, "Recipe mode: " + RecipeMakerScanManager.getMode());
                }))
                .then(Commands.m_82127_("tags").executes(ctx -> {
                    RecipeMakerScanManager.setUseTags(!RecipeMakerScanManager.useTags());
                    return reply(ctx, "Теги: " + RecipeMakerScanManager.useTags());
                }))
                .then(Commands.m_82127_("status").executes(ctx -> reply(ctx, RecipeMakerScanManager.status()))));
    }

    private static int reply(CommandContext<CommandSourceStack> ctx, String text) {
        ctx.getSource().m_243053_(Component.m_237113_(text));
        return 1;
    }
}

/*
 * Builds the text of a script recipe call for a Botania runic altar from the stacks held by a live
 * altar block entity. scan reads the slots through reflection, formats each kept stack as an
 * ingredient, and writes RESULT_PLACEHOLDER where the output belongs. The template is finished
 * later, either by applyResult with a chosen stack or by applyBarrierFallback with a barrier item,
 * and both work by replacing the placeholder. Diagnostic lines go to chat and standard output.
 */
package com.valvavo.kjsaddition.recipemaker.botania;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class BotaniaRunicAltarScanner {
    /**
     * String.replace swaps every occurrence, so this marker must appear only where the result
     * goes; scan writes it exactly once.
     */
    public static final String RESULT_PLACEHOLDER = "__BOTANIA_RESULT__";

    private BotaniaRunicAltarScanner() {
    }

    /**
     * Returns null when readInputs fails or keeps no stack, so an altar with nothing in it yields
     * no template.
     */
    @Nullable
    public static String scan(Object altar) {
        List<ItemStack> inputs = readInputs(altar);
        if (inputs == null || inputs.isEmpty()) {
            return null;
        }

        int manaCost = 0;

        debugInputs(inputs, manaCost);

        StringBuilder out = new StringBuilder();
        out.append("  event.recipes.botania.runic_altar(\n");
        out.append("    ").append(RESULT_PLACEHOLDER).append(",\n");
        out.append("    [\n");
        // A comma follows every ingredient except the last; with three inputs the lines end in a
        // comma, a comma, and nothing.
        for (int i = 0; i < inputs.size(); i++) {
            out.append("      ").append(formatIngredient(inputs.get(i)));
            if (i < inputs.size() - 1) {
                out.append(",");
            }
            out.append("\n");
        }
        out.append("    ],\n");
        out.append("    ").append(manaCost).append(" // TODO: set mana cost\n");
        out.append("  );\n");
        return out.toString();
    }

    // The altar's inventory is read reflectively so Botania need not be on the classpath
    @Nullable
    private static List<ItemStack> readInputs(Object altar) {
        Object inv;
        Method getItem;
        int inventorySize;

        try {
            Method getItemHandler = altar.getClass().getMethod("getItemHandler");
            Method inventorySizeMethod = altar.getClass().getMethod("inventorySize");

            inv = getItemHandler.invoke(altar);
            inventorySize = (int) inventorySizeMethod.invoke(altar);
        } catch (ReflectiveOperationException | ClassCastException ex) {
            debug("failed to access runic altar inventory: " + ex.getMessage());
            return null;
        }

        // A null handler returns null without a debug line.
        if (inv == null) {
            return null;
        }

        try {
            getItem = inv.getClass().getMethod("getItem", int.class);
        } catch (ReflectiveOperationException ex) {
            debug("failed to access runic altar item handler: " + ex.getMessage());
            return null;
        }

        List<ItemStack> inputs = new ArrayList<>();

        // Slots are read in index order, so ingredient order follows slot order. One slot that
        // does not return an ItemStack aborts the whole read instead of being skipped.
        for (int i = 0; i < inventorySize; i++) {
            ItemStack stack;
            try {
                Object value = getItem.invoke(inv, i);
                if (!(value instanceof ItemStack itemStack)) {
                    return null;
                }
                stack = itemStack.m_41777_();
            } catch (ReflectiveOperationException ex) {
                debug("failed to read runic altar slot " + i + ": " + ex.getMessage());
                return null;
            }

            // Stacks failing m_41619_ are dropped, so gaps between filled slots leave no entries.
            if (stack.m_41619_()) {
                continue;
            }

            inputs.add(stack);
        }

        return inputs;
    }

    public static String applyResult(String recipeTemplate, ItemStack resultStack) {
        return recipeTemplate.replace(RESULT_PLACEHOLDER, formatResult(resultStack));
    }

    public static String applyBarrierFallback(String recipeTemplate) {
        return recipeTemplate.replace(RESULT_PLACEHOLDER, "Item.of('minecraft:barrier', 1) /* TODO: replace output */");
    }

    private static String formatIngredient(ItemStack stack) {
        String itemId = Objects.requireNonNull(stack.m_41720_()
                .m_204114_()
                .m_205785_()
        ).m_135782_().toString();

        // Singularities are told apart only by their Id tag, so they become a forge:nbt ingredient
        // carrying that one tag instead of the full NBT.
        if (itemId.equals("extendedcrafting:singularity")
                && stack.m_41782_()
                && stack.m_41783_() != null
                && stack.m_41783_().m_128441_("Id")) {
            String id = stack.m_41783_().m_128461_("Id");
            return "{ type: 'forge:nbt', item: 'extendedcrafting:singularity', nbt: { Id: '" + escapeJs(id) + "' } }";
        }

        // Backslashes are doubled before single quotes are escaped. In the other order the
        // backslash added for a quote would be doubled too: {a:'x'} must become {a:\'x\'}.
        if (stack.m_41782_()) {
            String nbt = stack.m_41783_().toString()
                    .replace("\\", "\\\\")
                    .replace("'", "\\'");
            return "Item.of('" + itemId + "', '" + nbt + "')";
        }

        // A plain stack of 1 gives a bare quoted id, while a count of 4 gives Item.of('id', 4).
        if (stack.m_41613_() > 1) {
            return "Item.of('" + itemId + "', " + stack.m_41613_() + ")";
        }

        return "'" + itemId + "'";
    }

    /**
     * An empty stack falls back to the same barrier text as applyBarrierFallback.
     */
    private static String formatResult(ItemStack stack) {
        if (stack.m_41619_()) {
            return "Item.of('minecraft:barrier', 1) /* TODO: replace output */";
        }

        String itemId = Objects.requireNonNull(stack.m_41720_()
                .m_204114_()
                .m_205785_()
        ).m_135782_().toString();

        if (stack.m_41782_()) {
            String nbt = stack.m_41783_().toString()
                    .replace("\\", "\\\\")
                    .replace("'", "\\'");
            return "Item.of('" + itemId + "', '" + nbt + "')";
        }

        // Unlike ingredients, results always carry an explicit count, so a single item still gives
        // Item.of('id', 1).
        return "Item.of('" + itemId + "', " + stack.m_41613_() + ")";
    }

    private static String escapeJs(String s) {
        return s.replace("\\", "\\\\")
                .replace("\"", "\\\"");
    }

    /**
     * manaCost is printed as passed in, and scan passes 0.
     */
    private static void debugInputs(List<ItemStack> inputs, int manaCost) {
        debug("inputs=" + inputs.size() + ", mana=" + manaCost);

        for (int i = 0; i < inputs.size(); i++) {
            ItemStack s = inputs.get(i);

            String id = Objects.requireNonNull(
                    s.m_41720_()
                            .m_204114_()
                            .m_205785_()
            ).m_135782_().toString();

            debug(i + ": " + id + " x" + s.m_41613_());
        }
    }

    private static void debug(String text) {
        Minecraft mc = Minecraft.m_91087_();

        if (mc.f_91074_ != null) {
            mc.f_91074_.m_213846_(Component.m_237113_("[BotaniaRM] " + text));
        }

        System.out.println("[BotaniaRM] " + text);
    }

}

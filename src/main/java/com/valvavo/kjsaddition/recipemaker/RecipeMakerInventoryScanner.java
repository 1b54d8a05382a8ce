/*
 * Turns the item grid of a square crafting table's inventory into recipe script text for a shaped
 * or shapeless table recipe. scan reads the first size×size slots row by row and prints the grid
 * to chat. build trims empty outer rows and columns and picks a tier from the trimmed size. It
 * then emits the script with RESULT_PLACEHOLDER where the output goes. Each ingredient becomes a
 * singularity NBT object, a preferred tag, or a plain item id. applyResult or applyBarrierFallback
 * later swaps the placeholder for the real output text.
 */
package com.valvavo.kjsaddition.recipemaker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public final class RecipeMakerInventoryScanner {
    /**
     * Every occurrence of this token is replaced by String.replace in applyResult and
     * applyBarrierFallback, so it must not appear in any ingredient text.
     */
    public static final String RESULT_PLACEHOLDER = "__RESULT__";
    private RecipeMakerInventoryScanner() {}

    @Nullable
    public static String scan(IItemHandler inventory, int size, boolean autoTable, RecipeMakerMode mode, boolean useTags) {
        int gridSlots = size * size;
        int requiredSlots = autoTable ? gridSlots + 1 : gridSlots;

        if (inventory.getSlots() < requiredSlots) {
            return null;
        }

        ItemStack[][] grid = new ItemStack[size][size];

        for (int i = 0; i < gridSlots; i++) {
            // Slots map row-major: slot i goes to row i / size, column i % size; with size 3, slot
            // 5 lands at row 1, column 2.
            grid[i / size][i % size] = inventory.getStackInSlot(i).m_41777_();
        }

        // Runs before trimming, so chat shows the full grid even when build later returns null.
        debugGrid(grid, size);

        return build(grid, size, mode, useTags);
    }

    @Nullable
    private static String build(ItemStack[][] sourceGrid, int originalSize, RecipeMakerMode mode, boolean useTags) {
        TrimmedGrid trimmed = trim(sourceGrid);
        if (trimmed.width <= 0 || trimmed.height <= 0) {
            return null;
        }

        // The tier follows the larger side of the trimmed box: a 2×4 shape on a 5×5 table gives
        // needed 4 and tier 2.
        int needed = Math.max(trimmed.width, trimmed.height);
        int tier = tierByGridSize(needed, originalSize);
        if (tier < 1) {
            return null;
        }

        return mode == RecipeMakerMode.SHAPELESS
                ? buildShapeless(trimmed, tier, useTags)
                : buildShaped(trimmed, tier, useTags);
    }

    /**
     * Cells are visited row by row, and each distinct ingredient string gets the next symbol in
     * first-seen order. Equal strings share one key, so with tags on, two items resolved to the
     * same tag share a symbol.
     */
    private static String buildShaped(TrimmedGrid trimmed, int tier, boolean useTags) {
        Map<String, Character> keys = new LinkedHashMap<>();
        List<String> pattern = new ArrayList<>();

        for (int y = 0; y < trimmed.height; y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < trimmed.width; x++) {
                ItemStack stack = trimmed.grid[y][x];
                if (stack.m_41619_()) {
                    row.append(' ');
                } else {
                    String ingredient = toIngredient(stack, useTags);
                    // keys.size() is read before insertion, so the first new ingredient gets
                    // RecipeMakerSymbols.get(0), the next get(1), and a repeated one keeps its
                    // first symbol.
                    keys.putIfAbsent(ingredient, RecipeMakerSymbols.get(keys.size()));
                    row.append(keys.get(ingredient));
                }
            }
            pattern.add(row.toString());
        }

        StringBuilder out = new StringBuilder();
        out.append("  event.recipes.extendedcrafting.shaped_table(\n");
        out.append("    ").append(RESULT_PLACEHOLDER).append(",\n");
        out.append("    [\n");

        for (int i = 0; i < pattern.size(); i++) {
            // Rows are written inside double quotes, hence escapeJs; spaces keep empty cells
            // inside the trimmed box in place.
            out.append("      \"").append(escapeJs(pattern.get(i))).append("\"");
            if (i < pattern.size() - 1) out.append(",");
            out.append("\n");
        }

        out.append("    ],\n");
        out.append("    {\n");

        int i = 0;
        for (Map.Entry<String, Character> e : keys.entrySet()) {
            // LinkedHashMap gives entries in insertion order, matching symbol order; the key text
            // is already quoted by toIngredient.
            out.append("      ").append(e.getValue()).append(": ").append(e.getKey());
            if (i < keys.size() - 1) out.append(",");
            out.append("\n");
            i++;
        }

        out.append("    }\n");
        out.append("  ).tier(").append(tier).append(");\n");
        return out.toString();
    }

    @Nullable
    private static String buildShapeless(TrimmedGrid trimmed, int tier, boolean useTags) {
        List<String> ingredients = new ArrayList<>();
        for (int y = 0; y < trimmed.height; y++) {
            for (int x = 0; x < trimmed.width; x++) {
                ItemStack stack = trimmed.grid[y][x];
                if (!stack.m_41619_()) ingredients.add(toIngredient(stack, useTags));
            }
        }

        if (ingredients.isEmpty()) return null;

        StringBuilder out = new StringBuilder();
        out.append("  event.recipes.extendedcrafting.shapeless_table(\n");
        out.append("    ").append(RESULT_PLACEHOLDER).append(",\n");
        out.append("    [\n");

        for (int i = 0; i < ingredients.size(); i++) {
            out.append("      ").append(ingredients.get(i));
            if (i < ingredients.size() - 1) out.append(",");
            out.append("\n");
        }

        out.append("    ]\n");
        out.append("  ).tier(").append(tier).append(");\n");
        return out.toString();
    }

    public static String applyResult(String recipeTemplate, ItemStack resultStack) {
        return recipeTemplate.replace(RESULT_PLACEHOLDER, formatResult(resultStack));
    }

    public static String applyBarrierFallback(String recipeTemplate) {
        return recipeTemplate.replace(RESULT_PLACEHOLDER, "'minecraft:barrier' /* TODO: replace output */");
    }

    /**
     * The count branch returns before the NBT branch, so a stack with both yields Item.of(id,
     * count) without its tag. An empty stack gets the barrier literal also used by
     * applyBarrierFallback.
     */
    private static String formatResult(ItemStack stack) {
        if (stack.m_41619_()) return "'minecraft:barrier' /* TODO: replace output */";

        String itemId = Objects.requireNonNull(stack.m_41720_().m_204114_().m_205785_()).m_135782_().toString();

        if (stack.m_41613_() > 1) return "Item.of('" + itemId + "', " + stack.m_41613_() + ")";

        if (stack.m_41782_()) {
            // Backslashes are doubled before quotes are escaped; the reverse order would double
            // the backslashes just added.
            String nbt = stack.m_41783_().toString().replace("\\", "\\\\").replace("'", "\\'");
            return "Item.of('" + itemId + "', '" + nbt + "')";
        }

        return "'" + itemId + "'";
    }

    /**
     * Precedence is a singularity with a usable Id, then a preferred tag when useTags is set, then
     * the quoted item id.
     */
    private static String toIngredient(ItemStack stack, boolean useTags) {
        String itemId = Objects.requireNonNull(stack.m_41720_().m_204114_().m_205785_()).m_135782_().toString();

        // A singularity without a non-blank Id falls through to the tag and plain-id paths.
        if (itemId.equals("extendedcrafting:singularity")) {
            String singularityNbt = singularityIngredient(stack);
            if (singularityNbt != null) return singularityNbt;
        }

        if (useTags) {
            String tag = findPreferredTag(stack);
            if (tag != null) return "'#" + tag + "'";
        }

        /**
         * Only singularities should produce item NBT.
         * Other complex items are usually safer handled by TAGS mode.
         */
        return "'" + itemId + "'";
    }

    @Nullable
    private static String singularityIngredient(ItemStack stack) {
        // Needs an NBT tag that has an Id key with a non-blank string value; otherwise
        // toIngredient falls back.
        if (!stack.m_41782_() || stack.m_41783_() == null) return null;
        if (!stack.m_41783_().m_128441_("Id")) return null;

        String id = stack.m_41783_().m_128461_("Id");
        if (id == null || id.isBlank()) return null;

        return "{ type: 'forge:nbt', item: 'extendedcrafting:singularity', nbt: { Id: '" + escapeJs(id) + "' } }";
    }

    @Nullable
    private static String findPreferredTag(ItemStack stack) {
        Holder.Reference<Item> holder = stack.m_41720_().m_204114_();

        // Keeps the item's tags outside the minecraft namespace that isBadGenericTag does not
        // reject.
        List<String> tags = holder.m_203616_()
                .map(TagKey::f_203868_)
                .map(ResourceLocation::toString)
                .filter(s -> !s.startsWith("minecraft:"))
                .filter(s -> !isBadGenericTag(s))
                .sorted(Comparator
                        .comparing((String s) -> !s.startsWith("forge:"))
                        .thenComparing(s -> !s.startsWith("c:"))
                        .thenComparing(String::length)
                        .thenComparing(s -> s))
                .toList();

        // A null result makes toIngredient fall back to the plain item id.
        return tags.isEmpty() ? null : tags.get(0);
    }

    /**
     * The exact names cover the forge and c namespaces only, while the suffix and "/all" checks
     * apply to any namespace, such as "mymod:items".
     */
    private static boolean isBadGenericTag(String s) {
        /**
         * Avoid broad tags like c:ingots, forge:ingots, #c:items style.
         *
         * Valid:
         *   #forge:ingots/iron
         *   #computercraft:wrench
         *
         * Invalid:
         *   #forge:ingots
         *   #c:gems
         */
        return s.equals("forge:ingots")
                || s.equals("forge:gems")
                || s.equals("forge:dusts")
                || s.equals("forge:nuggets")
                || s.equals("forge:ores")
                || s.equals("forge:storage_blocks")
                || s.equals("c:ingots")
                || s.equals("c:gems")
                || s.equals("c:dusts")
                || s.equals("c:nuggets")
                || s.equals("c:ores")
                || s.equals("c:storage_blocks")
                || s.endsWith(":items")
                || s.endsWith(":item")
                || s.contains("/all");
    }

    /**
     * Picks the smallest tier whose side fits the shape and is no larger than the table; sides 3,
     * 5, 7, 9, 11 map to tiers 1–5. Needed 4 on a 3×3 table fails every check and returns -1,
     * which makes build return null.
     */
    private static int tierByGridSize(int needed, int originalSize) {
        if (needed <= 3 && originalSize >= 3) return 1;
        if (needed <= 5 && originalSize >= 5) return 2;
        if (needed <= 7 && originalSize >= 7) return 3;
        if (needed <= 9 && originalSize >= 9) return 4;
        if (needed <= 11 && originalSize >= 11) return 5;
        return -1;
    }

    private static TrimmedGrid trim(ItemStack[][] grid) {
        int rows = grid.length;
        // Reads grid[0], so the grid must have at least one row.
        int cols = grid[0].length;

        int top = 0, bottom = rows - 1, left = 0, right = cols - 1;

        while (top <= bottom && isRowEmpty(grid, top)) top++;
        while (bottom >= top && isRowEmpty(grid, bottom)) bottom--;
        while (left <= right && isColEmpty(grid, left)) left++;
        while (right >= left && isColEmpty(grid, right)) right--;

        if (top > bottom || left > right) {
            // An all-empty grid yields zero width and height, which build treats as no recipe.
            return new TrimmedGrid(new ItemStack[0][0], 0, 0);
        }

        int height = bottom - top + 1;
        int width = right - left + 1;

        ItemStack[][] out = new ItemStack[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Copies array references only; the trimmed grid shares its ItemStack objects with
                // the source grid.
                out[y][x] = grid[top + y][left + x];
            }
        }

        return new TrimmedGrid(out, width, height);
    }

    private static boolean isRowEmpty(ItemStack[][] grid, int row) {
        for (ItemStack s : grid[row]) {
            if (!s.m_41619_()) return false;
        }
        return true;
    }

    private static boolean isColEmpty(ItemStack[][] grid, int col) {
        for (ItemStack[] row : grid) {
            if (!row[col].m_41619_()) return false;
        }
        return true;
    }

    private static String escapeJs(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Does nothing without a local player; '#' marks cells where m_41619_ is false and '.' marks
     * the rest.
     */
    private static void debugGrid(ItemStack[][] grid, int size) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        mc.f_91074_.m_213846_(Component.m_237113_("[RecipeMaker] size=" + size));

        for (int y = 0; y < size; y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < size; x++) {
                row.append(grid[y][x].m_41619_() ? "." : "#");
            }
            mc.f_91074_.m_213846_(Component.m_237113_("[Grid] " + row));
        }
    }

    private record TrimmedGrid(ItemStack[][] grid, int width, int height) {}
}

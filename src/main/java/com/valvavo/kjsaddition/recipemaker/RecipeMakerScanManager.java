/*
 * Holds shared static state for a two-phase recipe capture. start opens a 10-second scan window.
 * beginResultPick stores the generated recipe and its target, closes the scan window, and opens a
 * separate 10-second window for picking the result. Deadlines are wall-clock milliseconds compared
 * with System.currentTimeMillis(). Mode and tag settings survive across scans.
 */
package com.valvavo.kjsaddition.recipemaker;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class RecipeMakerScanManager {
    /**
     * Scan deadline in epoch milliseconds; 0 keeps isActive false.
     */
    private static long expire = 0L;
    private static RecipeMakerMode mode = RecipeMakerMode.SHAPED;
    private static boolean useTags = false;

    @Nullable
    private static PendingRecipe pendingRecipe = null;
    private static long resultExpire = 0L;

    private RecipeMakerScanManager() {}

    /**
     * Discards any pending recipe, so a new scan abandons an unfinished result pick.
     */
    public static void start() {
        expire = System.currentTimeMillis() + 10_000L;
        pendingRecipe = null;
        resultExpire = 0L;
    }

    public static boolean isActive() {
        return System.currentTimeMillis() < expire;
    }

    /**
     * Closes the scan window without touching a pending result pick.
     */
    public static void consume() {
        expire = 0L;
    }

    public static RecipeMakerMode getMode() {
        return mode;
    }

    public static void setMode(RecipeMakerMode newMode) {
        mode = newMode;
    }

    public static boolean useTags() {
        return useTags;
    }

    public static void setUseTags(boolean value) {
        useTags = value;
    }

    /**
     * Calls consume so the same scan window cannot start a second capture while the result is
     * awaited.
     */
    public static void beginResultPick(String recipeWithoutOutput, RecipeTarget target, ItemStack markerStack) {
        pendingRecipe = new PendingRecipe(recipeWithoutOutput, target, markerStack.m_41777_());
        resultExpire = System.currentTimeMillis() + 10_000L;
        consume();
    }

    /**
     * This check and isResultExpired split the pending state at resultExpire, so at most one of
     * them is true at a time.
     */
    public static boolean isWaitingForResult() {
        return pendingRecipe != null && System.currentTimeMillis() < resultExpire;
    }

    public static boolean isResultExpired() {
        return pendingRecipe != null && System.currentTimeMillis() >= resultExpire;
    }

    @Nullable
    public static PendingRecipe getPendingRecipe() {
        return pendingRecipe;
    }

    public static void clearPendingRecipe() {
        pendingRecipe = null;
        resultExpire = 0L;
    }

    /**
     * Remaining times are clamped at 0, so expired windows show 0 rather than negative values.
     */
    public static String status() {
        long left = Math.max(0L, expire - System.currentTimeMillis());
        long resultLeft = Math.max(0L, resultExpire - System.currentTimeMillis());
        return "scanActive=" + isActive()
                + ", mode=" + mode
                + ", tags=" + useTags
                + ", scanMsLeft=" + left
                + ", waitingResult=" + isWaitingForResult()
                + ", resultMsLeft=" + resultLeft;
    }

    public enum RecipeTarget {
        EXTENDED_CRAFTING,
        BOTANIA
    }

    public record PendingRecipe(String recipeWithoutOutput, RecipeTarget target, ItemStack markerStack) {}
}

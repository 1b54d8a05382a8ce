package com.valvavo.kjsaddition.recipemaker;

public final class RecipeMakerSymbols {
    private RecipeMakerSymbols() {}

    /**
     * Pattern key for the index-th distinct ingredient: A-Z, a-z, then further letters (À, Á, ...),
     * so every key of an 11x11 table stands unquoted in the generated JavaScript object.
     */
    public static char get(int index) {
        if (index < 26) return (char) ('A' + index);
        if (index < 52) return (char) ('a' + index - 26);

        int left = index - 52;
        char c = 'À';
        while (!Character.isLetter(c) || left-- > 0) c++;
        return c;
    }
}

/*
 * Two recipe modes, with next() cycling between them.
 */
package com.valvavo.kjsaddition.recipemaker;

public enum RecipeMakerMode {
    SHAPED,
    SHAPELESS;

    public RecipeMakerMode next() {
        return this == SHAPED ? SHAPELESS : SHAPED;
    }
}

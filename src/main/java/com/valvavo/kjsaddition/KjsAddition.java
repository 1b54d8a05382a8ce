/*
 * Marks this empty class as the Forge mod with id kjsaddition.
 */
package com.valvavo.kjsaddition;

import net.minecraftforge.fml.common.Mod;

@Mod("kjsaddition")
public final class KjsAddition {}

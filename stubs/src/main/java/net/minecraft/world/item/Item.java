// Stand-in for Minecraft's Item: its registry holder carries its id and tags.
package net.minecraft.world.item;

import java.util.Arrays;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Item {
    private final Holder.Reference<Item> holder;

    /**
     * Takes an id and tags directly, whereas Minecraft's Item takes Properties.
     */
    public Item(String id, String... tags) {
        holder = new Holder.Reference<>(new ResourceKey<>(new ResourceLocation(id)),
                Arrays.stream(tags).map(tag -> new TagKey<Item>(new ResourceLocation(tag))).toList());
    }

    public Holder.Reference<Item> m_204114_() {
        return holder;
    }
}

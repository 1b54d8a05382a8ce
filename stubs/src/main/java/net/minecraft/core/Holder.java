// Stand-in for Minecraft's Holder: a registry entry with its key and tags.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final List<TagKey<T>> tags;

        /**
         * Takes its tags up front, whereas Minecraft binds a reference's tags later.
         */
        public Reference(ResourceKey<T> key, List<TagKey<T>> tags) {
            this.key = key;
            this.tags = tags;
        }

        public ResourceKey<T> m_205785_() {
            return key;
        }

        public Stream<TagKey<T>> m_203616_() {
            return tags.stream();
        }
    }
}

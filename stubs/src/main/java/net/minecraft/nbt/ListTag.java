/*
 * Stand-in for Minecraft's ListTag, backed by a list.
 */
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> values = new ArrayList<>();

    public boolean add(Tag value) {
        return values.add(value);
    }

    public int size() {
        return values.size();
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        // A negative index throws here, while Minecraft's ListTag gives an empty tag for any index
        // out of range.
        return index < values.size() && values.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        values.forEach(value -> copy.values.add(value.copy()));
        return copy;
    }
}

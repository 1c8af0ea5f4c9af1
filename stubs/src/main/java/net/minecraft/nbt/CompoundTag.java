/*
 * Stand-in for Minecraft's CompoundTag, backed by a map. Each get...Or gives the default when the
 * key is missing or holds another type.
 */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void put(String key, Tag value) {
        values.put(key, value);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getStringOr(String key, String defaultValue) {
        return getOr(key, String.class, defaultValue);
    }

    public long getLongOr(String key, long defaultValue) {
        return getOr(key, Long.class, defaultValue);
    }

    public int getIntOr(String key, int defaultValue) {
        return getOr(key, Integer.class, defaultValue);
    }

    public float getFloatOr(String key, float defaultValue) {
        return getOr(key, Float.class, defaultValue);
    }

    public double getDoubleOr(String key, double defaultValue) {
        return getOr(key, Double.class, defaultValue);
    }

    public ListTag getListOrEmpty(String key) {
        return getOr(key, ListTag.class, new ListTag());
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getOr(key, CompoundTag.class, new CompoundTag());
    }

    private <T> T getOr(String key, Class<T> type, T defaultValue) {
        Object value = values.get(key);
        // Numbers are not converted between types. A value stored with putInt and read with
        // getLongOr gives the default, while the game's numeric tags convert it.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }
}

/*
 * Keeps a fixed number of preallocated snapshot objects and overwrites the oldest once all of them
 * are used. head indexes the oldest entry and size counts the valid ones, so chronological order
 * is always head, head+1, and onward modulo capacity. The slots are reused rather than
 * reallocated. For that reason recordSample and forEachChronological hand out live objects, while
 * exportChronologicalSnapshots returns detached copies.
 */
package com.cydedex.telemetry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TelemetryRingBuffer {

    public static final int DEFAULT_CAPACITY = 20;

    private final TelemetrySnapshot[] slots;

    private final int capacity;

    private int head = 0;

    private int size = 0;

    public TelemetryRingBuffer() {
        this(DEFAULT_CAPACITY);
    }

    /**
     * Fills every slot up front so that recording never allocates. A capacity of zero or less is
     * rejected.
     */
    public TelemetryRingBuffer(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("Ring buffer capacity must be greater than 0");
        }
        this.capacity = capacity;
        this.slots = new TelemetrySnapshot[capacity];
        
        for (int i = 0; i < capacity; i++) {
            slots[i] = new TelemetrySnapshot();
        }
    }

    public TelemetrySnapshot recordSample(
            long tick,
            long timestampMillis,
            float health,
            double xVelocity,
            double yVelocity,
            double zVelocity) {

        int writeIndex;

        // Fill free slots first, then overwrite the oldest entry
        if (size < capacity) {
            writeIndex = (head + size) % capacity;
            size++;
        } else {
            writeIndex = head;
            head = (head + 1) % capacity;
        }

        // The slot is updated in place and returned as a live object. A caller that holds onto it
        // will see it overwritten after capacity more samples.
        TelemetrySnapshot slot = slots[writeIndex];
        slot.set(tick, timestampMillis, health, xVelocity, yVelocity, zVelocity);
        return slot;
    }

    /**
     * For callers with only vertical speed, the horizontal speeds are recorded as zero.
     */
    public TelemetrySnapshot recordSample(long tick, long timestampMillis, float health, double yVelocity) {
        return recordSample(tick, timestampMillis, health, 0.0, yVelocity, 0.0);
    }

    /**
     * Passes live slots. An action that keeps them must copy them, because later samples reuse the
     * same objects.
     */
    public void forEachChronological(Consumer<TelemetrySnapshot> action) {
        for (int i = 0; i < size; i++) {
            int index = (head + i) % capacity;
            action.accept(slots[index]);
        }
    }

    /**
     * Copies are taken so that the exported list stays stable even after the buffer wraps.
     */
    public List<TelemetrySnapshot> exportChronologicalSnapshots() {
        List<TelemetrySnapshot> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            int index = (head + i) % capacity;
            list.add(slots[index].detachedCopy());
        }
        return list;
    }

    /**
     * Only the indexes are reset. The old snapshot objects stay in place and are reused by later
     * samples.
     */
    public void clear() {
        head = 0;
        size = 0;
    }

    public int size() {
        return size;
    }

    public int capacity() {
        return capacity;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean isFull() {
        return size == capacity;
    }
}

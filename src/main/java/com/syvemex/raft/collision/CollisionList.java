package com.syvemex.raft.collision;

import java.util.Arrays;

/**
 * A reusable list of axis-aligned boxes, stored flat as min X, Y, Z then max X, Y, Z. Setting
 * {@link #size} to 0 empties it and keeps the storage.
 */
public final class CollisionList {
    /** Doubles per box. */
    private static final int STRIDE = 6;

    /** The number of boxes held. */
    public int size;
    double[] boxes = new double[STRIDE * 16];

    void add(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        int at = size * STRIDE;
        if (at + STRIDE > boxes.length) {
            boxes = Arrays.copyOf(boxes, boxes.length * 2);
        }
        boxes[at] = minX;
        boxes[at + 1] = minY;
        boxes[at + 2] = minZ;
        boxes[at + 3] = maxX;
        boxes[at + 4] = maxY;
        boxes[at + 5] = maxZ;
        size++;
    }

    double minX(int i) {
        return boxes[i * STRIDE];
    }

    double minY(int i) {
        return boxes[i * STRIDE + 1];
    }

    double minZ(int i) {
        return boxes[i * STRIDE + 2];
    }

    double maxX(int i) {
        return boxes[i * STRIDE + 3];
    }

    double maxY(int i) {
        return boxes[i * STRIDE + 4];
    }

    double maxZ(int i) {
        return boxes[i * STRIDE + 5];
    }

    /** Appends each box it is handed to one list. */
    public static final class Populate {
        private final CollisionList list;

        public Populate(CollisionList list) {
            this.list = list;
        }

        public void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
            list.add(minX, minY, minZ, maxX, maxY, maxZ);
        }
    }
}

/*
 * Defines four shark species as enum constants, each bundling a Shape of body proportions with
 * health, damage, speed, a render scale and a flat UV table. The texture location is built from
 * the serialized name in the constructor. texU and texV read the UV table by Box ordinal, so the
 * Box order and every table must stay in step. byId turns any integer into a variant by wrapping
 * it onto the declared constants.
 */
package com.syvemex.mob;

import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;

/**
 * The shark bestiary: geometry, stats, texture and UV layout per species.
 *
 * <p>Each variant carries its own shape profile, so proportions are data rather than
 * separate model classes.
 */
public enum SharkVariant implements StringRepresentable {

    //                                      girth snoutL headL caudU caudL cLen dorsH dorsL pectL
    REEF("reef",
            Shape.slender(5.2f, 4.5f, 8.0f, 9.4f, 5.1f, 9.0f, 4.9f, 6.1f, 6.5f),
            20, 9, 1.15, 0.9f,
            new int[]{0, 0, 30, 0, 0, 19, 58, 0, 78, 19, 102, 19, 22, 19, 86, 0, 50, 19, 108, 0,
                     64, 19, 92, 19, 112, 19, 16, 32, 0, 32, 32, 32}),

    GREAT_WHITE("great_white",
            Shape.stocky(6.4f, 4.5f, 9.0f, 8.7f, 6.4f, 10.0f, 5.2f, 6.5f, 7.5f),
            32, 12, 1.05, 2.6f,
            new int[]{0, 0, 72, 0, 0, 22, 36, 0, 104, 22, 10, 36, 24, 22, 104, 0, 74, 22, 58, 22,
                     90, 22, 0, 36, 22, 36, 46, 36, 30, 36, 66, 36}),

    // Tiger: shorter snout and a large upper caudal lobe.
    TIGER("tiger",
            Shape.stocky(5.8f, 4.0f, 8.0f, 10.7f, 4.2f, 9.0f, 4.4f, 5.5f, 6.5f),
            26, 11, 1.1, 1.1f,
            new int[]{0, 0, 34, 0, 0, 21, 66, 0, 98, 21, 0, 35, 24, 21, 98, 0, 54, 21, 68, 21,
                     84, 21, 112, 21, 120, 0, 28, 35, 12, 35, 48, 35}),

    BULL("bull",
            Shape.stocky(6.6f, 3.5f, 8.0f, 8.5f, 4.2f, 8.0f, 4.6f, 5.8f, 5.5f),
            26, 11, 1.2, 1.0f,
            new int[]{0, 0, 36, 0, 104, 0, 70, 0, 94, 22, 0, 36, 20, 22, 0, 22, 52, 22, 66, 22,
                     80, 22, 110, 22, 120, 22, 10, 36, 32, 36, 44, 36});

    /** Box indices, in UV-pair order. */
    public enum Box {
        /**
         * Order here fixes each box's slot in every uv table: 16 boxes need 32 ints, and
         * reordering or inserting a box shifts every lookup.
         */
        BODY1, BODY2, PEDUNCLE, HEAD, SNOUT, SNOUT_TIP, JAW, CAUDAL, CAUDAL_TIP, CAUDAL_LOWER,
        DORSAL, DORSAL_TIP, DORSAL2, PELVIC, PECTORAL, PECTORAL_TIP
    }

    /** Texture dimensions: 128x64. */
    public static final int TEX_W = 128;
    public static final int TEX_H = 64;

    /**
     * Ids are declaration ordinals, so reordering the variants changes which species an id names.
     */
    public static final SharkVariant[] BY_ID = values();

    /**
     * Body proportions of a variant. {@code slender} and {@code stocky} differ only in
     * their width ratio.
     */
    public record Shape(float girth, float snoutLen, float headLen, float caudalUp, float caudalLo,
                        float caudalLen, float dorsalH, float dorsalLen, float pectLen,
                        float widthRatio) {

        /**
         * Parameters follow the column header above REEF; only the width ratio, 1.20 here against
         * 1.38 for stocky, is added.
         */
        static Shape slender(float g, float sn, float hl, float cu, float cl, float cll,
                             float dh, float dl, float pl) {
            return new Shape(g, sn, hl, cu, cl, cll, dh, dl, pl, 1.20f);
        }

        static Shape stocky(float g, float sn, float hl, float cu, float cl, float cll,
                            float dh, float dl, float pl) {
            return new Shape(g, sn, hl, cu, cl, cll, dh, dl, pl, 1.38f);
        }
    }

    private final String name;
    private final Shape shape;
    private final double health;
    private final double damage;
    private final double speed;
    private final float scale;
    private final int[] uv;
    private final Identifier texture;

    SharkVariant(String name, Shape shape, double health, double damage, double speed,
                 float scale, int[] uv) {
        this.name = name;
        this.shape = shape;
        this.health = health;
        this.damage = damage;
        this.speed = speed;
        this.scale = scale;
        this.uv = uv;
        // For GREAT_WHITE this gives oceania:textures/entity/shark/great_white.png.
        this.texture = Identifier.fromNamespaceAndPath("oceania",
                "textures/entity/shark/" + name + ".png");
    }

    public int texU(Box box) {
        // For HEAD, ordinal 3 reads uv[6] and uv[7]; for REEF that is (58, 0).
        return uv[box.ordinal() * 2];
    }

    public int texV(Box box) {
        return uv[box.ordinal() * 2 + 1];
    }

    /** Wraps out-of-range ids onto a valid variant. */
    public static SharkVariant byId(int id) {
        // floorMod keeps negatives in range: with four variants, byId(-1) gives index 3 (BULL) and
        // byId(5) gives 1 (GREAT_WHITE).
        return BY_ID[Math.floorMod(id, BY_ID.length)];
    }

    public Shape shape() {
        return shape;
    }

    public double health() {
        return health;
    }

    public double damage() {
        return damage;
    }

    public double speed() {
        return speed;
    }

    public float scale() {
        return scale;
    }

    public Identifier texture() {
        return texture;
    }

    @Override
    public String getSerializedName() {
        // The same lowercase name also builds the texture path.
        return name;
    }
}

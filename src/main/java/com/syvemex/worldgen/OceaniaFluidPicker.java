package com.syvemex.worldgen;

import com.syvemex.worldgen.field.FieldFunction;
import com.syvemex.worldgen.field.OceanFields;

import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * The global fluid picker of an Oceania world, read from the column values of {@link OceanFields}:
 * one shared sea status above the ocean floor, lava in summit craters and in the deep lava sea
 * (which rises to {@link OceanFields#LAVA_CHAMBER_TOP} under landform cores), dry air in the caves
 * the fields mark, and the vanilla picker everywhere else.
 */
public final class OceaniaFluidPicker implements Aquifer.FluidPicker {

    /**
     * A dry world: the sea above the floor is air. Set with {@code -Doceania.dry=true}; not final,
     * so every call reads the current value.
     */
    public static boolean DRY = Boolean.getBoolean("oceania.dry");

    private final Aquifer.FluidPicker vanilla;
    private final OceanFields fields;
    /**
     * The sea is told apart by identity, so these two instances are the only sea statuses.
     */
    private final Aquifer.FluidStatus sea;
    private final Aquifer.FluidStatus drySea;
    private final BlockState lava = Blocks.LAVA.defaultBlockState();
    private final Aquifer.FluidStatus lavaSea =
            new Aquifer.FluidStatus(Mth.ceil(OceanFields.LAVA_SEA_CEILING), lava);
    private final Aquifer.FluidStatus lavaChamber =
            new Aquifer.FluidStatus(Mth.ceil(OceanFields.LAVA_CHAMBER_TOP), lava);
    private final Aquifer.FluidStatus dryCave =
            new Aquifer.FluidStatus(DimensionType.WAY_BELOW_MIN_Y, Blocks.AIR.defaultBlockState());

    private OceaniaFluidPicker(Aquifer.FluidPicker vanilla, OceanFields fields, int seaLevel, BlockState seaFluid) {
        this.vanilla = vanilla;
        this.fields = fields;
        this.sea = new Aquifer.FluidStatus(seaLevel, seaFluid);
        this.drySea = new Aquifer.FluidStatus(seaLevel, Blocks.AIR.defaultBlockState());
    }

    /** A picker over the fields of the world that {@code randomState} belongs to. */
    public static OceaniaFluidPicker create(Aquifer.FluidPicker vanilla, NoiseGeneratorSettings settings,
                                            RandomState randomState) {
        return new OceaniaFluidPicker(vanilla, FieldFunction.fields(randomState), settings.seaLevel(),
                settings.defaultFluid());
    }

    @Override
    public Aquifer.FluidStatus computeFluid(int x, int y, int z) {
        // Slots: floor, crater lava surface (NaN outside craters), cave air depth, core as 1 or 0.
        // The array is reused by this thread's next call, so the values are taken out first.
        double[] column = fields.columnValues(x, z);
        double floor = column[0];
        double crater = column[1];
        double caveAir = column[2];
        boolean core = column[3] > 0.0;
        if (y >= floor) {
            // A crater lake stands in the sea's place up to its surface; NaN compares false.
            if (y < crater) return new Aquifer.FluidStatus(Mth.ceil(crater), lava);
            return DRY ? drySea : sea;
        }
        // The shared lava sea, and under a core the chamber that rises from it.
        if (y >= OceanFields.LAVA_SEA_CEILING - OceanFields.LAVA_SEA_DEPTH
                && y < (core ? OceanFields.LAVA_CHAMBER_TOP : OceanFields.LAVA_SEA_CEILING)) {
            return core ? lavaChamber : lavaSea;
        }
        // Cave air stays at least caveAir below the floor; the default 4096 never reaches a block.
        if (y < floor - caveAir) return dryCave;
        return vanilla.computeFluid(x, y, z);
    }

    /** Whether {@code status} is this picker's sea, wet or dry. */
    public boolean isSea(Aquifer.FluidStatus status) {
        return status == sea || status == drySea;
    }

    public double floorAt(int x, int z) {
        return fields.floorAt(x, z);
    }

    public OceanFields oceania$fields() {
        return fields;
    }
}

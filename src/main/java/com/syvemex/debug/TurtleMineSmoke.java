package com.syvemex.debug;

import com.syvemex.Oceania;
import com.syvemex.item.TurtleArmor;
import com.syvemex.registry.OceaniaItems;

import java.util.Locale;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Checks the mining part of the turtle set effect that {@link TurtleArmor#init()} installs: the
 * submerged mining speed of a fake player in the overworld, bare, in the full set over several
 * level ticks, with the shell taken off and put back on. One end of a level tick runs the
 * installed listener between steps. Logs a PASS or FAIL line per check, then halts the server.
 * <p>
 * Off by default; enabled with the system property {@code oceania.smoke=turtlemine}.
 */
public final class TurtleMineSmoke {
    /**
     * Only the exact value turtlemine turns this on.
     */
    private static final boolean ENABLED = "turtlemine".equals(System.getProperty("oceania.smoke", ""));
    /** The vanilla base of the submerged mining speed, a fifth of the speed on land. */
    private static final double BARE = 0.2;
    /** With the set: the speed on land, as Aqua Affinity gives. */
    private static final double FULL = 1.0;

    private static int checks;
    private static int failures;

    private TurtleMineSmoke() {}

    public static void init() {
        if (!ENABLED) return;
        // Runs once the server has started. halt sits in finally so the server stops even when the
        // run throws.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            try {
                run(server.overworld());
            } catch (Exception e) {
                Oceania.LOGGER.error("[turtlemine] failed", e);
            } finally {
                server.halt(false);
            }
        });
    }

    private static void run(ServerLevel level) {
        TurtleSmoke.Wearer wearer = new TurtleSmoke.Wearer(level);
        BlockPos at = level.getRespawnData().pos();
        wearer.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level.addFreshEntity(wearer);
        try {
            TurtleSmoke.endLevelTick(level);
            checkMining(wearer, BARE, "bare");

            wearer.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.TURTLE_HELMET));
            wearer.setItemSlot(EquipmentSlot.CHEST, new ItemStack(OceaniaItems.TURTLE_CHESTPLATE));
            wearer.setItemSlot(EquipmentSlot.LEGS, new ItemStack(OceaniaItems.TURTLE_LEGGINGS));
            wearer.setItemSlot(EquipmentSlot.FEET, new ItemStack(OceaniaItems.TURTLE_BOOTS));
            TurtleSmoke.endLevelTick(level);
            checkMining(wearer, FULL, "full set, one tick");
            // The modifier is added once; more ticks in the set must not stack it.
            for (int i = 0; i < 3; i++) TurtleSmoke.endLevelTick(level);
            checkMining(wearer, FULL, "full set, four ticks");

            wearer.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
            TurtleSmoke.endLevelTick(level);
            checkMining(wearer, BARE, "shell taken off");

            wearer.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.TURTLE_HELMET));
            TurtleSmoke.endLevelTick(level);
            checkMining(wearer, FULL, "shell put back on");
        } finally {
            wearer.discard();
        }
        Oceania.LOGGER.info("[turtlemine] done: {} checks, {} failed", checks, failures);
    }

    private static void checkMining(ServerPlayer player, double expected, String when) {
        double mining = player.getAttributeValue(Attributes.SUBMERGED_MINING_SPEED);
        checks++;
        String line = String.format(Locale.ROOT, "%s: submerged mining speed %.3f, expected %.1f", when, mining, expected);
        if (Math.abs(mining - expected) < 1e-9) {
            Oceania.LOGGER.info("[turtlemine] PASS {}", line);
        } else {
            failures++;
            Oceania.LOGGER.error("[turtlemine] FAIL {}", line);
        }
    }
}

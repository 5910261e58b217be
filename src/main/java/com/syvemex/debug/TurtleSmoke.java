package com.syvemex.debug;

import com.mojang.authlib.GameProfile;
import com.syvemex.Oceania;
import com.syvemex.item.TurtleArmor;
import com.syvemex.registry.OceaniaItems;

import io.netty.channel.ChannelFutureListener;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Checks the turtle set effect that {@link TurtleArmor#init()} installs: a fake player in the
 * overworld wears the turtle shell and the three pieces, then the set with each piece left out in
 * turn, and one end of a level tick runs the installed listener each time. Logs a PASS or FAIL
 * line per check, then halts the server.
 * <p>
 * Off by default; enabled with the system property {@code oceania.smoke=turtle}.
 */
public final class TurtleSmoke {
    /**
     * Only the exact value turtle turns this on.
     */
    private static final boolean ENABLED = "turtle".equals(System.getProperty("oceania.smoke", ""));
    private static final EquipmentSlot[] SLOTS = {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    private static int checks;
    private static int failures;

    private TurtleSmoke() {}

    public static void init() {
        if (!ENABLED) return;
        // Runs once the server has started. halt sits in finally so the server stops even when the
        // run throws.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            try {
                run(server.overworld());
            } catch (Exception e) {
                Oceania.LOGGER.error("[turtle] failed", e);
            } finally {
                server.halt(false);
            }
        });
    }

    private static void run(ServerLevel level) {
        // Read here rather than in a field, after OceaniaItems has registered them.
        Item[] set = {
            Items.TURTLE_HELMET, OceaniaItems.TURTLE_CHESTPLATE, OceaniaItems.TURTLE_LEGGINGS, OceaniaItems.TURTLE_BOOTS
        };
        check(TurtleArmor.isTurtlePiece(new ItemStack(set[1]))
                        && TurtleArmor.isTurtlePiece(new ItemStack(set[2]))
                        && TurtleArmor.isTurtlePiece(new ItemStack(set[3])),
                "the chestplate, leggings and boots are turtle pieces");
        check(!TurtleArmor.isTurtlePiece(new ItemStack(Items.TURTLE_HELMET)) && !TurtleArmor.isTurtlePiece(ItemStack.EMPTY),
                "the turtle shell and an empty stack are not");

        Wearer wearer = new Wearer(level);
        BlockPos at = level.getRespawnData().pos();
        wearer.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level.addFreshEntity(wearer);
        try {
            wear(wearer, set, -1);
            endLevelTick(level);
            MobEffectInstance breathing = wearer.getEffect(MobEffects.WATER_BREATHING);
            check(breathing != null && breathing.getDuration() == 200 && breathing.getAmplifier() == 0,
                    "full set: Water Breathing for 200 ticks: " + describe(breathing));
            double mining = wearer.getAttributeValue(Attributes.SUBMERGED_MINING_SPEED);
            check(Math.abs(mining - 1.0) < 1e-9, String.format(Locale.ROOT,
                    "full set: submerged mining speed 1.0: %.3f", mining));

            // The effect given before is taken away by hand, so each missing piece starts bare.
            for (int left = 0; left < SLOTS.length; left++) {
                wearer.removeEffect(MobEffects.WATER_BREATHING);
                wear(wearer, set, left);
                endLevelTick(level);
                breathing = wearer.getEffect(MobEffects.WATER_BREATHING);
                mining = wearer.getAttributeValue(Attributes.SUBMERGED_MINING_SPEED);
                check(breathing == null && Math.abs(mining - 0.2) < 1e-9, String.format(Locale.ROOT,
                        "without the %s: no Water Breathing (%s), submerged mining speed 0.2: %.3f",
                        set[left], describe(breathing), mining));
            }
        } finally {
            wearer.discard();
        }
        Oceania.LOGGER.info("[turtle] done: {} checks, {} failed", checks, failures);
    }

    /** Puts the set on the player, with the piece at index left out (none when -1). */
    private static void wear(ServerPlayer player, Item[] set, int left) {
        for (int i = 0; i < SLOTS.length; i++) {
            player.setItemSlot(SLOTS[i], i == left ? ItemStack.EMPTY : new ItemStack(set[i]));
        }
    }

    /**
     * One end of a level tick as the server fires it, so every listener of the event runs once,
     * TurtleArmor's among them.
     */
    static void endLevelTick(ServerLevel level) {
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
    }

    private static String describe(MobEffectInstance effect) {
        return effect == null ? "none" : effect.getDuration() + " ticks, amplifier " + effect.getAmplifier();
    }

    private static void check(boolean ok, String what) {
        checks++;
        if (ok) {
            Oceania.LOGGER.info("[turtle] PASS {}", what);
        } else {
            failures++;
            Oceania.LOGGER.error("[turtle] FAIL {}", what);
        }
    }

    /**
     * A fake player whose connection drops every packet sent to it; TurtleMineSmoke uses it too.
     */
    static final class Wearer extends ServerPlayer {
        Wearer(ServerLevel level) {
            super(level.getServer(), level,
                    new GameProfile(UUID.nameUUIDFromBytes("oceania-turtle".getBytes(StandardCharsets.UTF_8)), "oceania_turtle"),
                    ClientInformation.createDefault());
            this.connection = new ServerGamePacketListenerImpl(level.getServer(),
                    new Connection(PacketFlow.CLIENTBOUND), this, CommonListenerCookie.createInitial(getGameProfile(), false)) {
                @Override
                public void send(Packet<?> packet, ChannelFutureListener listener) {
                }
            };
        }
    }
}

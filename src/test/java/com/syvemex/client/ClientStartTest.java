/*
 * Checks the mod's client side in the shared fixture client from ClientStandIn.client(): a
 * renderer for each oceania entity type, mobs posed on the frame after a summon, the lines the
 * tooltip callback adds to turtle armour, config screen toggles saved to config/oceania.json, and
 * steps appended to the smoke command file. All tests share one client, world and player. Tests
 * that open a screen or summon mobs undo that in a finally block, so later tests start without
 * them.
 */
package com.syvemex.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.google.gson.JsonParser;
import com.syvemex.StandIn;
import com.syvemex.client.config.OceaniaConfigScreen;
import com.syvemex.config.OceaniaConfig;
import com.syvemex.registry.OceaniaItems;
import com.terraformersmc.modmenu.ModMenu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

/** Models and poses, the tooltip, the config screen and ClientSmoke's tour. */
class ClientStartTest {
    /**
     * Reads the saved file instead of OceaniaConfig.get(), so a passing assertion shows the toggle
     * was written to disk and not only changed in memory.
     */
    private static boolean spawnSharksOnDisk() throws Exception {
        Path file = StandIn.DIR.resolve("config/oceania.json");
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("spawnSharks").getAsBoolean();
    }

    @Test
    void everyEntityTypeGetsARendererBakedFromItsModelLayers() {
        // Called only for its side effects: entrypoints, registries and the world must exist
        // before renderers are created.
        ClientStandIn.client();
        // createBodyLayer runs for every registered layer; each renderer's constructor bakes its
        // layers and looks its parts up by name.
        var renderers = EntityRenderers.createEntityRenderers(
                new EntityRendererProvider.Context(LayerDefinitions.createRoots()));
        // The comparison at the end is set equality, so it fails both when an oceania type has no
        // renderer and when the map holds a type outside this set.
        Set<EntityType<?>> ours = BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .filter(id -> id.getNamespace().equals("oceania"))
                .map(BuiltInRegistries.ENTITY_TYPE::getValue).collect(Collectors.toSet());
        assertEquals(ours, renderers.keySet());
    }

    @Test
    void theFrameAfterATickPosesEveryMobBesideThePlayer() {
        Minecraft mc = ClientStandIn.client();
        // Snapshot of what is already loaded, such as the player and the starter raft, so that
        // only the new summons count as added.
        Set<Entity> before = new HashSet<>();
        mc.level.entitiesForRendering().forEach(before::add);
        // MISC types are never summoned here, so this test does not check them.
        Set<EntityType<?>> types = BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .filter(id -> id.getNamespace().equals("oceania"))
                .map(BuiltInRegistries.ENTITY_TYPE::getValue)
                .filter(type -> type.getCategory() != MobCategory.MISC).collect(Collectors.toSet());
        // Each summon lands 3 blocks along +z from the player.
        types.forEach(type -> Main.input(mc, "/summon " + BuiltInRegistries.ENTITY_TYPE.getKey(type) + " ~ ~ ~3"));
        List<Entity> added = new ArrayList<>();
        try {
            // The server summons them on its tick; the frame after it extracts each one's render
            // state, reads its light and has its model's setupAnim pose the parts.
            assertDoesNotThrow(() -> ClientStandIn.tick(2));
            mc.level.entitiesForRendering().forEach(entity -> {
                if (!before.contains(entity)) added.add(entity);
            });
            // Other entities that appear during the same ticks are filtered out, so only a missing
            // mob type fails the assertion.
            assertEquals(types, added.stream().map(Entity::getType).filter(types::contains)
                    .collect(Collectors.toSet()));
        } finally {
            // Discarding the summons and ticking once keeps them out of entity scans in later
            // tests.
            added.forEach(Entity::discard);
            ClientStandIn.tick(1);
        }
    }

    @Test
    void tooltipGivesTurtlePiecesFourGreyLinesAndOtherItemsNone() {
        ClientStandIn.client();
        // Anonymous instances with no overrides, so only the interfaces' default methods answer.
        Item.TooltipContext context = new Item.TooltipContext() {};
        TooltipFlag flag = new TooltipFlag() {};
        // Starts with the name and the "When on Legs:" header; the callback puts four lines
        // between them, so 2 + 4 = 6 and the header moves from index 1 to 5.
        List<Component> turtle = new ArrayList<>(List.of(Component.literal("Turtle Leggings"),
                Component.literal("When on Legs:")));
        ItemTooltipCallback.EVENT.invoker().getTooltip(new ItemStack(OceaniaItems.TURTLE_LEGGINGS), context, flag, turtle);
        assertEquals(6, turtle.size());
        assertEquals("Full set: Turtle Shell, Chestplate, Leggings and Boots", turtle.get(1).getString());
        assertEquals("Lost as soon as any piece comes off", turtle.get(4).getString());
        assertEquals("When on Legs:", turtle.get(5).getString());
        TextColor grey = TextColor.fromRgb(ChatFormatting.GRAY.getColor());
        // subList(1, 5) covers exactly the four added lines, and every code point's style is
        // checked, so one unstyled segment fails.
        for (Component line : turtle.subList(1, 5)) {
            line.getVisualOrderText().accept((index, style, codePoint) -> {
                assertEquals(grey, style.getColor());
                return true;
            });
        }
        List<Component> shell = new ArrayList<>(List.of(Component.literal("Turtle Shell")));
        // The vanilla turtle helmet gets nothing added, so the list keeps its single line.
        ItemTooltipCallback.EVENT.invoker().getTooltip(new ItemStack(Items.TURTLE_HELMET), context, flag, shell);
        assertEquals(1, shell.size());
    }

    @Test
    void modMenusConfigScreenTogglesWriteTheConfigFile() throws Exception {
        Minecraft mc = ClientStandIn.client();
        // Two clicks flip the value and flip it back, so the file ends as it started for later
        // tests.
        boolean before = OceaniaConfig.get().spawnSharks;
        // The factory was registered in ClientStandIn through the modmenu entrypoint; the parent
        // screen is null.
        mc.setScreenAndShow(ModMenu.getConfigScreen("oceania", null));
        try {
            assertInstanceOf(OceaniaConfigScreen.class, mc.gui.screen());
            // The file is read right after each click with no tick between, so each toggle must
            // save at once.
            Main.input(mc, "click Sharks");
            assertEquals(!before, spawnSharksOnDisk());
            Main.input(mc, "click Sharks");
            assertEquals(before, spawnSharksOnDisk());
        } finally {
            mc.setScreenAndShow(null);
        }
    }

    @Test
    void clientSmokeRunsTheStepsAppendedToItsCommandFile() throws Exception {
        Minecraft mc = ClientStandIn.client();
        double x = mc.player.getX();
        // Appended rather than overwritten, because the fixture's first tick emptied the file;
        // CREATE covers the case where it is gone.
        Files.writeString(StandIn.DIR.resolve("oceania-client-smoke.txt"), "tp 3 0 0\nscreen config\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        try {
            // Several ticks, so the file is polled and both steps run before the checks.
            ClientStandIn.tick(15);
            // The tp step runs on the integrated server, and the local player follows it there.
            assertEquals(x + 3, mc.player.getX(), 0.01);
            assertInstanceOf(OceaniaConfigScreen.class, mc.gui.screen());
        } finally {
            mc.setScreenAndShow(null);
        }
    }
}

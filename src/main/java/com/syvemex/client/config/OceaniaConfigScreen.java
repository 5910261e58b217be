/*
 * Builds a settings screen of five on/off buttons, one per spawn flag on the object from
 * OceaniaConfig.get(), stacked in a centred column from y 48, plus a Done button at the bottom.
 * Each button writes its flag through a Setter lambda and saves at once. Closing saves again and
 * returns to the parent screen. The note text is wrapped in init and drawn in extractRenderState
 * just above the Done button.
 */
package com.syvemex.client.config;

import com.syvemex.config.OceaniaConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A handful of spawn toggles, saved as soon as one changes. */
public class OceaniaConfigScreen extends Screen {
    private static final int ROW_HEIGHT = 24;
    private static final int BUTTON_WIDTH = 210;
    private static final int GREY = 0xFFA0A0A0;

    private final Screen parent;
    private List<FormattedCharSequence> note = List.of();

    public OceaniaConfigScreen(Screen parent) {
        super(Component.translatable("oceania.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        OceaniaConfig config = OceaniaConfig.get();
        // Left edge that centres the 210-wide column: on a 400-wide screen, 200 - 105 = 95.
        int column = width / 2 - BUTTON_WIDTH / 2;
        int row = 48;
        // Each call adds one button and returns the next row's y, so the rows fall at 48, 72, 96,
        // 120 and 144.
        row = toggle(column, row, "sharks", config.spawnSharks, v -> config.spawnSharks = v);
        row = toggle(column, row, "whales", config.spawnWhales, v -> config.spawnWhales = v);
        row = toggle(column, row, "giant_squid", config.spawnGiantSquid, v -> config.spawnGiantSquid = v);
        row = toggle(column, row, "jellyfish", config.spawnJellyfish, v -> config.spawnJellyfish = v);
        toggle(column, row, "crabs", config.spawnCrabs, v -> config.spawnCrabs = v);
        // Rewrapped on every init, so a resize reflows the note to fit 20 pixels inside each edge.
        note = font.split(Component.translatable("oceania.config.note"), width - 40);
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    /**
     * The label and tooltip keys both come from key: "sharks" gives oceania.config.spawn.sharks
     * and oceania.config.spawn.sharks.tooltip.
     */
    private int toggle(int x, int y, String key, boolean initial, Setter setter) {
        Component tip = Component.translatable("oceania.config.spawn." + key + ".tooltip");
        addRenderableWidget(CycleButton.onOffBuilder(initial)
                .withTooltip(value -> Tooltip.create(tip))
                .create(x, y, BUTTON_WIDTH, 20, Component.translatable("oceania.config.spawn." + key),
                        (button, value) -> {
                            setter.set(value);
                            OceaniaConfig.save();
                        }));
        return y + ROW_HEIGHT;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.textRenderer().accept(TextAlignment.CENTER, width / 2, 12, title);
        centred(graphics, Component.translatable("oceania.config.spawning"), 30);

        // Starts high enough that the last note line ends 36 pixels above the bottom, clear of the
        // Done button at height - 28. With three lines at a line height of 9 on a 240-high screen,
        // y starts at 240 - 36 - 27 = 177.
        int y = height - 36 - note.size() * font.lineHeight;
        for (FormattedCharSequence line : note) {
            graphics.text(font, line, width / 2 - font.width(line) / 2, y, GREY);
            y += font.lineHeight;
        }
    }

    private void centred(GuiGraphicsExtractor graphics, Component text, int y) {
        graphics.text(font, text, width / 2 - font.width(text) / 2, y, GREY);
    }

    @Override
    public void onClose() {
        // Saves even if nothing changed, because each toggle has already saved its own change.
        OceaniaConfig.save();
        minecraft.setScreenAndShow(parent);
    }

    private interface Setter {
        void set(boolean value);
    }
}

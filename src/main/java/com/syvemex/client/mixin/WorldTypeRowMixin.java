package com.syvemex.client.mixin;

import com.syvemex.Oceania;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/// World type is an inert plaque: the world tab's redirected rows are replaced
/// by one disabled button spanning both columns.
@Mixin(targets = "net/minecraft/client/gui/screens/worldselection/CreateWorldScreen$WorldTab")
public abstract class WorldTypeRowMixin {

    /// Width of the plaque spanning both grid columns.
    @Unique private static final int OCEANIA_ROW_WIDTH = 310;

    /// Whether the plaque has been logged yet in this JVM.
    @Unique private static boolean oceania$reported = false;

    /**
     * Counts redirected addChild calls for this tab instance. Only call 0 adds the plaque.
     */
    @Unique private int oceania$rowChild = 0;

    /**
     * require = 0 lets the screen load when no call matches. expect = 2 matches the two addChild
     * calls this redirect replaces.
     */
    @Redirect(
        method = "<init>",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/layouts/GridLayout$RowHelper;addChild(Lnet/minecraft/client/gui/layouts/LayoutElement;)Lnet/minecraft/client/gui/layouts/LayoutElement;"
        ),
        require = 0,
        expect = 2
    )
    private LayoutElement oceania$oneInertRow(GridLayout.RowHelper self, LayoutElement element) {
        // None of the redirected children are added; the first call puts the
        // plaque in their place.
        if (oceania$rowChild++ == 0) {
            Button plaque = Button.builder(
                    CommonComponents.optionNameValue(
                            Component.translatable("selectWorld.mapType"),
                            Component.translatable("generator.minecraft.normal")),
                    b -> {})
                .width(OCEANIA_ROW_WIDTH)
                .build();
            // Disabled, so the plaque only shows the normal world type and never reacts to a
            // click.
            plaque.active = false;
            // A column span of 2 lets the 310-wide plaque cover both grid columns.
            self.addChild(plaque, 2);
            if (!oceania$reported) {
                oceania$reported = true;
                Oceania.LOGGER.info("[ui] world type row: one inert Oceania plaque spanning both columns");
            }
        }
        // The original element goes back to the constructor but is never added to the layout.
        return element;
    }
}

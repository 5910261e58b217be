package com.syvemex.client.mixin.modmenu;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.terraformersmc.modmenu.gui.widget.DescriptionListWidget;
import com.terraformersmc.modmenu.util.mod.Mod;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tidies Mod Menu's description panel for this mod: drops the "Credits" title and restyles the
 * heading rows.
 */
@Mixin(value = DescriptionListWidget.class)
public abstract class DescriptionListWidgetMixin {
    /**
     * Matched by identity, not by text, against the component Mod Menu splits into rows.
     */
    @Shadow
    @Final
    private static Component CREDITS_TEXT;

    @Shadow
    @Final
    private static Component LICENSE_TEXT;

    @Shadow
    private Mod selectedMod;

    /** Whether the panel being laid out is ours, matched on the mod id. */
    @Unique
    private boolean oceania$ours() {
        // No selected mod means the panel is not ours. A mod whose id differs only by case does
        // not match.
        return this.selectedMod != null && "oceania".equals(this.selectedMod.getId());
    }

    /** Removes Mod Menu's own "Credits" title from our panel. */
    @WrapOperation(
        method = "rebuildUI",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/Font;split"
                + "(Lnet/minecraft/network/chat/FormattedText;I)Ljava/util/List;"
        ),
        require = 0
    )
    private List<FormattedCharSequence> oceania$dropCreditsHeading(
        Font font,
        FormattedText text,
        int width,
        Operation<List<FormattedCharSequence>> original
    ) {
        // Only the exact shared credits component matches. An empty list gives that title no rows,
        // while other mods' panels split as usual.
        if (text == CREDITS_TEXT && this.oceania$ours()) {
            return List.of();
        }
        return original.call(font, text, width);
    }

    /** The plain text a row renders. */
    @Unique
    private static String oceania$plain(FormattedCharSequence text) {
        StringBuilder plain = new StringBuilder();
        // Visits every code point in order. Returning true keeps the walk going to the end.
        text.accept((index, style, codePoint) -> {
            plain.appendCodePoint(codePoint);
            return true;
        });
        return plain.toString();
    }

    /** Whether the row's first character already carries a colour, so its colour is kept. */
    @Unique
    private static boolean oceania$coloured(FormattedCharSequence text) {
        boolean[] coloured = {false};
        // Returning false stops after the first code point, so only it is judged. Empty text
        // leaves the result false.
        text.accept((index, style, codePoint) -> {
            coloured[0] = style.getColor() != null;
            return false;
        });
        return coloured[0];
    }

    /**
     * Whether a row reads as a section heading: at most 40 characters, at least one letter, and
     * every letter upper case.
     */
    @Unique
    private static boolean oceania$isSectionTitle(String plain) {
        // Surrounding spaces are ignored, so "  ABOUT " passes, and a blank row fails.
        String trimmed = plain.trim();
        if (trimmed.isEmpty() || trimmed.length() > 40) {
            return false;
        }
        boolean letters = false;
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            // Digits and punctuation are skipped but need a letter beside them. "V2 - NOTES"
            // passes, while "123" and "Notes" fail.
            if (Character.isLetter(c)) {
                if (!Character.isUpperCase(c)) {
                    return false;
                }
                letters = true;
            }
        }
        return letters;
    }

    /**
     * Restyles our panel rows: headers (the license title or an all-caps title at level 0, or an
     * indent-8 row ending in a colon) move to level 0 and turn green unless already coloured;
     * indent-16 rows shift to level 8.
     */
    @Inject(method = "rebuildUI", at = @At("TAIL"), require = 0)
    private void oceania$styleOurPanel(CallbackInfo ci) {
        // Runs after every row of the rebuilt panel exists. It changes nothing for other mods.
        if (!this.oceania$ours()) {
            return;
        }
        // The cast through Object compiles against the mixin class. At runtime this is the list
        // widget, whose children are its rows.
        for (Object child : ((AbstractSelectionList<?>) (Object) this).children()) {
            if (!(child instanceof DescriptionEntryAccessor entry)) {
                continue;
            }
            int indent = entry.oceania$indent();
            String plain = oceania$plain(entry.oceania$text());
            // For example, an indent-8 row reading "Authors:" becomes a level-0 header. An
            // indent-0 "About" does not, since it has lower-case letters.
            boolean header = (indent == 0 && (plain.equals(LICENSE_TEXT.getString())
                || oceania$isSectionTitle(plain))) || (indent == 8 && plain.endsWith(":"));
            if (header) {
                // Headers without a colour of their own render green.
                if (!oceania$coloured(entry.oceania$text())) {
                    // Rebuilding from the plain text drops every style on the row, not only its
                    // colour.
                    entry.oceania$setText(Component.literal(plain).withStyle(ChatFormatting.GREEN)
                        .getVisualOrderText());
                }
                // Headers only come from levels 0 and 8, so none of them is also shifted by the
                // indent-16 branch.
                entry.oceania$setIndent(0);
            } else if (indent == 16) {
                entry.oceania$setIndent(8);
            }
        }
    }
}

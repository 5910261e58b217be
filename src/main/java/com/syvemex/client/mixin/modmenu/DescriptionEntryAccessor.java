/*
 * Exposes a Mod Menu description row's private text and indent fields as a getter and setter pair
 * each, with remapping off so the field names resolve exactly as written.
 */
package com.syvemex.client.mixin.modmenu;

import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads and rewrites one row of Mod Menu's description list. */
@Mixin(
    targets = "com.terraformersmc.modmenu.gui.widget.DescriptionListWidget$DescriptionEntry",
    remap = false
)
public interface DescriptionEntryAccessor {
    @Accessor("text") FormattedCharSequence oceania$text();

    /**
     * Overwrites only the stored line, so a restyled row keeps its indent.
     */
    @Accessor("text") void oceania$setText(FormattedCharSequence text);

    @Accessor("indent") int oceania$indent();

    @Accessor("indent") void oceania$setIndent(int indent);
}

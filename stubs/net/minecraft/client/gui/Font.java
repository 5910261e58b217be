// Stand-in for Minecraft's Font (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/**
 * Widths here count code points, and split wraps by that count and breaks only at spaces and
 * newlines, unlike Minecraft's Font, which measures glyph widths in pixels.
 */
public class Font {
    public final int lineHeight = 9;

    public int width(FormattedText text) {
        return text.getString().codePointCount(0, text.getString().length());
    }

    public int width(FormattedCharSequence text) {
        int[] count = {0};
        text.accept((index, style, codePoint) -> {
            count[0]++;
            return true;
        });
        return count[0];
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int limit = Math.max(1, maxWidth);
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (line.length() > 0 && line.length() + 1 + word.length() > limit) {
                    lines.add(Component.literal(line.toString()).getVisualOrderText());
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(Component.literal(line.toString()).getVisualOrderText());
        }
        return lines;
    }
}

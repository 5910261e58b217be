// Stand-in for Minecraft's MutableComponent (Minecraft is not served here): only what the mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    /**
     * Only a colour is kept: a format with no colour, such as bold, leaves the style unchanged
     * here, while Minecraft's withStyle applies it too.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    private String ownText() {
        return text != null ? text : Translations.format(key, args);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(ownText());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        return sink -> {
            int[] index = {0};
            String own = ownText();
            for (int i = 0; i < own.length(); ) {
                int cp = own.codePointAt(i);
                if (!sink.accept(index[0]++, style, cp)) return false;
                i += Character.charCount(cp);
            }
            for (Component sibling : siblings) {
                boolean more = sibling.getVisualOrderText().accept((at, s, cp) -> sink.accept(index[0]++, s.applyTo(style), cp));
                if (!more) return false;
            }
            return true;
        };
    }

    @Override
    public String toString() {
        return getString();
    }

    private static final class Translations {
        private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
        private static Map<String, String> table;

        static String format(String key, Object[] args) {
            String pattern = table().getOrDefault(key, key);
            Matcher m = ARG.matcher(pattern);
            StringBuilder out = new StringBuilder();
            int next = 0;
            int last = 0;
            while (m.find()) {
                out.append(pattern, last, m.start());
                last = m.end();
                if (m.group(2).equals("%")) {
                    out.append('%');
                    continue;
                }
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index outside args appends the text null here, while Minecraft treats it as a
                // format error and shows the whole pattern unformatted.
                Object arg = index >= 0 && index < args.length ? args[index] : null;
                out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            }
            out.append(pattern.substring(last));
            return out.toString();
        }

        /**
         * The table is read once from every en_us.json under an assets folder on the class path,
         * later files overwriting equal keys, so text is always English, unlike Minecraft's
         * Language.
         */
        private static synchronized Map<String, String> table() {
            if (table == null) {
                table = new HashMap<>();
                try {
                    ClassLoader loader = MutableComponent.class.getClassLoader();
                    Enumeration<URL> roots = loader.getResources("assets");
                    while (roots.hasMoreElements()) load(roots.nextElement());
                } catch (IOException e) {
                    // no language files: keys stand for themselves
                }
            }
            return table;
        }

        private static void load(URL root) throws IOException {
            if (root.getProtocol().equals("file")) {
                Path assets;
                try {
                    assets = Paths.get(root.toURI());
                } catch (java.net.URISyntaxException e) {
                    return;
                }
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path ns : (Iterable<Path>) namespaces::iterator) {
                        Path lang = ns.resolve("lang").resolve("en_us.json");
                        if (Files.isRegularFile(lang)) {
                            try (InputStream in = Files.newInputStream(lang)) {
                                read(in);
                            }
                        }
                    }
                }
            } else if (root.getProtocol().equals("jar")) {
                String path = root.getPath();
                String jar = path.substring("file:".length(), path.indexOf("!/"));
                try (JarFile file = new JarFile(java.net.URLDecoder.decode(jar, StandardCharsets.UTF_8))) {
                    Enumeration<JarEntry> entries = file.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                            try (InputStream in = file.getInputStream(entry)) {
                                read(in);
                            }
                        }
                    }
                }
            }
        }

        private static void read(InputStream in) {
            JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (!(json instanceof JsonObject object)) return;
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }
}

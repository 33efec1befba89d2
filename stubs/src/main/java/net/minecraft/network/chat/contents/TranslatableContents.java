// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.contents.TranslatableContents: a lang key plus %s arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String resolveText() {
        // The text is looked up and parsed again on every call; Minecraft parses it once and
        // reuses the parts until the language instance changes.
        String format = Language.getInstance().getOrDefault(key);
        try {
            return decompose(format);
        } catch (IllegalArgumentException e) {
            return format;
        }
    }

    private String decompose(String format) {
        StringBuilder out = new StringBuilder();
        Matcher matcher = FORMAT_PATTERN.matcher(format);
        int next = 0;
        int pos = 0;
        while (matcher.find(pos)) {
            out.append(format, pos, matcher.start());
            pos = matcher.end();
            String type = matcher.group(2);
            String whole = format.substring(matcher.start(), matcher.end());
            if ("%".equals(type) && "%%".equals(whole)) {
                out.append('%');
            } else if ("s".equals(type)) {
                String index = matcher.group(1);
                int i = index != null ? Integer.parseInt(index) - 1 : next++;
                out.append(argument(i));
            } else {
                throw new IllegalArgumentException("Unsupported format: '" + whole + "'");
            }
        }
        out.append(format.substring(pos));
        return out.toString();
    }

    private String argument(int index) {
        if (index < 0 || index >= args.length) {
            throw new IllegalArgumentException("Invalid index " + index + " for " + key);
        }
        Object arg = args[index];
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}

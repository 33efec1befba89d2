// Stand-in for Minecraft 1.20.1 net.minecraft.locale.Language: English strings read from every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public class Language {
    private static final Pattern UNSUPPORTED_FORMAT_PATTERN = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static final Pattern LANG_FILE = Pattern.compile("assets/[a-z0-9_.-]+/lang/en_us\\.json");
    private static volatile Language instance;
    private final Map<String, String> storage;

    private Language(Map<String, String> storage) {
        this.storage = storage;
    }

    /**
     * The instance is built once from the classpath and never replaced, whereas Minecraft's client
     * swaps it through inject when the game language changes.
     */
    public static Language getInstance() {
        Language language = instance;
        if (language == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = new Language(loadDefault());
                }
                language = instance;
            }
        }
        return language;
    }

    public String getOrDefault(String key) {
        return storage.getOrDefault(key, key);
    }

    private static Map<String, String> loadDefault() {
        Set<String> roots = new LinkedHashSet<>();
        Set<String> files = new LinkedHashSet<>();
        try {
            ClassLoader loader = Language.class.getClassLoader();
            for (String dir : new String[] {"assets", "assets/"}) {
                Enumeration<URL> urls = loader.getResources(dir);
                while (urls.hasMoreElements()) {
                    scanRoot(urls.nextElement(), roots, files);
                }
            }
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (!entry.isEmpty() && roots.add(new File(entry).getAbsolutePath())) {
                    scanFile(new File(entry), files);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't list language files", e);
        }
        Map<String, String> storage = new HashMap<>();
        for (String file : files) {
            try (InputStream in = new URL(file).openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    storage.put(e.getKey(), UNSUPPORTED_FORMAT_PATTERN.matcher(e.getValue().getAsString()).replaceAll("%$1s"));
                }
            } catch (IOException | RuntimeException e) {
                // A file that fails to read or parse stops all loading here, whereas Minecraft
                // logs the error and keeps the strings it could read.
                throw new IllegalStateException("Couldn't read language file " + file, e);
            }
        }
        return storage;
    }

    private static void scanRoot(URL url, Set<String> roots, Set<String> files) throws IOException {
        if ("file".equals(url.getProtocol())) {
            File assets = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8));
            File root = assets.getParentFile();
            if (root != null && roots.add(root.getAbsolutePath())) {
                scanFile(root, files);
            }
        } else if ("jar".equals(url.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) url.openConnection();
            connection.setUseCaches(false);
            File jar = new File(URLDecoder.decode(connection.getJarFileURL().getPath(), StandardCharsets.UTF_8));
            if (roots.add(jar.getAbsolutePath())) {
                scanFile(jar, files);
            }
        }
    }

    private static void scanFile(File root, Set<String> files) throws IOException {
        if (root.isDirectory()) {
            File[] namespaces = new File(root, "assets").listFiles(File::isDirectory);
            if (namespaces != null) {
                java.util.Arrays.sort(namespaces);
                for (File ns : namespaces) {
                    File lang = new File(ns, "lang/en_us.json");
                    if (lang.isFile()) {
                        files.add(lang.toURI().toURL().toString());
                    }
                }
            }
        } else if (root.isFile() && root.getName().endsWith(".jar")) {
            try (JarFile jar = new JarFile(root)) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (LANG_FILE.matcher(name).matches()) {
                        files.add("jar:" + root.toURI().toURL() + "!/" + name);
                    }
                }
            }
        }
    }
}

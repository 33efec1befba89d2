// Stand-in for Forge 47 FML's scan data (net.minecraftforge.fml.loading): finds classes on the classpath carrying an annotation.
package net.minecraftforge.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

public final class ClassScanner {
    /** Library packages that never hold mod classes; skipped for speed. */
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/google/", "io/netty/", "org/lwjgl/",
            "org/joml/", "org/slf4j/", "org/jetbrains/", "org/intellij/", "org/junit/", "org/opentest4j/",
            "org/apiguardian/", "org/apache/", "org/hamcrest/", "org/mockito/", "net/bytebuddy/", "kotlin/",
            "META-INF/", "module-info", "org/checkerframework/", "com/sun/"};

    private static final Map<Class<? extends Annotation>, List<Class<?>>> CACHE = new LinkedHashMap<>();
    private static List<ClassFile> classFiles;

    private record ClassFile(String className, byte[] bytes) {
    }

    private ClassScanner() {
    }

    /** Every class on the classpath annotated with the given (runtime-retained) annotation, sorted by name. Not initialized. */
    public static synchronized List<Class<?>> findAnnotated(Class<? extends Annotation> annotation) {
        List<Class<?>> cached = CACHE.get(annotation);
        if (cached != null) {
            return cached;
        }
        byte[] descriptor = ("L" + annotation.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClassScanner.class.getClassLoader();
        }
        List<Class<?>> found = new ArrayList<>();
        // Every class on the classpath outside the SKIP prefixes is considered, whereas FML scans
        // only the mod files.
        for (ClassFile file : classFiles()) {
            if (!contains(file.bytes, descriptor)) {
                continue;
            }
            try {
                Class<?> cls = Class.forName(file.className, false, loader);
                if (cls.isAnnotationPresent(annotation)) {
                    found.add(cls);
                }
            } catch (Throwable t) {
                System.err.println("[ClassScanner] cannot load " + file.className + ": " + t);
            }
        }
        found.sort((a, b) -> a.getName().compareTo(b.getName()));
        List<Class<?>> result = List.copyOf(found);
        CACHE.put(annotation, result);
        return result;
    }

    /** Host-internal: the classpath entries scanned (java.class.path, surefire's test class path, manifest Class-Path). */
    public static List<Path> classpathEntries() {
        Set<Path> entries = new LinkedHashSet<>();
        for (String prop : new String[]{"java.class.path", "surefire.test.class.path", "jdk.module.path"}) {
            String value = System.getProperty(prop);
            if (value == null || value.isEmpty()) {
                continue;
            }
            for (String part : value.split(File.pathSeparator)) {
                if (!part.isEmpty()) {
                    addEntry(entries, Paths.get(part).toAbsolutePath().normalize());
                }
            }
        }
        // a launcher's own class loader (exec:java) holds the mods outside java.class.path
        for (ClassLoader l = Thread.currentThread().getContextClassLoader(); l != null; l = l.getParent()) {
            if (l instanceof java.net.URLClassLoader urls) {
                for (java.net.URL url : urls.getURLs()) {
                    try {
                        addEntry(entries, Paths.get(url.toURI()).toAbsolutePath().normalize());
                    } catch (Exception ignored) {
                        // not a file URL
                    }
                }
            }
        }
        return new ArrayList<>(entries);
    }

    private static void addEntry(Set<Path> entries, Path path) {
        if (!Files.exists(path) || !entries.add(path) || Files.isDirectory(path)) {
            return;
        }
        try (JarFile jar = new JarFile(path.toFile())) {
            Manifest manifest = jar.getManifest();
            String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (classPath == null) {
                return;
            }
            for (String ref : classPath.trim().split("\\s+")) {
                try {
                    Path target = ref.startsWith("file:") ? Paths.get(new java.net.URI(ref))
                            : path.getParent().resolve(ref);
                    addEntry(entries, target.toAbsolutePath().normalize());
                } catch (Exception ignored) {
                    // an unreadable manifest reference is skipped
                }
            }
        } catch (IOException ignored) {
            // not a jar
        }
    }

    private static List<ClassFile> classFiles() {
        if (classFiles != null) {
            return classFiles;
        }
        List<ClassFile> out = new ArrayList<>();
        for (Path entry : classpathEntries()) {
            if (Files.isDirectory(entry)) {
                try (Stream<Path> walk = Files.walk(entry)) {
                    walk.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                        String rel = entry.relativize(p).toString().replace(File.separatorChar, '/');
                        if (!skipped(rel)) {
                            try {
                                out.add(new ClassFile(className(rel), Files.readAllBytes(p)));
                            } catch (IOException ignored) {
                                // unreadable file skipped
                            }
                        }
                    });
                } catch (IOException ignored) {
                    // unreadable directory skipped
                }
            } else if (entry.toString().endsWith(".jar")) {
                try (JarFile jar = new JarFile(entry.toFile())) {
                    Enumeration<JarEntry> it = jar.entries();
                    while (it.hasMoreElements()) {
                        JarEntry e = it.nextElement();
                        String name = e.getName();
                        // Multi-release entries under META-INF/versions are skipped, so only the
                        // base version of each class in a jar is scanned.
                        if (!name.endsWith(".class") || skipped(name) || name.startsWith("META-INF/versions/")) {
                            continue;
                        }
                        try (InputStream in = jar.getInputStream(e)) {
                            out.add(new ClassFile(className(name), in.readAllBytes()));
                        }
                    }
                } catch (IOException ignored) {
                    // unreadable jar skipped
                }
            }
        }
        classFiles = out;
        return out;
    }

    private static boolean skipped(String path) {
        for (String prefix : SKIP) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    private static boolean contains(byte[] haystack, byte[] needle) {
        outer:
        for (int i = 0; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}

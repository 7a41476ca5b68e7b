import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (JDK only, run by exec-maven-plugin in generate-sources):
 * copies the built sources (src/main/java less the pom's excluded list) to target/src-main,
 * unpacks the AARs that Maven resolved (classes into target/classes, test-only ones into target/test-classes),
 * merges their manifests into target/AndroidManifest.xml, runs Debian's aapt for R and the resource package,
 * and writes Robolectric's test_config.properties.
 * Arguments: basedir appPackage extraRPackages(colon-separated) [excluded source paths...]
 */
public class AarTool {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String appPackage = args[1];
        String extraPackages = args[2];
        Set<String> excluded = new HashSet<>();
        for (int i = 3; i < args.length; i++)
            for (String s : args[i].split("\\R")) if (!s.isBlank() && !s.trim().startsWith("#")) excluded.add(s.trim());
        copySources(excluded);

        List<Path> runtime = readList(target.resolve("aars.txt"));
        List<Path> test = readList(target.resolve("aars-test.txt"));
        test.removeAll(runtime);
        Path aarDir = target.resolve("aar");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        List<Path> resDirs = new ArrayList<>();
        List<String> aarPackages = new ArrayList<>();
        StringBuilder permissions = new StringBuilder(), appChildren = new StringBuilder();
        for (Path aar : runtime) {
            Path dir = unpack(aar, aarDir, classes);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) resDirs.add(res);
            String manifest = Files.exists(dir.resolve("AndroidManifest.xml")) ? Files.readString(dir.resolve("AndroidManifest.xml")) : "";
            Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            String pkg = pm.find() ? pm.group(1) : null;
            Path rtxt = dir.resolve("R.txt");
            if (pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0 && !aarPackages.contains(pkg)) aarPackages.add(pkg);
            collectManifest(manifest, appPackage, permissions, appChildren);
        }
        for (Path aar : test) unpack(aar, aarDir, testClasses);

        String appManifest = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        int close = appManifest.lastIndexOf("</application>");
        String merged = appManifest.substring(0, close) + appChildren + appManifest.substring(close);
        int app = merged.indexOf("<application");
        merged = merged.substring(0, app) + permissions + merged.substring(app);
        Path mergedManifest = target.resolve("AndroidManifest.xml");
        Files.writeString(mergedManifest, merged);

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", mergedManifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk"));
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        List<String> extra = new ArrayList<>(aarPackages);
        for (String p : extraPackages.split(":")) if (!p.isBlank()) extra.add(p.trim());
        cmd.addAll(List.of("--extra-packages", String.join(":", extra), "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + mergedManifest + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=" + appPackage + "\n");
    }

    /** Mirrors src/main/java into target/src-main, less the excluded paths; touches only what changed. */
    static void copySources(Set<String> excluded) throws IOException {
        Path src = base.resolve("src/main/java"), out = target.resolve("src-main");
        Set<Path> wanted = new HashSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String rel = src.relativize(f).toString();
                if (excluded.contains(rel)) continue;
                Path dest = out.resolve(rel);
                wanted.add(dest);
                if (!Files.exists(dest) || Files.mismatch(f, dest) != -1) {
                    Files.createDirectories(dest.getParent());
                    Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        if (Files.isDirectory(out)) try (Stream<Path> s = Files.walk(out)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) if (!wanted.contains(f)) Files.delete(f);
        }
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(file)) return out;
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) if (!s.isBlank()) out.add(Paths.get(s.trim()));
        return out;
    }

    static Path unpack(Path aar, Path aarDir, Path classesOut) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = aarDir.resolve(name);
        Path stamp = dir.resolve(".unpacked");
        if (Files.exists(stamp)) return dir;
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                Path dest = dir.resolve(e.getName()).normalize();
                if (!dest.startsWith(dir)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(zin, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
            s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
        }
        for (Path jar : jars) extractJar(jar, classesOut);
        if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"));
        Files.writeString(stamp, "");
        return dir;
    }

    static void extractJar(Path jar, Path out) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
                Path dest = out.resolve(e.getName()).normalize();
                if (!dest.startsWith(out)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(zin, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Lossless rewrites that Debian's aapt needs to read newer AAR resources. */
    static void fixRes(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String x = Files.readString(f), y = x;
                if (f.getParent().getFileName().toString().startsWith("layout")) y = y.replace("\"@id/", "\"@+id/");
                y = y.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                y = y.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                if (!y.equals(x)) Files.writeString(f, y);
            }
        }
    }

    static void collectManifest(String manifest, String appPackage, StringBuilder permissions, StringBuilder appChildren) {
        String m = manifest.replace("${applicationId}", appPackage).replaceAll("\\s+tools:[A-Za-z]+=\"[^\"]*\"", "");
        Matcher pm = Pattern.compile("<uses-permission[^>]*/>").matcher(m);
        while (pm.find()) permissions.append("    ").append(pm.group()).append('\n');
        Matcher am = Pattern.compile("<application[^>]*?(/>|>(.*?)</application>)", Pattern.DOTALL).matcher(m);
        if (am.find() && am.group(2) != null) appChildren.append(am.group(2)).append('\n');
    }
}

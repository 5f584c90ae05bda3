/*
 * Reads the library list and hashes it. When that hash stamp is stale, or the generated dependency
 * POM is missing, it downloads the libraries through a throwaway Maven project and unpacks the
 * AARs into the local repository. It then always runs aapt over the app's and the libraries'
 * resources and rebuilds the symlinked source tree. The static fields root, repo, out and mvn are
 * set at the start of main and read by every other method, so nothing else may be called first.
 * fetch must precede unpack, and link reads the res folders and R.txt files that unpack left under
 * out/aars.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's first step (run by build/libs/pom.xml): fetches the Android libraries of libraries.txt,
 * puts each AAR's classes.jar into the local Maven repository under local.aar, writes the POMs
 * local.aar:android-deps and local.aar:android-test-deps that list them, links the app's resources
 * with the libraries' through Debian's aapt, writes the R classes, and lays out the source set
 * (src/main/java less build/out-of-build.txt, plus stubs/android).
 *
 * Arguments: project root, local repository, mvn executable, output folder.
 */
public class Prepare {
    static Path root, repo, out;
    static String mvn;
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String PACKAGE = "ir.tallarel.network";

    /**
     * One line of libraries.txt: scope, Maven coordinates and packaging type. id() names both the
     * unpack folder and the local.aar artifact; group androidx.core with artifact core gives
     * androidx.core.core. file() follows the repository layout, e.g.
     * repo/androidx/core/core/1.0/core-1.0.aar.
     */
    record Lib(String scope, String group, String artifact, String version, String type) {
        String id() { return group + "." + artifact; }
        Path file() {
            return repo.resolve(group.replace('.', '/')).resolve(artifact).resolve(version)
                    .resolve(artifact + "-" + version + "." + type);
        }
    }

    public static void main(String[] args) throws Exception {
        root = Paths.get(args[0]).toAbsolutePath().normalize();
        repo = Paths.get(args[1]).toAbsolutePath();
        mvn = args[2];
        out = Paths.get(args[3]).toAbsolutePath();
        Files.createDirectories(out);
        Path listFile = root.resolve("build/libs/libraries.txt");
        List<Lib> libs = new ArrayList<>();
        for (String line : Files.readAllLines(listFile)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Fields are whitespace-separated: scope, group:artifact:version, type. A line with
            // fewer fields, or coordinates with fewer than two colons, throws and stops the build;
            // anything after the third field is ignored.
            String[] p = line.split("\\s+");
            String[] c = p[1].split(":");
            libs.add(new Lib(p[0], c[0], c[1], c[2], p[2]));
        }
        // The stamp covers both the list and this program's own source, so editing either forces a
        // new fetch and unpack.
        String stamp = hash(Files.readString(listFile) + Files.readString(root.resolve("build/libs/Prepare.java")));
        Path stampFile = out.resolve("libs.stamp");
        // The POM check reruns fetch and unpack when the local repository was wiped but the stamp
        // survived.
        if (!Files.exists(stampFile) || !Files.readString(stampFile).equals(stamp)
                || !Files.exists(repo.resolve("local/aar/android-deps/1.0/android-deps-1.0.pom"))) {
            fetch(libs);
            unpack(libs);
            Files.writeString(stampFile, stamp);
        }
        // Resource linking and source layout run on every build, whether or not the libraries were
        // refreshed.
        link(libs);
        sources();
    }

    static String hash(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(d);
    }

    static void run(Path dir, List<String> cmd) throws Exception {
        // inheritIO sends the tool's output straight to the build log. Only the exit code decides
        // failure, and the message is cut to 300 characters because the aapt command grows with
        // every -S folder.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).inheritIO().start();
        if (p.waitFor() != 0) {
            String line = String.join(" ", cmd);
            throw new IllegalStateException("failed: " + line.substring(0, Math.min(line.length(), 300)));
        }
    }

    /** Lets Maven download every library, each without its transitive dependencies. */
    static void fetch(List<Lib> libs) throws Exception {
        // Maven is skipped entirely once every listed file is already in the repository.
        if (libs.stream().allMatch(l -> Files.exists(l.file()))) return;
        StringBuilder pom = new StringBuilder("<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>"
                + "<groupId>local.tallarel</groupId><artifactId>fetch</artifactId><version>1</version><packaging>pom</packaging><dependencies>");
        for (Lib l : libs) {
            // The wildcard exclusion stops Maven from pulling transitive dependencies, so
            // libraries.txt must list every needed library itself.
            pom.append("<dependency><groupId>").append(l.group).append("</groupId><artifactId>").append(l.artifact)
                    .append("</artifactId><version>").append(l.version).append("</version><type>").append(l.type)
                    .append("</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>");
        }
        pom.append("</dependencies></project>");
        Path dir = out.resolve("fetch");
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("pom.xml"), pom);
        // -Dmaven.repo.local makes Maven download into the same repository that Lib.file() looks
        // in.
        run(dir, List.of(mvn, "-B", "-q", "-Dmaven.repo.local=" + repo, "dependency:resolve"));
    }

    static Path aarDir(Lib l) { return out.resolve("aars").resolve(l.id()); }

    /** Unzips each AAR, installs its jars into the local repository and writes the two POMs. */
    static void unpack(List<Lib> libs) throws Exception {
        StringBuilder main = new StringBuilder(), test = new StringBuilder();
        for (Lib l : libs) {
            // Only scope "test" goes to the test POM; any other scope lands in android-deps.
            StringBuilder deps = l.scope.equals("test") ? test : main;
            // Plain jars are already in the repository after fetch, so they are only referenced.
            if (l.type.equals("jar")) {
                deps.append(dep(l.group, l.artifact, l.version));
                continue;
            }
            Path dir = aarDir(l);
            // Starting from an empty folder keeps files from an older AAR out, and means
            // rewriteRes always edits a fresh copy.
            deleteTree(dir);
            unzip(l.file(), dir);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                // classes.jar becomes the artifact id itself; libs/extra.jar of androidx.core.core
                // becomes androidx.core.core-extra. The sorting above keeps the POM order stable.
                String name = jar.getFileName().toString().equals("classes.jar") ? l.id()
                        : l.id() + "-" + jar.getFileName().toString().replace(".jar", "");
                install("local.aar", name, l.version, jar);
                deps.append(dep("local.aar", name, l.version));
            }
            // Only compile-scope resources are rewritten, since link passes only those to aapt.
            if (l.scope.equals("compile") && Files.isDirectory(dir.resolve("res"))) rewriteRes(dir.resolve("res"));
        }
        writePom("android-deps", main);
        writePom("android-test-deps", test);
    }

    static String dep(String g, String a, String v) {
        return "<dependency><groupId>" + g + "</groupId><artifactId>" + a + "</artifactId><version>" + v
                + "</version><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n";
    }

    static void writePom(String name, StringBuilder deps) throws Exception {
        Path dir = repo.resolve("local/aar").resolve(name).resolve("1.0");
        Files.createDirectories(dir);
        Files.writeString(dir.resolve(name + "-1.0.pom"), "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>"
                + "<groupId>local.aar</groupId><artifactId>" + name + "</artifactId><version>1.0</version><packaging>pom</packaging>\n<dependencies>\n"
                + deps + "</dependencies></project>\n");
    }

    static void install(String g, String a, String v, Path jar) throws Exception {
        Path dir = repo.resolve(g.replace('.', '/')).resolve(a).resolve(v);
        Path target = dir.resolve(a + "-" + v + ".jar");
        // A target of the same byte size counts as installed, and then its POM is not rewritten
        // either.
        if (Files.exists(target) && Files.size(target) == Files.size(jar)) return;
        Files.createDirectories(dir);
        Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
        // A minimal POM with no dependencies, so the jar can be resolved as an ordinary artifact.
        Files.writeString(dir.resolve(a + "-" + v + ".pom"), "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion><groupId>"
                + g + "</groupId><artifactId>" + a + "</artifactId><version>" + v + "</version></project>\n");
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path target = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dir, such as "../x", is skipped.
                if (!target.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(target); continue; }
                Files.createDirectories(target.getParent());
                // Copying from the ZipInputStream reads only the current entry's bytes.
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        // NOFOLLOW_LINKS makes a dangling symlink still count as existing, so it is removed too.
        if (!Files.exists(dir, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts "a/b" before "a", so children are deleted before their folder.
            // Files.walk does not follow links, so deleting out/java removes the links and not the
            // sources.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    /**
     * Matches a trailing API qualifier: values-v31 gives 31 and is deleted below, while values-v29
     * stays.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");
    /**
     * Captures a macro's name and its plain text; a macro whose body contains a tag does not match
     * and is left in place.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    /** Rewrites an AAR's resources (written for aapt2 and a newer framework) so that aapt v1 takes them. */
    static void rewriteRes(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.toList(); }
        for (Path d : dirs) {
            Matcher m = VERSION_QUALIFIER.matcher(d.getFileName().toString());
            if (m.find() && Integer.parseInt(m.group(1)) > 29) deleteTree(d);
        }
        // All macros are gathered before any file is changed, because a macro may be used in a
        // different file from the one defining it. A later definition of the same name wins.
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).toList(); }
        for (Path f : files) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).strip());
        }
        for (Path f : files) {
            String s = Files.readString(f), t = s;
            t = MACRO.matcher(t).replaceAll("");
            // A reference is replaced only as a whole attribute value or as whole element text.
            // For example, with macro m_title defined as Title, "@macro/m_title" becomes "Title".
            for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                    .replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
            // Several rewrites follow. Id elements become item type="id". The format is dropped
            // from redeclared android: attributes. A percent dimen such as <dimen
            // name="x">50%</dimen> becomes <item name="x" type="dimen">50%</item>. The lStar
            // attribute is renamed to a local float attr, and its uses are removed.
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1")
                    .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>")
                    .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
                    .replaceAll("\\s+android:lStar=\"[^\"]*\"", "")
                    .replaceAll("<item name=\"android:lStar\">[^<]*</item>", "");
            // In layouts, every @id reference becomes @+id, so an id only referenced there is
            // still created.
            if (f.getParent().getFileName().toString().startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");
            // Unchanged files are not rewritten, which keeps their timestamps.
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }

    /** Links the app's resources with the libraries' and writes R classes and the test config. */
    static void link(List<Lib> libs) throws Exception {
        Path gen = out.resolve("gen"), sym = out.resolve("symbols");
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(sym);
        Path manifest = root.resolve("src/main/AndroidManifest.xml");
        // -m places R.java under gen in package folders. --auto-add-overlay lets the library res
        // folders add new resource names. --output-text-symbols writes the final R.txt into
        // symbols.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", out.resolve("resources.ap_").toString(),
                "--output-text-symbols", sym.toString(), "-S", root.resolve("src/main/res").toString()));
        // Only compile-scope AARs contribute resources, both to the link and to the library R
        // classes below.
        List<Lib> resLibs = libs.stream().filter(l -> l.scope.equals("compile") && l.type.equals("aar")).toList();
        for (Lib l : resLibs) {
            if (Files.isDirectory(aarDir(l).resolve("res"))) { cmd.add("-S"); cmd.add(aarDir(l).resolve("res").toString()); }
        }
        if (Files.isDirectory(root.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(root.resolve("src/main/assets").toString()); }
        run(root, cmd);

        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(sym.resolve("R.txt"))) {
            // R.txt lines read "type class name value", e.g. "int string app_name 0x7f0b0001". The
            // limit of 4 keeps an int[] value like "{ 0x1, 0x2 }" whole.
            String[] p = line.split(" ", 4);
            values.put(p[1] + " " + p[2], p[3]);
        }
        Map<String, List<String>> byPackage = new TreeMap<>();
        for (Lib l : resLibs) {
            Path rtxt = aarDir(l).resolve("R.txt");
            // Libraries with no or an empty R.txt are skipped. Libraries sharing a package are
            // merged into one R class. The app's own package is skipped because aapt already wrote
            // its R.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(aarDir(l).resolve("AndroidManifest.xml")));
            if (!m.find() || m.group(1).equals(PACKAGE)) continue;
            byPackage.computeIfAbsent(m.group(1), k -> new ArrayList<>()).addAll(Files.readAllLines(rtxt));
        }
        for (Map.Entry<String, List<String>> e : byPackage.entrySet()) {
            Map<String, Set<String>> types = new TreeMap<>();
            for (String line : e.getValue()) {
                String[] p = line.split(" ", 4);
                if (p.length < 4) continue;
                String key = p[1] + " " + p[2];
                // Each library symbol takes the id assigned by the app's link. A symbol missing
                // there gets 0, or an empty array for int[].
                String value = values.getOrDefault(key, p[0].equals("int[]") ? "{ }" : "0");
                // The sorted TreeMap and TreeSet give a stable class and field order, and collapse
                // identical lines when merged libraries declare the same symbol.
                types.computeIfAbsent(p[1], k -> new TreeSet<>()).add("    public static " + p[0] + " " + p[2] + " = " + value + ";");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> t : types.entrySet()) {
                src.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String f : t.getValue()) src.append(f).append('\n');
                src.append("  }\n");
            }
            src.append("}\n");
            Path file = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, src);
        }
        Path config = out.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Points tests at the manifest, the linked resources.ap_ and the app's package.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + out.resolve("resources.ap_")
                + "\nandroid_custom_package=" + PACKAGE + "\n");
    }

    /** Links the source set: src/main/java less the files and folders in build/out-of-build.txt, and stubs/android. */
    static void sources() throws Exception {
        List<String> outOfBuild = new ArrayList<>();
        for (String line : Files.readAllLines(root.resolve("build/out-of-build.txt"))) {
            line = line.strip();
            // Only the first field counts; later text on the line is free. Entries are relative to
            // src/main/java, and a trailing "/" marks a folder.
            if (!line.isEmpty() && !line.startsWith("#")) outOfBuild.add(line.split("\\s+")[0]);
        }
        Path java = out.resolve("java");
        deleteTree(java);
        linkTree(root.resolve("src/main/java"), java, outOfBuild);
        // Stubs go into the same tree after the sources. A stub whose relative path was already
        // linked makes createSymbolicLink throw.
        if (Files.isDirectory(root.resolve("stubs/android"))) linkTree(root.resolve("stubs/android"), java, List.of());
    }

    static void linkTree(Path from, Path to, List<String> outOfBuild) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) { files = s.filter(Files::isRegularFile).toList(); }
        for (Path f : files) {
            String rel = from.relativize(f).toString();
            // "app/Foo.kt" excludes exactly that file, while "app/old/" excludes everything under
            // that folder. The match compares rel as the platform prints it, so it relies on "/"
            // separators.
            if (outOfBuild.stream().anyMatch(o -> rel.equals(o) || (o.endsWith("/") && rel.startsWith(o)))) continue;
            Path link = to.resolve(rel);
            Files.createDirectories(link.getParent());
            // The link target f is absolute, because from comes from the absolute root.
            Files.createSymbolicLink(link, f);
        }
    }
}

/*
 * The resource step of the Maven build (exec-maven-plugin, phase generate-sources). JDK only, run as a single-file
 * program: java build-tools/AndroidResBuild.java key=value ...
 *
 * Keys: package, aapt, frameworkRes, androidAll, manifest, res, assets, target, verbose (true/false).
 *
 * 1. Unpacks target/aars/main/*.aar into target/aar/<groupId.artifactId>/ and their classes (classes.jar, libs/*.jar)
 *    into target/classes; target/aars/test/*.aar classes go into target/test-classes.
 * 2. Rewrites the libraries' resources (written for aapt2) so that Debian's aapt v1 reads them: <id> tags, formats on
 *    android: attrs in styleables, fraction dimens, <macro>s, inline <aapt:attr> resources, forward @id references.
 * 3. Merges the app manifest with the library manifests into target/AndroidManifest.xml.
 * 4. Builds target/aar/android-ext/android-ext.apk: framework resources newer than framework-res.apk (API 29), such as
 *    android:lStar, with their real ids from android-all's android.R, used as a second -I.
 * 5. Runs aapt: com.mimevel.R (target/generated-sources/r) and target/app-resources.ap_ (what Robolectric loads),
 *    then writes each library's R class from its R.txt with the final ids.
 * Steps 3-5 are skipped when none of their inputs changed.
 */

import java.io.*;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Turns downloaded AARs plus the app's own resources into inputs that aapt v1 and the test
 * classpath can use, with main driving every step in a fixed order. Three pieces of static state
 * are shared: opt (the parsed arguments), verbose, and toolHash, and main sets all three before
 * any other method runs. Each unpack writes a .stamp file into its library directory, and
 * extractClasses and inputStamp both read that file later, so unpacking must come before either of
 * them. The Lib list is sorted once by order(), and that one sequence then sets the -S order, the
 * manifest merge precedence and the input stamp.
 */
public class AndroidResBuild {

    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    /**
     * This is the DOM namespace of xmlns declarations; extractInline uses it to copy prefix
     * declarations and stripTools uses it to remove the tools prefix.
     */
    static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

    /**
     * Filled once in main from the key=value arguments, where a repeated key keeps its last value;
     * inputStamp hashes the whole map, so changing any argument forces aapt to run again.
     */
    static Map<String, String> opt = new HashMap<>();
    static boolean verbose;
    /**
     * Hash of this program's source, mixed into every unpack stamp and the input stamp, so editing
     * the tool re-unpacks every library and reruns aapt.
     */
    static String toolHash;

    /** One unpacked AAR. */
    static final class Lib {
        final String name;          // groupId.artifactId
        final Path dir;
        /**
         * Stays null when there is no pom or no groupId/artifactId is found in it; order() then
         * falls back to name as the lookup key.
         */
        String coords;              // groupId:artifactId
        /**
         * Coordinates of the pom's non-test dependencies; the set is sorted, so order() visits
         * them in a fixed sequence.
         */
        final Set<String> deps = new TreeSet<>();
        /**
         * The package attribute of the library manifest, or null; libraries with no package, or
         * with the app's package, get no R class of their own.
         */
        String pkg;
        Lib(String name, Path dir) { this.name = name; this.dir = dir; }
        Path res() { return dir.resolve("res"); }
    }

    public static void main(String[] args) throws Exception {
        // Splits at the first '=', so a value may itself contain '=': "res=a=b" gives key res and
        // value "a=b".
        for (String a : args) {
            int i = a.indexOf('=');
            if (i < 0) throw new IllegalArgumentException("expected key=value: " + a);
            opt.put(a.substring(0, i), a.substring(i + 1));
        }
        verbose = Boolean.parseBoolean(opt.getOrDefault("verbose", "false"));
        Path target = Paths.get(need("target"));
        Path work = target.resolve("aar");
        Files.createDirectories(work);
        // When the source file isn't found, the hash of a fixed string is used, and edits to the
        // tool then no longer change any stamp.
        Path self = Paths.get(opt.getOrDefault("self", "build-tools/AndroidResBuild.java"));
        toolHash = sha(Files.exists(self) ? new String(Files.readAllBytes(self), StandardCharsets.UTF_8) : "?");
        long t0 = System.currentTimeMillis();

        List<Lib> libs = new ArrayList<>();
        // Libraries are handled in sorted file order, and each is unpacked before extractClasses
        // because that method reads the .stamp written by unpack.
        for (Path aar : list(target.resolve("aars/main"), ".aar")) {
            String name = stripExt(aar.getFileName().toString());
            Lib lib = new Lib(name, work.resolve(name));
            unpack(aar, lib.dir);
            extractClasses(lib.dir, target.resolve("classes"));
            readPom(lib, aar.resolveSibling(name + ".pom"));
            lib.pkg = manifestPackage(lib.dir.resolve("AndroidManifest.xml"));
            libs.add(lib);
        }
        // Test AARs only contribute classes: they never join libs, so their resources and
        // manifests are not used.
        for (Path aar : list(target.resolve("aars/test"), ".aar")) {
            Path dir = target.resolve("aar-test").resolve(stripExt(aar.getFileName().toString()));
            unpack(aar, dir);
            extractClasses(dir, target.resolve("test-classes"));
        }
        // Reorders before any step that iterates libs, because -S order and manifest precedence
        // both follow this list.
        libs = order(libs);
        for (Lib lib : libs) {
            if (Files.isDirectory(lib.dir.resolve("assets"))) warn(lib.name + " has assets; they are not packaged");
        }

        Path appManifest = Paths.get(need("manifest"));
        Path appRes = Paths.get(need("res"));
        Path assets = Paths.get(need("assets"));
        Path merged = target.resolve("AndroidManifest.xml");
        Path apk = target.resolve("app-resources.ap_");
        Path gen = target.resolve("generated-sources/r");
        String pkg = need("package");
        Path appR = gen.resolve(pkg.replace('.', '/')).resolve("R.java");

        // Computed only after unpacking, because it includes each library's .stamp.
        String stamp = inputStamp(libs, appManifest, appRes, assets);
        Path stampFile = work.resolve("aapt.stamp");
        // The skip needs all three outputs, the stamp file and an exactly matching stamp; one
        // missing file means a full rebuild.
        if (Files.exists(apk) && Files.exists(merged) && Files.exists(appR) && Files.exists(stampFile)
                && Files.readString(stampFile).equals(stamp)) {
            log("resources up to date (" + (System.currentTimeMillis() - t0) + " ms)");
            return;
        }
        // Removed before regenerating, so a run that fails part way (run() exits the JVM) leaves
        // no stamp and the next build starts over.
        Files.deleteIfExists(stampFile);

        mergeManifests(appManifest, libs, pkg, merged);
        // Runs after the merge because the merged manifest is one of the files scanned for
        // android: references.
        Path ext = buildFrameworkExtension(work, libs, appRes, merged);

        // Both output directories are cleared, so R classes or symbols from a library that has
        // since been removed cannot survive.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = work.resolve("symbols");
        deleteTree(symbols);
        Files.createDirectories(symbols);
        // No --no-crunch: without crunching, aapt leaves the marker border of 9-patch PNGs in the image.
        List<String> cmd = new ArrayList<>(List.of(need("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString()));
        // The app's res comes before every library, so with aapt's first -S winning and
        // --auto-add-overlay, app resources override library ones.
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (Lib lib : libs) if (Files.isDirectory(lib.res())) cmd.addAll(List.of("-S", lib.res().toString()));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // frameworkRes and the android-ext apk are both passed as includes, so references to newer
        // framework names resolve with their real ids.
        cmd.addAll(List.of("-I", need("frameworkRes"), "-I", ext.toString(), "-J", gen.toString(),
                "--output-text-symbols", symbols.toString(), "-F", apk.toString()));
        run(cmd, "aapt package");

        // Final ids of the merged table, keyed like "int attr name", and used to renumber every
        // library's symbols.
        Map<String, String> values = readSymbols(symbols.resolve("R.txt"));
        int stale = 0, classes = 0;
        Map<String, Map<String, String>> byPkg = new TreeMap<>();
        for (Lib lib : libs) {
            Path rtxt = lib.dir.resolve("R.txt");
            // A library whose package equals the app's is skipped because its symbols already sit
            // in the app's R; so is one with no package or no R.txt.
            if (lib.pkg == null || lib.pkg.equals(pkg) || !Files.exists(rtxt)) continue;
            // Libraries that share a package fill one map and so produce a single R class.
            Map<String, String> syms = byPkg.computeIfAbsent(lib.pkg, k -> new TreeMap<>());
            for (String key : readSymbols(rtxt).keySet()) {
                String v = values.get(key);
                // A library symbol missing from the final table is counted and left out, so the
                // generated class only holds ids that exist in the apk.
                if (v == null) {
                    stale++;
                    if (verbose) log("  stale symbol in " + lib.name + ": " + key);
                } else {
                    syms.put(key, v);
                }
            }
        }
        for (Map.Entry<String, Map<String, String>> e : byPkg.entrySet()) {
            // A package whose symbols were all stale gets no class at all.
            if (e.getValue().isEmpty()) continue;
            writeR(gen, e.getKey(), e.getValue());
            classes++;
        }
        // Written only after aapt and every R class succeeded.
        Files.writeString(stampFile, stamp);
        log("resources: " + libs.size() + " libraries, " + classes + " library R classes (" + stale
                + " stale symbols skipped), " + (System.currentTimeMillis() - t0) + " ms");
    }

    // ---------------------------------------------------------------- unpacking

    static void unpack(Path aar, Path dir) throws Exception {
        // Example stamp: "5120:42:<toolHash>", made of size, modification millis and tool hash;
        // changing any of them unpacks again.
        String stamp = Files.size(aar) + ":" + Files.getLastModifiedTime(aar).toMillis() + ":" + toolHash;
        Path stampFile = dir.resolve(".stamp");
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)) return;
        // The whole directory is wiped first, because the rewrites below edit files in place and
        // must start from fresh copies, with no files left over from an older AAR.
        deleteTree(dir);
        Files.createDirectories(dir);
        unzip(aar, dir, n -> true);
        // Rewrites run once per unpack; the matching stamp prevents running them again on files
        // that are already rewritten.
        if (Files.isDirectory(dir.resolve("res"))) rewriteLibraryRes(dir.resolve("res"));
        Files.writeString(stampFile, stamp);
    }

    /** Extracts classes.jar and libs/*.jar of an unpacked AAR into a class output directory. */
    static void extractClasses(Path dir, Path out) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        jars.addAll(list(dir.resolve("libs"), ".jar"));
        // Depends on unpack's .stamp, and the output path is part of the key, so extracting the
        // same AAR to another directory counts as a change.
        String stamp = Files.readString(dir.resolve(".stamp")) + ":" + out.toAbsolutePath();
        Path stampFile = dir.resolve(".classes-stamp");
        if (Files.exists(stampFile)) {
            // Line two holds one extracted class name; if that file is gone from out (for example
            // a cleaned target/classes) extraction runs again, and an empty name skips this check.
            String[] s = Files.readString(stampFile).split("\n", 2);
            if (s[0].equals(stamp) && (s.length < 2 || s[1].isEmpty() || Files.exists(out.resolve(s[1])))) return;
        }
        String sample = "";
        for (Path jar : jars) {
            // JAR manifests and signature files are not copied, so only classes and other entries
            // reach the shared output directory.
            List<String> names = unzip(jar, out, n -> !n.startsWith("META-INF/MANIFEST") && !n.endsWith(".SF")
                    && !n.endsWith(".RSA") && !n.endsWith(".DSA"));
            for (String n : names) if (sample.isEmpty() && n.endsWith(".class")) sample = n;
        }
        Files.writeString(stampFile, stamp + "\n" + sample);
    }

    /**
     * Returns the names actually written, in archive order, so callers can pick a sample entry.
     */
    static List<String> unzip(Path zip, Path out, java.util.function.Predicate<String> accept) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || !accept.test(n)) continue;
                // An entry such as "../x" normalizes to a path outside out and aborts with an
                // IOException.
                Path p = out.resolve(n).normalize();
                if (!p.startsWith(out.normalize())) throw new IOException("bad entry " + n + " in " + zip);
                Files.createDirectories(p.getParent());
                // Copies only the current entry's bytes; REPLACE_EXISTING lets a later JAR
                // overwrite an earlier one's file of the same name.
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                names.add(n);
            }
        }
        return names;
    }

    static void readPom(Lib lib, Path pom) throws IOException {
        if (!Files.exists(pom)) return;
        // Parsed with regexes, not XML; managed dependencies are cut out first so they are not
        // read as real dependencies.
        String t = Files.readString(pom).replaceAll("(?s)<dependencyManagement>.*?</dependencyManagement>", "");
        Matcher project = Pattern.compile("(?s)<parent>.*?</parent>").matcher(t);
        // With the parent block gone, the first groupId and artifactId left in the text are taken
        // as the project's own.
        String body = project.replaceAll("");
        Matcher g = Pattern.compile("<groupId>([^<]+)</groupId>").matcher(body);
        Matcher a = Pattern.compile("<artifactId>([^<]+)</artifactId>").matcher(body);
        if (g.find() && a.find()) lib.coords = g.group(1).trim() + ":" + a.group(1).trim();
        // Searches t, which still has the parent block; that block holds no dependency elements,
        // so the result is the same.
        Matcher d = Pattern.compile("(?s)<dependency>(.*?)</dependency>").matcher(t);
        while (d.find()) {
            String s = d.group(1);
            // Only test scope is excluded; every other scope counts as a dependency for ordering.
            if (s.contains("<scope>test</scope>")) continue;
            Matcher dg = Pattern.compile("<groupId>([^<]+)</groupId>").matcher(s);
            Matcher da = Pattern.compile("<artifactId>([^<]+)</artifactId>").matcher(s);
            if (dg.find() && da.find()) lib.deps.add(dg.group(1).trim() + ":" + da.group(1).trim());
        }
    }

    /** aapt's first -S wins: libraries with their dependents first, then their dependencies; ties alphabetical. */
    static List<Lib> order(List<Lib> libs) {
        Map<String, Lib> byCoords = new HashMap<>();
        // Libraries without coordinates are keyed by name, which pom dependency strings never
        // match, so nothing can list them as a dependency.
        for (Lib l : libs) byCoords.put(l.coords == null ? l.name : l.coords, l);
        // Number of known libraries that depend on each library, counting only dependencies
        // present in this build.
        Map<Lib, Integer> dependents = new HashMap<>();
        for (Lib l : libs) dependents.putIfAbsent(l, 0);
        for (Lib l : libs)
            for (String d : l.deps) if (byCoords.containsKey(d)) dependents.merge(byCoords.get(d), 1, Integer::sum);
        // Example: A depends on B and B depends on C gives counts A0, B1, C1, so the output is A,
        // B, C; libraries that become ready together are taken by name.
        PriorityQueue<Lib> ready = new PriorityQueue<>(Comparator.comparing(l -> l.name));
        for (Lib l : libs) if (dependents.get(l) == 0) ready.add(l);
        List<Lib> out = new ArrayList<>();
        while (!ready.isEmpty()) {
            Lib l = ready.poll();
            out.add(l);
            for (String d : l.deps) {
                Lib dep = byCoords.get(d);
                // A dependency becomes ready only after every library that depends on it has been
                // emitted; a library that lists itself never reaches zero and ends up in the cycle
                // tail.
                if (dep != null && dependents.merge(dep, -1, Integer::sum) == 0) ready.add(dep);
            }
        }
        for (Lib l : libs) if (!out.contains(l)) out.add(l); // a cycle: keep the rest in name order
        return out;
    }

    // ---------------------------------------------------------------- aapt v1 rewrites of library resources

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * `<attr name="android:textSize" format="dimension"/>` becomes `<attr
     * name="android:textSize"/>`; the next pattern handles format written before name.
     */
    static final Pattern ANDROID_ATTR_FORMAT_1 = Pattern.compile("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
    static final Pattern ANDROID_ATTR_FORMAT_2 = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")");
    /**
     * Only a dimen whose text ends in %: `<dimen name="f">50%</dimen>` becomes `<item name="f"
     * type="dimen">50%</item>`.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)\\s*</dimen>");
    /**
     * Also takes the whitespace after a definition, so removing it leaves no blank line.
     */
    static final Pattern MACRO = Pattern.compile("(?s)<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*");
    static final Pattern MACRO_USE = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    static void rewriteLibraryRes(Path res) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // Sorted for a fixed processing order.
            files = s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
        // Macros are gathered from every values file before any expansion, because a file may use
        // a macro defined in another file.
        Map<String, String> macros = new HashMap<>();
        Map<Path, String> text = new LinkedHashMap<>();
        for (Path f : files) {
            String t = Files.readString(f);
            String o = t;
            // Matches qualified folders such as values-v21 as well as values.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                t = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
                t = ANDROID_ATTR_FORMAT_1.matcher(t).replaceAll("$1");
                t = ANDROID_ATTR_FORMAT_2.matcher(t).replaceAll("<attr $1");
                t = FRACTION_DIMEN.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
                Matcher m = MACRO.matcher(t);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
                t = MACRO.matcher(t).replaceAll("");
            } else {
                // Outside values, every quoted "@id/ becomes "@+id/, so aapt defines the id where
                // it is first used, even when that comes before its declaration.
                t = t.replace("\"@id/", "\"@+id/");
            }
            // Null means the first pass left the file unchanged, and the second pass reads it from
            // disk again.
            text.put(f, t.equals(o) ? null : t);
        }
        for (Path f : files) {
            String t = text.get(f) != null ? text.get(f) : Files.readString(f);
            String o = t;
            // Runs over every XML file, values included, after all macro definitions are known.
            if (!macros.isEmpty() && t.contains("@macro/")) t = expandMacros(t, macros, 0);
            // Written only if one of the two passes changed the text.
            if (text.get(f) != null || !t.equals(o)) Files.writeString(f, t);
        }
        // A separate pass after all writes, because extractInline parses the file again from disk.
        for (Path f : files) {
            if (!f.getParent().getFileName().toString().startsWith("values") && Files.readString(f).contains(AAPT_NS)) {
                extractInline(f);
            }
        }
    }

    static String expandMacros(String t, Map<String, String> macros, int depth) {
        if (depth > 20) throw new IllegalStateException("macro recursion: " + t);
        Matcher m = MACRO_USE.matcher(t);
        StringBuilder sb = new StringBuilder();
        boolean again = false;
        while (m.find()) {
            String v = macros.get(m.group(1));
            if (v == null) throw new IllegalStateException("unknown macro @macro/" + m.group(1));
            again |= v.contains("@macro/");
            // quoteReplacement keeps any $ or \ in a macro body literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return again ? expandMacros(sb.toString(), macros, depth + 1) : sb.toString();
    }

    /** Writes each inline <aapt:attr name="x"> element to its own file and points the attribute x at it. */
    static void extractInline(Path file) throws Exception {
        Document doc = parse(file);
        String dirName = file.getParent().getFileName().toString();
        // "drawable-v24" gives "drawable", so the new file in that same folder is referenced as
        // @drawable/<name>.
        String type = dirName.contains("-") ? dirName.substring(0, dirName.indexOf('-')) : dirName;
        String base = stripExt(file.getFileName().toString());
        NodeList all = doc.getElementsByTagNameNS(AAPT_NS, "attr");
        List<Element> outer = new ArrayList<>();
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            boolean nested = false;
            // Only outermost aapt:attr elements are handled here; nested ones travel inside the
            // extracted child and are handled by the recursion below.
            for (Node p = e.getParentNode(); p != null; p = p.getParentNode())
                if (p instanceof Element && AAPT_NS.equals(p.getNamespaceURI()) && "attr".equals(p.getLocalName())) nested = true;
            if (!nested) outer.add(e);
        }
        if (outer.isEmpty()) return;
        int n = 0;
        List<Path> created = new ArrayList<>();
        for (Element a : outer) {
            Element child = null;
            for (Node c = a.getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof Element) { child = (Element) c; break; }
            Element parent = (Element) a.getParentNode();
            String attr = a.getAttribute("name");
            // Removed even when it has no element child, in which case no attribute is set.
            parent.removeChild(a);
            if (child == null) continue;
            // Names run base__1, base__2, and so on; processing base__1 recursively then yields
            // base__1__1.
            String name = base + "__" + (++n);
            Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = (Element) out.importNode(child, true);
            out.appendChild(root);
            // The root's xmlns declarations are copied unless the child already has its own, so
            // prefixes such as android: still resolve in the new file.
            NamedNodeMap rootAttrs = doc.getDocumentElement().getAttributes();
            for (int i = 0; i < rootAttrs.getLength(); i++) {
                Attr ra = (Attr) rootAttrs.item(i);
                if (XMLNS_NS.equals(ra.getNamespaceURI()) && !root.hasAttribute(ra.getName()))
                    root.setAttributeNS(XMLNS_NS, ra.getName(), ra.getValue());
            }
            Path p = file.resolveSibling(name + ".xml");
            write(out, p);
            created.add(p);
            // "android:drawable" gives prefix android, whose URI is looked up from parent; an
            // unprefixed name gets a null namespace.
            String prefix = attr.contains(":") ? attr.substring(0, attr.indexOf(':')) : null;
            String ns = prefix == null ? null : parent.lookupNamespaceURI(prefix);
            // The first inline element in drawable/ic.xml, for example, sets the attribute to
            // "@drawable/ic__1".
            parent.setAttributeNS(ns, attr, "@" + type + "/" + name);
        }
        write(doc, file);
        // Each created file is parsed again from disk, so aapt:attr nested inside it is extracted
        // to its own file in turn.
        for (Path p : created) extractInline(p);
    }

    // ---------------------------------------------------------------- manifest merge

    static final Set<String> COMPONENTS = Set.of("activity", "activity-alias", "service", "receiver", "provider");

    static void mergeManifests(Path appManifest, List<Lib> libs, String pkg, Path out) throws Exception {
        // ${applicationId} is replaced as plain text before parsing, here and in every library
        // manifest.
        Document app = parseString(Files.readString(appManifest).replace("${applicationId}", pkg));
        Element manifest = app.getDocumentElement();
        Element application = child(manifest, "application");
        if (application == null) {
            application = app.createElement("application");
            manifest.appendChild(application);
        }
        Set<String> removed = new HashSet<>();
        // Iterates over a copy because it removes children. A removal only matches a library
        // component when the app writes the name as qualify() would produce it.
        for (Element e : new ArrayList<>(elements(application))) {
            if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) {
                removed.add(key(e));
                application.removeChild(e);
            }
        }
        // Libraries merge in order() sequence, so the first library to add a key wins and later
        // ones can only add child elements it lacks.
        for (Lib lib : libs) {
            Path m = lib.dir.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Document d = parseString(Files.readString(m).replace("${applicationId}", pkg));
            Element lm = d.getDocumentElement();
            for (Element e : elements(lm)) {
                String tag = e.getTagName();
                if (tag.equals("application")) {
                    for (Element c : elements(e)) {
                        qualify(c, lib.pkg);
                        String k = key(c);
                        if (removed.contains(k) || "remove".equals(c.getAttributeNS(TOOLS_NS, "node"))) continue;
                        Element have = find(application, k);
                        if (have == null) {
                            application.appendChild(app.importNode(c, true));
                        } else {
                            // Children are matched by key too, so an unnamed child such as
                            // intent-filter has key "intent-filter|", and a second one is dropped
                            // when one already exists.
                            for (Element cc : elements(c))
                                if (find(have, key(cc)) == null) have.appendChild(app.importNode(cc, true));
                        }
                    }
                } else if (tag.startsWith("uses-permission") || tag.equals("permission") || tag.equals("uses-feature")
                        || tag.equals("permission-group")) {
                    if (find(manifest, key(e)) == null) manifest.insertBefore(app.importNode(e, true), application);
                } else if (tag.equals("queries")) {
                    // queries elements are copied from every library without any deduplication.
                    manifest.insertBefore(app.importNode(e, true), application);
                }
            }
        }
        // Runs after merging because imported library nodes may carry tools attributes too.
        stripTools(manifest);
        write(app, out);
    }

    static void qualify(Element c, String libPkg) {
        // With libPkg "com.x", ".Foo" and "Foo" both become "com.x.Foo"; "a.Foo" and an empty name
        // stay as they are.
        if (!COMPONENTS.contains(c.getTagName()) || libPkg == null) return;
        String n = c.getAttributeNS(ANDROID_NS, "name");
        if (n.startsWith(".")) c.setAttributeNS(ANDROID_NS, "android:name", libPkg + n);
        else if (!n.isEmpty() && !n.contains(".")) c.setAttributeNS(ANDROID_NS, "android:name", libPkg + "." + n);
    }

    /**
     * The tag name includes any prefix, and a missing android:name yields "tag|".
     */
    static String key(Element e) {
        return e.getTagName() + "|" + e.getAttributeNS(ANDROID_NS, "name");
    }

    static Element find(Element parent, String key) {
        for (Element e : elements(parent)) if (key(e).equals(key)) return e;
        return null;
    }

    static void stripTools(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // Goes backwards because removing an attribute shrinks the live NamedNodeMap.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (TOOLS_NS.equals(a.getNamespaceURI()) || (XMLNS_NS.equals(a.getNamespaceURI()) && TOOLS_NS.equals(a.getValue())))
                e.removeAttributeNode(a);
        }
        for (Element c : elements(e)) stripTools(c);
    }

    // ---------------------------------------------------------------- framework resources newer than API 29

    static final Pattern REF = Pattern.compile("[@?]android:(attr|color|dimen|string|style|drawable|integer|bool|id|layout|anim|array)/([A-Za-z0-9_.]+)");
    /**
     * Catches ?android:name only when no "/" follows, so ?android:attr/x is left to REF.
     */
    static final Pattern THEME_REF = Pattern.compile("\\?android:([A-Za-z0-9_]+)(?![A-Za-z0-9_/])");
    /**
     * The lookbehind skips xmlns:android= and any other prefixed name, so only real android:
     * attributes count.
     */
    static final Pattern XML_ATTR = Pattern.compile("(?<![\\w:])android:([A-Za-z0-9_]+)\\s*=");
    /**
     * Catches style items like `<item name="android:lStar">`, counted as attrs.
     */
    static final Pattern VALUES_NAME = Pattern.compile("name=\"android:([A-Za-z0-9_]+)\"");

    static Path buildFrameworkExtension(Path work, List<Lib> libs, Path appRes, Path merged) throws Exception {
        // Keys take the form "type/name", for example "attr/lStar", to match the used set below.
        Set<String> framework = frameworkNames(work);
        Set<String> used = new TreeSet<>();
        List<Path> roots = new ArrayList<>();
        if (Files.isDirectory(appRes)) roots.add(appRes);
        for (Lib lib : libs) if (Files.isDirectory(lib.res())) roots.add(lib.res());
        List<Path> files = new ArrayList<>(List.of(merged));
        for (Path r : roots) try (Stream<Path> s = Files.walk(r)) {
            s.filter(p -> p.toString().endsWith(".xml")).forEach(files::add);
        }
        for (Path f : files) {
            String t = Files.readString(f);
            // Files without "android:" can't match any pattern and are skipped unread by the
            // matchers.
            if (!t.contains("android:")) continue;
            Matcher m = REF.matcher(t);
            while (m.find()) used.add(m.group(1) + "/" + m.group(2));
            m = THEME_REF.matcher(t);
            while (m.find()) used.add("attr/" + m.group(1));
            m = XML_ATTR.matcher(t);
            while (m.find()) used.add("attr/" + m.group(1));
            if (f.getParent().getFileName().toString().startsWith("values")) {
                m = VALUES_NAME.matcher(t);
                while (m.find()) used.add("attr/" + m.group(1));
            }
        }
        // Leaves names missing from framework-res.apk; names that aren't in android.R either are
        // dropped in the loop.
        used.removeAll(framework);
        StringBuilder values = new StringBuilder(), pub = new StringBuilder();
        // A null parent means android.R is loaded only from the androidAll jar, not from this
        // program's classpath.
        try (URLClassLoader cl = new URLClassLoader(new URL[] {Paths.get(need("androidAll")).toUri().toURL()}, null)) {
            for (String u : used) {
                String type = u.substring(0, u.indexOf('/')), name = u.substring(u.indexOf('/') + 1);
                Integer id = null;
                try {
                    // Looks up the nested R class for the type; dots become underscores, so style
                    // Theme.Material is field Theme_Material.
                    Field f = cl.loadClass("android.R$" + type).getField(name.replace('.', '_'));
                    id = f.getInt(null);
                } catch (ReflectiveOperationException e) {
                    if (verbose) log("  not a framework resource in SDK 35 either: android:" + u);
                }
                if (id == null) continue;
                // Each type gets a declaration in a form aapt's values parser accepts, and the
                // public line below carries the id.
                switch (type) {
                    case "attr": values.append("  <attr name=\"").append(name).append("\"/>\n"); break;
                    case "color": case "drawable": values.append("  <item type=\"").append(type).append("\" name=\"").append(name).append("\">#00000000</item>\n"); break;
                    case "dimen": values.append("  <item type=\"dimen\" name=\"").append(name).append("\">0dp</item>\n"); break;
                    case "integer": values.append("  <item type=\"integer\" name=\"").append(name).append("\">0</item>\n"); break;
                    case "bool": values.append("  <item type=\"bool\" name=\"").append(name).append("\">false</item>\n"); break;
                    case "style": values.append("  <style name=\"").append(name).append("\"/>\n"); break;
                    case "id": values.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n"); break;
                    default: values.append("  <item type=\"").append(type).append("\" name=\"").append(name).append("\"></item>\n");
                }
                // %08x pads to eight hex digits, so an id of 0x1010001 is written 0x01010001.
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
            }
        }
        Path dir = work.resolve("android-ext");
        Path apk = dir.resolve("android-ext.apk");
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + values + pub + "</resources>\n";
        Path valuesFile = dir.resolve("res/values/ext.xml");
        // Rebuilt only when the generated XML changes; with no newer names used it is still built,
        // with an empty resources element.
        if (Files.exists(apk) && Files.exists(valuesFile) && Files.readString(valuesFile).equals(xml)) return apk;
        deleteTree(dir);
        Files.createDirectories(valuesFile.getParent());
        // Package "android" together with -x makes aapt build a non-application package, and the
        // public lines fix each resource's id.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>\n");
        Files.writeString(valuesFile, xml);
        run(List.of(need("aapt"), "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), "aapt (android-ext)");
        log("android-ext: " + used.size() + " framework resources newer than framework-res.apk");
        return apk;
    }

    static Set<String> frameworkNames(Path work) throws Exception {
        Path cache = work.resolve("framework-names.txt");
        String fw = need("frameworkRes");
        // The cache is valid while the path and byte size of framework-res.apk both match the
        // first line.
        String head = fw + ":" + Files.size(Paths.get(fw));
        if (Files.exists(cache)) {
            List<String> lines = Files.readAllLines(cache);
            if (!lines.isEmpty() && lines.get(0).equals(head)) return new HashSet<>(lines.subList(1, lines.size()));
        }
        // Parses dump lines of the form "spec resource 0x... android:type/name:" into "type/name".
        Process p = new ProcessBuilder(need("aapt"), "dump", "resources", fw).redirectErrorStream(true).start();
        Set<String> names = new TreeSet<>();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/([^:]+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) names.add(m.group(1) + "/" + m.group(2));
            }
        }
        // Output is read to the end before waitFor, and an empty result counts as a failure, like
        // a nonzero exit.
        if (p.waitFor() != 0 || names.isEmpty()) throw new IllegalStateException("aapt dump resources " + fw + " failed");
        List<String> lines = new ArrayList<>();
        lines.add(head);
        lines.addAll(names);
        Files.write(cache, lines);
        return names;
    }

    // ---------------------------------------------------------------- R classes

    /** R.txt lines: "int attr name 0x7f010000" and "int[] styleable Name { 0x..., ... }" → key "int attr name". */
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            // The limit of 4 keeps array values whole, for example "{ 0x7f010000, 0x7f010001 }";
            // lines with fewer parts are ignored and a repeated key keeps its last value.
            String[] p = line.trim().split(" ", 4);
            if (p.length == 4) m.put(p[0] + " " + p[1] + " " + p[2], p[3]);
        }
        return m;
    }

    static void writeR(Path gen, String pkg, Map<String, String> syms) throws IOException {
        // Nested classes come out in type order, and fields follow syms, whose keys are sorted
        // strings.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (Map.Entry<String, String> e : syms.entrySet()) {
            String[] k = e.getKey().split(" ");
            // Array values from R.txt are already brace lists, which Java accepts as the
            // initializer of an int[] field.
            types.computeIfAbsent(k[1], t -> new StringBuilder()).append("    public static final ").append(k[0])
                    .append(' ').append(k[2]).append(" = ").append(e.getValue()).append(";\n");
        }
        StringBuilder sb = new StringBuilder("/* Written by build-tools/AndroidResBuild.java from the library's R.txt. */\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey())
                    .append("() {}\n").append(t.getValue()).append("  }\n");
        sb.append("}\n");
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb);
    }

    // ---------------------------------------------------------------- helpers

    static String inputStamp(List<Lib> libs, Path manifest, Path res, Path assets) throws IOException {
        StringBuilder sb = new StringBuilder(toolHash).append('\n');
        // Map.Entry prints as key=value, sorted by key, so argument order on the command line does
        // not matter.
        opt.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(e -> sb.append(e).append('\n'));
        // Library order and unpack stamps both feed the hash, so a new AAR version or a new
        // ordering reruns aapt.
        for (Lib lib : libs) sb.append(lib.name).append(' ').append(Files.readString(lib.dir.resolve(".stamp"))).append('\n');
        for (Path root : List.of(manifest, res, assets)) {
            // A missing input is written as "-path", so an input appearing or disappearing changes
            // the stamp.
            if (!Files.exists(root)) { sb.append("-").append(root).append('\n'); continue; }
            try (Stream<Path> s = Files.walk(root)) {
                for (Path p : s.sorted().collect(Collectors.toList())) {
                    // Only regular files count, by path, size and modification millis, not by
                    // content.
                    if (Files.isRegularFile(p))
                        sb.append(p).append(' ').append(Files.size(p)).append(' ').append(Files.getLastModifiedTime(p).toMillis()).append('\n');
                }
            }
        }
        return sha(sb.toString());
    }

    /** aapt v1 warnings about the two id-0x01 packages (framework-res.apk + android-ext) that do no harm. */
    static final Pattern NOISE = Pattern.compile("^ResourceType W .*(entry count|entryCount)"
            + "|Package not found for resource #01|^\\s*$");

    static void run(List<String> cmd, String what) throws Exception {
        if (verbose) log(String.join(" ", cmd));
        // All output is collected before waitFor; lines matching NOISE are hidden only on success
        // without verbose.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) out.add(line);
        }
        int rc = p.waitFor();
        for (String line : out) if (verbose || rc != 0 || !NOISE.matcher(line).find()) System.out.println(line);
        if (rc != 0) {
            System.err.println("[AndroidResBuild] " + what + " failed (exit " + rc + "): " + String.join(" ", cmd));
            // Exits the JVM, so main never writes its stamp after a failed aapt run.
            System.exit(1);
        }
    }

    static Document parse(Path f) throws Exception {
        DocumentBuilderFactory f2 = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for the getAttributeNS and getElementsByTagNameNS
        // lookups used on these documents.
        f2.setNamespaceAware(true);
        return f2.newDocumentBuilder().parse(f.toFile());
    }

    static Document parseString(String s) throws Exception {
        DocumentBuilderFactory f2 = DocumentBuilderFactory.newInstance();
        f2.setNamespaceAware(true);
        return f2.newDocumentBuilder().parse(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8)));
    }

    static void write(Document d, Path f) throws Exception {
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream o = Files.newOutputStream(f)) {
            t.transform(new DOMSource(d), new StreamResult(o));
        }
    }

    /**
     * Returns a snapshot of direct element children, so callers can remove or append nodes while
     * iterating.
     */
    static List<Element> elements(Element parent) {
        List<Element> l = new ArrayList<>();
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) l.add((Element) c);
        return l;
    }

    static Element child(Element parent, String tag) {
        for (Element e : elements(parent)) if (e.getTagName().equals(tag)) return e;
        return null;
    }

    static String manifestPackage(Path m) throws Exception {
        if (!Files.exists(m)) return null;
        // Reads the package attribute from the manifest start tag with a regex; returns null when
        // there is no manifest or no attribute.
        Matcher x = Pattern.compile("<manifest[^>]*\\spackage=\"([^\"]+)\"").matcher(Files.readString(m));
        return x.find() ? x.group(1) : null;
    }

    static List<Path> list(Path dir, String ext) throws IOException {
        // Non-recursive, sorted by path, and empty when the directory is missing.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(ext)).sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their parent directories.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }

    static String stripExt(String n) {
        // Cuts at the last dot: "a.b.aar" gives "a.b".
        int i = n.lastIndexOf('.');
        return i < 0 ? n : n.substring(0, i);
    }

    static String sha(String s) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Keeps the first 12 digest bytes, which gives 24 hex characters.
            for (int i = 0; i < 12; i++) sb.append(String.format("%02x", h[i]));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String need(String key) {
        String v = opt.get(key);
        // An empty value counts as missing, the same as an absent key.
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing argument " + key + "=...");
        return v;
    }

    static void log(String s) { System.out.println("[AndroidResBuild] " + s); }

    static void warn(String s) { System.out.println("[AndroidResBuild] WARNING: " + s); }
}

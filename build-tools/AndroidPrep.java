// Android "mini-AGP" for a Maven build, run as a Java single-file program (java 11+):
//
//   java -cp asm.jar:asm-commons.jar build-tools/AndroidPrep.java key=value ...
//
// keys: basedir, aarMain (file: path list of runtime-scope artifacts, from dependency:build-classpath),
//       aarTest (same for test scope), appPackage, extraRPackages (':'-separated, full R copies),
//       aapt (default aapt), frameworkRes (default /usr/share/android-framework-res/framework-res.apk)
//
// It
//  1. unpacks classes.jar (+ libs/*.jar) of every runtime AAR into target/classes and of every
//     test-only AAR into target/test-classes, rewriting old android.support.* references to androidx
//     (a tiny "jetifier", only for the few classes listed in JETIFY);
//  2. extracts res/, assets/, AndroidManifest.xml, R.txt of every runtime AAR into target/android/aars/,
//     patching the few aapt2-only constructs that aapt 1 (Debian aapt 10) rejects;
//  3. merges the AAR manifests into the app manifest (components, permissions, application attrs);
//  4. runs aapt package over app res + all AAR res (--auto-add-overlay), producing
//     target/android/resources.ap_ (resources.arsc + binary manifest + assets) and R.txt;
//  5. writes R.java for the app package and the extra packages (all symbols), and for every AAR
//     package an R.java holding just the symbols listed in that AAR's R.txt, same ids;
//  6. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;
import org.w3c.dom.*;

/**
 * All state lives in static fields that main sets first, and every helper is static; each step
 * reads files written by the previous ones, so the order of the steps in main matters.
 */
public class AndroidPrep {
  /**
   * Namespace URIs for getAttributeNS lookups, which work because parse turns namespace awareness
   * on; the prefix a manifest binds to them does not matter.
   */
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static final String TOOLS_NS = "http://schemas.android.com/tools";

  /** old support-library names (prefix match, internal names) -> androidx */
  static final String[][] JETIFY = {
    {"android/support/annotation/", "androidx/annotation/"},
    {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
    {"android/support/v4/view/MotionEventCompat", "androidx/core/view/MotionEventCompat"},
    {"android/support/v4/view/VelocityTrackerCompat", "androidx/core/view/VelocityTrackerCompat"},
    {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
    {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
    {"android/support/v4/widget/ScrollerCompat", "androidx/core/widget/ScrollerCompat"},
    {"android/support/v4/widget/ViewDragHelper", "androidx/customview/widget/ViewDragHelper"},
    {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
    {"android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"},
    {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    {"android/support/v7/widget/AppCompatImageView", "androidx/appcompat/widget/AppCompatImageView"},
    {"android/support/v7/widget/AppCompatSeekBar", "androidx/appcompat/widget/AppCompatSeekBar"},
    {"android/support/v7/app/AppCompatActivity", "androidx/appcompat/app/AppCompatActivity"},
  };
  /** android.support names that androidx kept on purpose */
  static final String[] KEPT = {"android/support/v4/media/", "android/support/v4/os/",
      "android/support/v4/app/INotificationSideChannel", "android/support/v4/app/RemoteActionCompatParcelizer", "android/support/v4/graphics/drawable/IconCompatParcelizer",
      "androidx/", "android/support/customtabs/"};

  /**
   * Command-line options as key to value, read by main and by writeR (the verbose key, whose value
   * is ignored).
   */
  static Map<String, String> opt = new HashMap<>();
  /**
   * Set once at the start of main; base is absolute, target is base/target, work is
   * target/android.
   */
  static Path base, target, work;

  public static void main(String[] args) throws Exception {
    // Each argument must contain '='; one without it makes substring(0, -1) throw. Only the first
    // '=' splits, so "a=b=c" stores key a with value b=c, and a repeated key keeps its last value.
    for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
    long t0 = System.currentTimeMillis();
    base = Paths.get(opt.getOrDefault("basedir", ".")).toAbsolutePath();
    target = base.resolve("target");
    work = target.resolve("android");
    String appPackage = opt.get("appPackage");
    String aapt = opt.getOrDefault("aapt", "aapt");
    Path fw = Paths.get(opt.getOrDefault("frameworkRes", "/usr/share/android-framework-res/framework-res.apk"));
    // Checked up front so a missing tool fails with install advice instead of a failed process
    // start later.
    if (!Files.exists(fw) || !onPath(aapt))
      throw new IllegalStateException("need Debian's aapt (v10) and " + fw + ": apt-get install -y aapt android-framework-res"
          + " (or run build-tools/install-build-deps.sh)");
    List<Path> mainAars = readAarList(opt.get("aarMain"));
    List<Path> testAars = readAarList(opt.get("aarTest"));
    // Paths are absolute on both sides, so an AAR present in both scopes is dropped from the test
    // list and unpacked once, into the main classes.
    testAars.removeAll(mainAars);

    // The work tree is rebuilt from scratch each run, so resources of an AAR no longer on the
    // classpath cannot linger and reach aapt.
    deleteTree(work);
    Files.createDirectories(work);
    Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
    Files.createDirectories(classes); Files.createDirectories(testClasses);

    // 1 + 2: unpack
    List<Path> libDirs = new ArrayList<>();
    // Only runtime AARs get their res and assets extracted and their directories collected; every
    // later step reads libDirs, so test-only AARs contribute classes alone.
    for (Path aar : mainAars) libDirs.add(unpackAar(aar, work.resolve("aars"), classes, true));
    for (Path aar : testAars) unpackAar(aar, work.resolve("aars-test"), testClasses, false);

    // 3: manifest
    Path appManifest = base.resolve(opt.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
    Path merged = work.resolve("AndroidManifest.xml");
    mergeManifests(appManifest, libDirs, merged, appPackage);

    // assets: AARs first, app last (app wins)
    Path assets = work.resolve("assets");
    Files.createDirectories(assets);
    // copyTree replaces existing files, so a later copy wins: among AARs the last in classpath
    // order, then the app's own assets over all of them.
    for (Path d : libDirs) copyTree(d.resolve("assets"), assets);
    copyTree(base.resolve("src/main/assets"), assets);

    // 4: aapt
    Path rApp = work.resolve("r");
    Files.createDirectories(rApp);
    // -m puts R.java under package directories inside the -J folder, and --auto-add-overlay lets
    // resources that exist only in a later -S directory be added instead of rejected.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m",
        "--auto-add-overlay", "--no-version-vectors",
        "-M", merged.toString(),
        "-I", fw.toString(),
        "-A", assets.toString(),
        "-J", rApp.toString(),
        "--output-text-symbols", work.toString(),
        "-F", work.resolve("resources.ap_").toString()));
    String extra = opt.getOrDefault("extraRPackages", "");
    if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(extra); }
    Path appRes = base.resolve("src/main/res");
    // The app's res goes first; aapt gives precedence to the first -S directory that has a
    // resource, so app values override AAR ones.
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (Path d : libDirs) if (Files.isDirectory(d.resolve("res"))) { cmd.add("-S"); cmd.add(d.resolve("res").toString()); }
    // Saved only for diagnosis; the failure message below points to it.
    Files.write(work.resolve("aapt-command.txt"), String.join(" ", cmd).getBytes(StandardCharsets.UTF_8));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // stderr is merged into stdout and read to the end before waitFor, so aapt cannot stall on a
    // full output pipe.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (rc != 0) { System.err.println(out); throw new IllegalStateException("aapt failed, rc=" + rc + " (command in " + work.resolve("aapt-command.txt") + ")"); }
    if (!out.isBlank() && opt.containsKey("verbose")) System.out.println(out);

    // 5: R classes
    Path gen = target.resolve("generated-sources/r");
    // Clearing first removes R.java files of packages dropped since the last run; aapt's tree for
    // the app and extra packages is then copied over as is.
    deleteTree(gen);
    copyTree(rApp, gen);
    // every symbol aapt produced, keyed "type name"; it supplies the ids for all library R classes
    // below.
    Map<String, Sym> all = readRTxt(work.resolve("R.txt"));
    // Packages that already got a full R from aapt are skipped below so their R.java is not
    // overwritten by a partial one.
    Set<String> done = new HashSet<>(); done.add(appPackage); done.addAll(Arrays.asList(extra.split(":")));
    Map<String, Set<String>> perPkg = new TreeMap<>();
    for (Path d : libDirs) {
      String pkg = manifestPackage(d.resolve("AndroidManifest.xml"));
      if (pkg == null || done.contains(pkg)) continue;
      // Several AARs sharing one package get one R class holding the union of their symbols; the
      // TreeMap makes the writing order alphabetical by package.
      Set<String> keys = perPkg.computeIfAbsent(pkg, k -> new LinkedHashSet<>());
      Path rtxt = d.resolve("R.txt");
      if (Files.exists(rtxt)) keys.addAll(readRTxt(rtxt).keySet());
      else keys.addAll(all.keySet()); // no R.txt: give it everything
    }
    int n = 0;
    for (Map.Entry<String, Set<String>> e : perPkg.entrySet()) {
      // An AAR whose R.txt has no usable lines yields no R class at all.
      if (e.getValue().isEmpty()) continue;
      writeR(gen, e.getKey(), e.getValue(), all); n++;
    }

    // 6: Robolectric build-system config
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    // Placed under test-classes so it lands on the test classpath as
    // com/android/tools/test_config.properties.
    Files.createDirectories(cfg.getParent());
    Properties props = new Properties();
    props.setProperty("android_merged_manifest", merged.toString());
    props.setProperty("android_resource_apk", work.resolve("resources.ap_").toString());
    props.setProperty("android_merged_assets", assets.toString());
    props.setProperty("android_custom_package", appPackage);
    // Properties.store escapes the values and writes the comment line plus a timestamp line as
    // header.
    try (Writer w = Files.newBufferedWriter(cfg)) { props.store(w, "written by build-tools/AndroidPrep.java"); }

    // missingSymbols is counted by writeR across all library R classes of this run.
    System.out.printf("[android-prep] %d AARs (+%d test-only), %d library R classes (%d R.txt symbols absent from the"
        + " merged resources, left out; verbose=1 lists them), %d ms%n",
        mainAars.size(), testAars.size(), n, missingSymbols, System.currentTimeMillis() - t0);
  }

  static boolean onPath(String exe) {
    // A name with a separator is taken as a path and checked directly; otherwise each non-empty
    // PATH entry is tried, e.g. "aapt" with PATH "/usr/bin:/opt/bin" checks /usr/bin/aapt, then
    // /opt/bin/aapt.
    if (exe.contains(File.separator)) return Files.isExecutable(Paths.get(exe));
    for (String d : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator))
      if (!d.isEmpty() && Files.isExecutable(Paths.get(d, exe))) return true;
    return false;
  }

  // ---------------------------------------------------------------- AARs
  static List<Path> readAarList(String listFile) throws IOException {
    List<Path> r = new ArrayList<>();
    // A missing option means no list file and so no AARs of that scope.
    if (listFile == null) return r;
    String s = new String(Files.readAllBytes(Paths.get(listFile)), StandardCharsets.UTF_8).trim();
    // The file holds one classpath line joined by the platform separator; jars and other entries
    // are ignored, e.g. "a.jar:b.aar" gives just b.aar as an absolute path.
    for (String e : s.split(File.pathSeparator)) if (e.endsWith(".aar")) r.add(Paths.get(e).toAbsolutePath());
    return r;
  }

  static Path unpackAar(Path aar, Path dirRoot, Path classesOut, boolean withRes) throws IOException {
    // The extraction directory is named after the file without .aar, so two AARs with the same
    // file name share one directory.
    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
    Path dir = dirRoot.resolve(name);
    Files.createDirectories(dir);
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String en = e.getName();
        if (e.isDirectory()) continue;
        // Class jars go straight into the shared classes folder, where a class already written by
        // an earlier AAR is overwritten.
        if (en.equals("classes.jar") || (en.startsWith("libs/") && en.endsWith(".jar"))) {
          try (InputStream in = z.getInputStream(e)) { unpackJar(in, classesOut, name); }
        } else if (en.equals("AndroidManifest.xml") || en.equals("R.txt")
            || (withRes && (en.startsWith("res/") || en.startsWith("assets/")))) {
          Path f = dir.resolve(en);
          Files.createDirectories(f.getParent());
          byte[] b;
          try (InputStream in = z.getInputStream(e)) { b = in.readAllBytes(); }
          // Only XML under res is patched; images and other binaries are written byte for byte.
          if (en.startsWith("res/") && en.endsWith(".xml")) b = patchResXml(en, b);
          Files.write(f, b);
        }
      }
    }
    return dir;
  }

  /**
   * Matches R.class and one-level inner classes such as R$id.class or com/x/R$string.class, in any
   * package; a name like R2.class does not match.
   */
  static final Pattern R_CLASS = Pattern.compile("(.*/)?R(\\$[A-Za-z]+)?\\.class");

  static void unpackJar(InputStream in, Path out, String aarName) throws IOException {
    // Not closed here: closing it would close the caller's entry stream, which the caller's own
    // try already handles.
    ZipInputStream zin = new ZipInputStream(in);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String en = e.getName();
      // && binds tighter than ||, so this skips directories, the jar manifest, and only the .SF
      // and .RSA signature files under META-INF; other META-INF files are kept.
      if (e.isDirectory() || en.equals("META-INF/MANIFEST.MF") || en.startsWith("META-INF/") && (en.endsWith(".SF") || en.endsWith(".RSA"))) continue;
      if (R_CLASS.matcher(en).matches()) continue; // R classes are regenerated with the app's ids
      byte[] b = zin.readAllBytes();
      // where only labels warnings, e.g. "foo!com/x/A.class" for class A from AAR foo.
      if (en.endsWith(".class")) b = jetify(b, aarName + "!" + en);
      Path f = out.resolve(en);
      Files.createDirectories(f.getParent());
      Files.write(f, b);
    }
  }

  static byte[] jetify(byte[] b, String where) {
    // ISO-8859-1 maps each byte to one char, so the raw class file can be searched with a regex;
    // ASCII internal names in the constant pool appear literally.
    String s = new String(b, StandardCharsets.ISO_8859_1);
    // Fast path: a class without the support prefix anywhere is returned as the same array.
    if (!s.contains("android/support/")) return b;
    boolean needed = false;
    Matcher m = Pattern.compile("android/support/[A-Za-z0-9_/$]+").matcher(s);
    while (m.find()) {
      String ref = m.group();
      // One mapped reference is enough to rewrite the class; other references are only reported,
      // unless a KEPT prefix covers them.
      if (map(ref) != null) { needed = true; continue; }
      boolean kept = false;
      for (String k : KEPT) if (ref.startsWith(k)) kept = true;
      if (!kept) System.out.println("[android-prep] WARNING unmapped " + ref + " in " + where);
    }
    // If every reference is kept or unmapped, the original bytes are returned and only the
    // warnings remain.
    if (!needed) return b;
    ClassReader cr = new ClassReader(b);
    // Flag 0 keeps max stack, locals and frames as read; renaming types does not change their
    // sizes, and ClassRemapper rewrites the type names inside frames.
    ClassWriter cw = new ClassWriter(0);
    cr.accept(new ClassRemapper(cw, new Remapper(Opcodes.ASM9) {
      // Unmapped names must come back unchanged, since the remapper is called for every type, not
      // just support ones.
      @Override public String map(String internalName) { String r = AndroidPrep.map(internalName); return r == null ? internalName : r; }
    }), 0);
    return cw.toByteArray();
  }

  static String map(String internalName) {
    for (String[] j : JETIFY) {
      // An entry ending in '/' maps a whole package; any other matches the class itself or its
      // nested classes. E.g. android/support/v4/view/ViewPager$OnPageChangeListener becomes
      // androidx/viewpager/widget/ViewPager$OnPageChangeListener, while ViewPagerCompat does not
      // match because the next char is not '$'. equals is tested first, so charAt is only reached
      // when the name is longer than the prefix.
      if (internalName.equals(j[0]) || (internalName.startsWith(j[0]) && (j[0].endsWith("/") || internalName.charAt(j[0].length()) == '$')))
        return j[1] + internalName.substring(j[0].length());
    }
    // null means no mapping; the first matching row of JETIFY wins.
    return null;
  }

  /** aapt 1 rejects a few things aapt2 accepts. */
  static byte[] patchResXml(String en, byte[] b) {
    // o keeps the original text so an unpatched file can return its original bytes.
    String s = new String(b, StandardCharsets.UTF_8), o = s;
    if (en.startsWith("res/values")) {
      // <id name="x"/>  -> <item type="id" name="x"/>
      s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      // e.g. <id name="close"></id> becomes <item type="id" name="close"/>; only an empty or
      // all-whitespace body matches.
      s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
      // <attr format="float" name="android:alpha"/> inside declare-styleable -> no format on android: attrs
      s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>");
      // Both attribute orders are handled; the android: attr then only refers to the framework
      // attribute without redefining its format.
      s = s.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"\\s*/>", "<attr name=\"$1\"/>");
    } else {
      // forward references to ids declared later in the same file: aapt2 allows @id/x, aapt 1 needs @+id/x
      s = s.replace("=\"@id/", "=\"@+id/");
    }
    // The non-values branch rewrites every attribute value starting with @id/, e.g.
    // android:layout_below="@id/title" becomes "@+id/title", declaring the id there if needed.
    // Unchanged text returns the original array.
    return s.equals(o) ? b : s.getBytes(StandardCharsets.UTF_8);
  }

  // ---------------------------------------------------------------- manifest
  static String manifestPackage(Path m) throws Exception {
    // null for a missing file or one without a package attribute; main skips such AARs.
    if (!Files.exists(m)) return null;
    String s = new String(Files.readAllBytes(m), StandardCharsets.UTF_8);
    // A plain regex on the text, not an XML parse: package must be written in double quotes inside
    // the manifest start tag.
    Matcher mm = Pattern.compile("<manifest[^>]*\\spackage=\"([^\"]+)\"", Pattern.DOTALL).matcher(s);
    return mm.find() ? mm.group(1) : null;
  }

  static Document parse(Path p) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Namespace awareness is needed for getAttributeNS and getNamespaceURI to see the android and
    // tools namespaces.
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(p.toFile());
  }

  static Element child(Element parent, String tag) {
    // Looks only at direct children and returns the first whose tag name, prefix included,
    // matches.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && ((Element) n).getTagName().equals(tag)) return (Element) n;
    return null;
  }

  static List<Element> children(Element parent) {
    List<Element> r = new ArrayList<>();
    // Element children in document order; text, comments and other node kinds are skipped.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) r.add((Element) n);
    return r;
  }

  static String fqcn(String pkg, String name) {
    // Examples with pkg a.b: ".Main" gives a.b.Main, "Main" gives a.b.Main, "x.y.Main" stays; null
    // and empty pass through, so unnamed elements get the key "tag|".
    if (name == null || name.isEmpty()) return name;
    if (name.startsWith(".")) return pkg + name;
    if (!name.contains(".")) return pkg + "." + name;
    return name;
  }

  static void mergeManifests(Path appManifest, List<Path> libDirs, Path out, String appPackage) throws Exception {
    Document doc = parse(appManifest);
    Element root = doc.getDocumentElement();
    // A package attribute already in the app manifest wins over the appPackage option.
    if (!root.hasAttribute("package")) root.setAttribute("package", appPackage);
    Element app = child(root, "application");
    // Created and appended at the end when absent, so permissions can still be inserted before it
    // below.
    if (app == null) { app = doc.createElement("application"); root.appendChild(app); }
    Set<String> have = new HashSet<>();
    // Keys are "tag|name"; application children are qualified with the app package so ".Main" and
    // its full name count as the same component.
    for (Element e : children(root)) have.add(e.getTagName() + "|" + e.getAttributeNS(ANDROID_NS, "name"));
    for (Element e : children(app)) have.add(e.getTagName() + "|" + fqcn(appPackage, e.getAttributeNS(ANDROID_NS, "name")));
    // Only these children of a library's application are merged; any top-level library tag other
    // than the three permission tags and application is left out.
    Set<String> componentTags = Set.of("activity", "activity-alias", "service", "receiver", "provider", "meta-data", "uses-library");
    for (Path d : libDirs) {
      Path m = d.resolve("AndroidManifest.xml");
      if (!Files.exists(m)) continue;
      Element lroot = parse(m).getDocumentElement();
      String lpkg = lroot.getAttribute("package");
      for (Element e : children(lroot)) {
        String tag = e.getTagName();
        if (tag.equals("uses-permission") || tag.equals("uses-permission-sdk-23") || tag.equals("permission")) {
          // The placeholder is replaced before the duplicate check, so permissions named with it
          // dedupe against their final name.
          String key = tag + "|" + e.getAttributeNS(ANDROID_NS, "name").replace("${applicationId}", appPackage);
          // insertBefore app keeps permission elements ahead of application.
          if (have.add(key)) root.insertBefore(importClean(doc, e, lpkg, appPackage, false), app);
        } else if (tag.equals("application")) {
          NamedNodeMap at = e.getAttributes();
          for (int i = 0; i < at.getLength(); i++) {
            Attr a = (Attr) at.item(i);
            // Only android: attributes the app's application lacks are copied, so the app's own
            // values, then earlier AARs' values, take precedence.
            if (ANDROID_NS.equals(a.getNamespaceURI()) && !app.hasAttributeNS(ANDROID_NS, a.getLocalName()))
              app.setAttributeNS(ANDROID_NS, "android:" + a.getLocalName(), a.getValue().replace("${applicationId}", appPackage));
          }
          for (Element c : children(e)) {
            if (!componentTags.contains(c.getTagName())) continue;
            // meta-data and uses-library names are not class names, so they stay unqualified;
            // components are qualified with the library's package.
            String nm = c.getTagName().equals("meta-data") || c.getTagName().equals("uses-library")
                ? c.getAttributeNS(ANDROID_NS, "name") : fqcn(lpkg, c.getAttributeNS(ANDROID_NS, "name"));
            // A new component is imported whole; a repeated one only gains the meta-data it lacks,
            // via mergeChildren.
            if (have.add(c.getTagName() + "|" + nm)) app.appendChild(importClean(doc, c, lpkg, appPackage, true));
            else mergeChildren(doc, findComponent(app, c.getTagName(), nm, appPackage), c, lpkg, appPackage);
          }
        }
      }
    }
    // Whitespace text from the sources would mix with the transformer's own indentation and leave
    // blank lines, so it is removed before writing.
    stripWhitespace(root);
    Files.createDirectories(out.getParent());
    Transformer t = TransformerFactory.newInstance().newTransformer();
    // Indent width 2; this output property key is read by the JDK's built-in transformer.
    t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
  }

  static Element findComponent(Element app, String tag, String name, String appPackage) {
    for (Element e : children(app)) {
      if (!e.getTagName().equals(tag)) continue;
      String n = e.getAttributeNS(ANDROID_NS, "name");
      // Matches the raw name or the name qualified with the app package; returns null when nothing
      // matches, and mergeChildren then does nothing.
      if (n.equals(name) || fqcn(appPackage, n).equals(name)) return e;
    }
    return null;
  }

  /** Same component declared by several AARs (e.g. firebase's ComponentDiscoveryService): union of its
   *  meta-data children, as AGP's merger does. */
  static void mergeChildren(Document doc, Element into, Element from, String lpkg, String appPackage) {
    if (into == null) return;
    Set<String> names = new HashSet<>();
    // Existing children are keyed by tag and name; only meta-data of the new declaration is added,
    // and only with a new name, so its intent filters and attributes are dropped.
    for (Element e : children(into)) names.add(e.getTagName() + "|" + e.getAttributeNS(ANDROID_NS, "name"));
    for (Element c : children(from)) {
      if (!c.getTagName().equals("meta-data")) continue;
      if (names.add("meta-data|" + c.getAttributeNS(ANDROID_NS, "name")))
        into.appendChild(importClean(doc, c, lpkg, appPackage, false));
    }
  }

  static void stripWhitespace(Node n) {
    for (Node c = n.getFirstChild(); c != null; ) {
      // The next sibling is taken before removal, since a removed node no longer links to its old
      // siblings.
      Node next = c.getNextSibling();
      // Only all-whitespace text is removed; text with content and non-element nodes such as
      // comments stay.
      if (c.getNodeType() == Node.TEXT_NODE && c.getTextContent().trim().isEmpty()) n.removeChild(c);
      else if (c.getNodeType() == Node.ELEMENT_NODE) stripWhitespace(c);
      c = next;
    }
  }

  static Node importClean(Document doc, Element src, String lpkg, String appPackage, boolean component) {
    // A deep import copies the node into doc so it can be inserted there; the library's own
    // document is left unchanged.
    Element e = (Element) doc.importNode(src, true);
    clean(e, lpkg, appPackage, component);
    return e;
  }

  static void clean(Element e, String lpkg, String appPackage, boolean top) {
    NamedNodeMap at = e.getAttributes();
    // Iterates backwards because removing an attribute shifts the indices of the live
    // NamedNodeMap.
    for (int i = at.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) at.item(i);
      // Drops every tools: attribute and the xmlns:tools declaration, whether or not the parser
      // reports it as namespaced.
      if (TOOLS_NS.equals(a.getNamespaceURI()) || "xmlns:tools".equals(a.getName())) { e.removeAttributeNode(a); continue; }
      if (a.getValue().contains("${applicationId}")) a.setValue(a.getValue().replace("${applicationId}", appPackage));
    }
    String tag = e.getTagName();
    // Only the top element gets its android:name qualified with the library's package; nested
    // elements such as intent-filter actions keep theirs.
    if (top && !tag.equals("meta-data") && !tag.equals("uses-library") && e.hasAttributeNS(ANDROID_NS, "name"))
      e.setAttributeNS(ANDROID_NS, "android:name", fqcn(lpkg, e.getAttributeNS(ANDROID_NS, "name")));
    for (Element c : children(e)) clean(c, lpkg, appPackage, false);
  }

  // ---------------------------------------------------------------- R
  static int missingSymbols;
  /**
   * One R.txt line: javaType is int or int[], type the R inner class, value the literal text that
   * goes into R.java.
   */
  static final class Sym { String javaType, type, name, value; }

  /** key = "type name" */
  static Map<String, Sym> readRTxt(Path p) throws IOException {
    Map<String, Sym> r = new LinkedHashMap<>();
    for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
      line = line.trim();
      if (line.isEmpty()) continue;
      // Limit 4 keeps a styleable array in one field, e.g. "int[] styleable Foo { 0x1, 0x2 }"
      // gives value "{ 0x1, 0x2 }"; "int id title 0x7f0a0001" gives key "id title".
      String[] f = line.split(" ", 4);
      // Lines with fewer than three fields are skipped and a line with no value gets "0"; a
      // repeated key keeps the later line at the first one's position.
      if (f.length < 3) continue;
      Sym s = new Sym(); s.javaType = f[0]; s.type = f[1]; s.name = f[2]; s.value = f.length > 3 ? f[3] : "0";
      r.put(s.type + " " + s.name, s);
    }
    return r;
  }

  static void writeR(Path gen, String pkg, Set<String> keys, Map<String, Sym> all) throws IOException {
    Map<String, StringBuilder> byType = new TreeMap<>();
    for (String k : keys) {
      // Ids come from the merged table, not the AAR's own R.txt, so library code compiled against
      // its R sees the app's final values.
      Sym s = all.get(k);
      if (s == null) { // listed in the AAR's R.txt (built against older deps) but absent from the merged resources
        missingSymbols++;
        if (opt.containsKey("verbose")) System.out.println("[android-prep] " + pkg + ".R: no id for " + k);
        continue;
      }
      // The TreeMap sorts inner classes by type name, e.g. attr before id before string.
      StringBuilder b = byType.computeIfAbsent(s.type, x -> new StringBuilder());
      // An int[] value is already a brace list, so it forms an array initializer as is.
      if (s.javaType.equals("int[]"))
        b.append("    public static final int[] ").append(s.name).append(" = ").append(s.value).append(";\n");
      else
        b.append("    public static final int ").append(s.name).append(" = ").append(s.value).append(";\n");
    }
    StringBuilder src = new StringBuilder("/* generated by build-tools/AndroidPrep.java */\npackage ").append(pkg).append(";\n\npublic final class R {\n");
    for (Map.Entry<String, StringBuilder> e : byType.entrySet())
      src.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
    src.append("}\n");
    // e.g. package a.b.c goes to gen/a/b/c/R.java, replacing any file already there.
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.write(f, src.toString().getBytes(StandardCharsets.UTF_8));
  }

  // ---------------------------------------------------------------- files
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse order puts each child path before its parent, so directories are empty when deleted.
    try (Stream<Path> s = Files.walk(p)) { for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q); }
  }

  static void copyTree(Path from, Path to) throws IOException {
    // A missing source is a no-op, which lets callers copy optional folders such as assets.
    if (!Files.isDirectory(from)) return;
    try (Stream<Path> s = Files.walk(from)) {
      for (Path q : s.collect(Collectors.toList())) {
        // relativize then toString lets from and to sit on different file systems; walk lists a
        // folder before its contents, so target directories exist before files land.
        Path d = to.resolve(from.relativize(q).toString());
        if (Files.isDirectory(q)) Files.createDirectories(d);
        else Files.copy(q, d, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}

// Build helper run by exec-maven-plugin (java tools/AarPrep.java ...), JDK 11+ single-file program.
// After maven-dependency-plugin has copied every AAR dependency into <aars>/, this:
//  1. unzips each AAR to <aars>/<name>/ and its classes.jar and libs/*.jar into target/classes
//     (so that javac, kotlinc and surefire see them),
//  2. merges the AAR manifests into the app manifest (application components, permissions),
//  3. runs aapt: R.java for the app and every AAR package with resources, plus the resource APK,
//  4. writes com/android/tools/test_config.properties, through which Robolectric finds the APK and manifest.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Prepares a Robolectric test build from AAR dependencies in one ordered pass gated by marker
 * files. Each AAR is unpacked when its .unzipped marker is stale, and its jars are extracted into
 * the class output. Then, unless aapt.stamp and the class marker show nothing changed, the library
 * manifests are merged into one shared DOM through mergeInto, fixNames and stripTools. While
 * reading them, main gathers the resource directories, asset directories and extra packages that
 * build the aapt command. The R sources aapt generates are compiled in-process, and the config
 * file and stamp are written only after every earlier step has succeeded.
 */
public class AarPrep {
  static final String A = "http://schemas.android.com/apk/res/android", T = "http://schemas.android.com/tools";

  public static void main(String[] a) throws Exception {
    // Arguments are positional: AAR directory, class output, app source directory, aapt output,
    // generated-source directory, test config file, aapt executable and framework resource APK;
    // fewer than eight throws ArrayIndexOutOfBoundsException.
    Path aars = Paths.get(a[0]), classes = Paths.get(a[1]), main = Paths.get(a[2]), out = Paths.get(a[3]),
        gen = Paths.get(a[4]), testConfig = Paths.get(a[5]);
    String aapt = a[6], frameworkRes = a[7];
    // Checked up front so a missing framework APK fails before any unzipping or copying is done.
    if (!Files.exists(Paths.get(frameworkRes)))
      throw new IllegalStateException(frameworkRes + " missing: apt-get install aapt android-framework-res");
    List<Path> libs = new ArrayList<>();
    List<Path> aarFiles = new ArrayList<>();
    if (Files.isDirectory(aars))
      try (Stream<Path> s = Files.list(aars)) { s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aarFiles::add); }
    for (Path aar : aarFiles) {
      Path dir = aars.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      Path stamp = dir.resolve(".unzipped");
      // Re-unpacks when the marker is missing or older than the .aar, so a replaced AAR with a
      // newer timestamp is unpacked again over the old directory.
      if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
        unzip(aar, dir);
        normalizeValues(dir.resolve("res"));
        Files.write(stamp, new byte[0]);
        // Dropping .extracted forces the class step below to copy this AAR's jars again after a
        // fresh unpack.
        Files.deleteIfExists(dir.resolve(".extracted"));
      }
      libs.add(dir);
    }

    // 1. classes
    for (Path lib : libs) {
      Path done = lib.resolve(".extracted");  // classes already copied (and target/classes not cleaned since)
      // Skipped only if this AAR's jars were copied before and the class marker still exists; a
      // cleaned class directory loses the marker, and every AAR is extracted again.
      if (Files.exists(done) && Files.exists(classes.resolve(".aar-classes"))) continue;
      List<Path> jars = new ArrayList<>();
      if (Files.exists(lib.resolve("classes.jar"))) jars.add(lib.resolve("classes.jar"));
      if (Files.isDirectory(lib.resolve("libs")))
        try (Stream<Path> s = Files.list(lib.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
      for (Path jar : jars) unzip(jar, classes);
      Files.write(done, new byte[0]);
    }
    // Read before the marker is written on the next line, so a run that finds the class directory
    // freshly cleaned still reaches the resource steps and recompiles the R classes into it.
    boolean classesKept = Files.exists(classes.resolve(".aar-classes"));
    Files.createDirectories(classes); Files.write(classes.resolve(".aar-classes"), new byte[0]);

    // 2-4 only when the manifest, resources or AARs changed since the last run
    Path stamp = out.resolve("aapt.stamp");
    // Takes the latest modification time under the app manifest, res, assets and the AAR
    // directory; newest returns 0 for paths that do not exist.
    long newest = newest(main.resolve("AndroidManifest.xml"), main.resolve("res"), main.resolve("assets"), aars);
    // Resources are up to date only when the stamp is at least as new as every input, the R
    // classes survived in the class output and the config file is still present.
    if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).toMillis() >= newest && classesKept
        && Files.exists(testConfig)) {
      System.out.println("AarPrep: " + libs.size() + " AARs, resources up to date");
      return;
    }

    // 2. manifest
    var dbf = DocumentBuilderFactory.newInstance(); dbf.setNamespaceAware(true);
    Document app = dbf.newDocumentBuilder().parse(main.resolve("AndroidManifest.xml").toFile());
    Element appRoot = app.getDocumentElement();
    String pkg = appRoot.getAttribute("package");
    Element application = first(appRoot, "application");
    List<String> extraPackages = new ArrayList<>();
    List<String> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>();
    if (Files.isDirectory(main.resolve("res"))) resDirs.add(main.resolve("res").toString());
    if (Files.isDirectory(main.resolve("assets"))) assetDirs.add(main.resolve("assets").toString());
    for (Path lib : libs) {
      Element m = dbf.newDocumentBuilder().parse(lib.resolve("AndroidManifest.xml").toFile()).getDocumentElement();
      String libPkg = m.getAttribute("package");
      Path rtxt = lib.resolve("R.txt");
      boolean hasRes = Files.isDirectory(lib.resolve("res"));
      if (hasRes) resDirs.add(lib.resolve("res").toString());
      if (Files.isDirectory(lib.resolve("assets"))) assetDirs.add(lib.resolve("assets").toString());
      // Each library that has resources or a non-empty R.txt gets its own R class, unless its
      // package is the app's or is already listed.
      if ((hasRes || (Files.exists(rtxt) && Files.size(rtxt) > 0)) && !libPkg.equals(pkg) && !extraPackages.contains(libPkg))
        extraPackages.add(libPkg);
      for (Element e : children(m)) {
        // Top-level library entries are inserted before the app's <application> element; the
        // element's own children are appended inside it further down.
        if (e.getTagName().matches("uses-permission|uses-permission-sdk-23|permission|uses-feature|queries"))
          mergeInto(appRoot, e, libPkg, pkg, application);
      }
      Element libApp = first(m, "application");
      if (libApp != null) for (Element e : children(libApp)) mergeInto(application, e, libPkg, pkg, null);
    }
    // Runs after all merges, so tools attributes brought in from library manifests are removed as
    // well.
    stripTools(appRoot);
    Files.createDirectories(out);
    Path merged = out.resolve("AndroidManifest.xml");
    Transformer tf = TransformerFactory.newInstance().newTransformer();
    tf.setOutputProperty(OutputKeys.INDENT, "yes");
    tf.transform(new DOMSource(app), new StreamResult(merged.toFile()));

    // 3. aapt. Debian's framework-res.apk is API 29 and aapt cannot read android-all's API 35 resources.arsc, so the
    //    few newer public framework attributes that AARs use are added in a tiny extra 'android' package (ids from android.R.attr).
    Path extra = out.resolve("framework-extra");
    Files.createDirectories(extra.resolve("res/values"));
    // An empty manifest declaring the package 'android' is enough for aapt to build the small
    // attribute-only APK passed as a second -I below.
    Files.writeString(extra.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>");
    StringBuilder attrs = new StringBuilder("<resources>\n");
    // Each row becomes an <attr> with its format plus a <public> entry that pins the attribute to
    // the id in the table.
    for (String[] at : NEW_FRAMEWORK_ATTRS)
      attrs.append("<attr name=\"").append(at[0]).append("\" format=\"").append(at[1]).append("\"/><public type=\"attr\" name=\"")
          .append(at[0]).append("\" id=\"").append(at[2]).append("\"/>\n");
    Files.writeString(extra.resolve("res/values/public.xml"), attrs.append("</resources>\n"));
    Path extraApk = out.resolve("framework-extra.apk");
    // Output is not shown (show=false), but a non-zero exit still throws inside run.
    run(List.of(aapt, "package", "-f", "-x", "-M", extra.resolve("AndroidManifest.xml").toString(), "-S", extra.resolve("res").toString(),
        "-F", extraApk.toString()), false);
    Files.createDirectories(gen);
    Path apk = out.resolve("resources.ap_");
    // -m makes aapt write R.java into package directories under gen, and --auto-add-overlay lets
    // library resources add names absent from earlier -S directories.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", merged.toString(), "-I", frameworkRes, "-I", extraApk.toString(), "-J", gen.toString(), "-F", apk.toString()));
    // The app's res directory, when present, is first in resDirs, and aapt gives earlier -S
    // directories precedence over later ones.
    for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
    for (String s : assetDirs) { cmd.add("-A"); cmd.add(s); }
    // aapt takes the extra packages as one colon-separated argument, for example com.a:com.b, and
    // writes an R class for each.
    if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
    run(cmd, true);

    //    R.java (app + every AAR package, 40 MB of source) compiled once here into target/classes, not on every build
    List<File> rJava;
    try (Stream<Path> s = Files.walk(gen)) { rJava = s.filter(f -> f.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList()); }
    var javac = javax.tools.ToolProvider.getSystemJavaCompiler();
    try (var fm = javac.getStandardFileManager(null, null, null)) {
      // Output goes straight into the class output; -proc:none skips annotation processing and
      // -implicit:none keeps referenced sources from producing extra class files.
      var opts = List.of("--release", "17", "-nowarn", "-proc:none", "-implicit:none", "-encoding", "UTF-8", "-d", classes.toString());
      if (!javac.getTask(null, fm, null, opts, null, fm.getJavaFileObjectsFromFiles(rJava)).call())
        throw new IllegalStateException("javac failed on " + gen);
    }

    // 4. Robolectric's build-system API
    Files.createDirectories(testConfig.getParent());
    Files.writeString(testConfig, "android_merged_manifest=" + merged.toAbsolutePath() + "\n"
        + "android_resource_apk=" + apk.toAbsolutePath() + "\n" + "android_custom_package=" + pkg + "\n");
    // The stamp is written last, so a run that throws before this point leaves it older than the
    // inputs and the next run repeats steps 2 to 4.
    Files.write(stamp, new byte[0]);
    // The +1 counts the app's own package next to the extra library packages.
    System.out.println("AarPrep: " + libs.size() + " AARs, R for " + (extraPackages.size() + 1) + " packages, " + apk);
  }

  static long newest(Path... roots) throws IOException {
    long t = 0;
    for (Path r : roots) {
      if (!Files.exists(r)) continue;
      // The walk only goes three levels deep, and it includes each directory's own time as well as
      // the times of the files under it.
      try (Stream<Path> s = Files.walk(r, 3)) {  // AAR contents (deeper) are covered by the .aar files' own times
        for (Path p : (Iterable<Path>) s::iterator) t = Math.max(t, Files.getLastModifiedTime(p).toMillis());
      }
    }
    return t;
  }

  // name, format, id (android.R.attr) of public framework attributes newer than API 29 that AAR resources use
  static final String[][] NEW_FRAMEWORK_ATTRS = {{"lStar", "float", "0x01010647"}, {"supportsInlineSuggestions", "boolean", "0x0101060d"}};

  // Runs a command; its output is shown, less libandroidfw's warnings about the second 'android' package.
  static void run(List<String> cmd, boolean show) throws Exception {
    Process p;
    try {
      // stderr is merged into stdout, so the single read loop below drains both and the process
      // cannot block on a full error pipe.
      p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run " + cmd.get(0) + ": apt-get install aapt android-framework-res", e);
    }
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      // All output is read even when show is false, and only after the stream ends does waitFor
      // collect the exit code.
      for (String l; (l = r.readLine()) != null; )
        if (show && !l.contains("entryCount") && !l.contains("entry count inconsistent")) System.out.println(l);
    }
    if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
  }

  static void unzip(Path jar, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        // Entries whose normalized path would fall outside dest, such as names with ../, are
        // skipped by the startsWith check.
        Path f = dest.resolve(e.getName()).normalize();
        if (!f.startsWith(dest) || e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
        if (e.getName().matches("(?i)META-INF/[^/]*\\.(SF|RSA|DSA|EC)")) continue;  // signatures of the jar, not of the classes
        Files.createDirectories(f.getParent());
        // REPLACE_EXISTING lets a later jar or a fresh unpack overwrite files already present.
        Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  // aapt (v1) predates some aapt2 syntax used in AARs: <id name="x"/> must be <item type="id" name="x"/>.
  static void normalizeValues(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) {
      // Only XML files directly inside directories whose names start with values, such as values
      // or values-v21, are rewritten.
      files = s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    for (Path f : files) {
      String x = Files.readString(f);
      // Handles only self-closing tags with a lone name attribute: <id name="x"/> becomes <item
      // type="id" name="x"/>.
      String y = x.replaceAll("<id(\\s+name=\"[^\"]*\")\\s*/>", "<item type=\"id\"$1/>");
      // Files are rewritten only when the text changed, so unchanged files keep their modification
      // times.
      if (!y.equals(x)) Files.writeString(f, y);
    }
  }

  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    // Text, comment and other non-element nodes are skipped, so callers see only child elements in
    // document order.
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
    return l;
  }

  static Element first(Element e, String tag) {
    for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
    return null;
  }

  /**
   * Two elements count as the same when both the tag and android:name match, e.g.
   * activity|com.lib.Foo; a missing name gives an empty name part.
   */
  static String key(Element e) { return e.getTagName() + "|" + e.getAttributeNS(A, "name"); }

  // Copies a library element into target, merging with an element of the same tag and android:name.
  static void mergeInto(Element target, Element libEl, String libPkg, String appPkg, Element insertBefore) {
    // A library element marked tools:node="remove" is not merged at all.
    if ("remove".equals(libEl.getAttributeNS(T, "node"))) return;
    Element copy = (Element) target.getOwnerDocument().importNode(libEl, true);
    fixNames(copy, libPkg, appPkg);
    for (Element existing : children(target)) {
      // Elements without android:name never match an existing one and are always added as new
      // children.
      if (!key(existing).equals(key(copy)) || copy.getAttributeNS(A, "name").isEmpty()) continue;
      NamedNodeMap attrs = copy.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++) {
        Attr at = (Attr) attrs.item(i);
        // Only attributes the existing element lacks are added, so on a conflict the value already
        // in the app manifest wins.
        if (!existing.hasAttributeNS(at.getNamespaceURI(), at.getLocalName())) existing.setAttributeNodeNS((Attr) at.cloneNode(true));
      }
      for (Element c : children(copy)) mergeInto(existing, c, libPkg, appPkg, null);
      return;
    }
    // The insertion point is used only while it is still a direct child of target; otherwise the
    // copy goes at the end.
    if (insertBefore != null && insertBefore.getParentNode() == target) target.insertBefore(copy, insertBefore);
    else target.appendChild(copy);
  }

  static void fixNames(Element e, String libPkg, String appPkg) {
    NamedNodeMap attrs = e.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      Attr at = (Attr) attrs.item(i);
      String v = at.getValue().replace("${applicationId}", appPkg);
      // A relative class name is qualified with the library's package: ".Svc" in package com.lib
      // becomes com.lib.Svc.
      if (A.equals(at.getNamespaceURI()) && at.getLocalName().equals("name") && v.startsWith(".")) v = libPkg + v;
      at.setValue(v);
    }
    for (Element c : children(e)) fixNames(c, libPkg, appPkg);
  }

  static void stripTools(Element e) {
    NamedNodeMap attrs = e.getAttributes();
    // Iterates backwards because removing an attribute shifts the indices of the later ones in the
    // live NamedNodeMap.
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      Attr at = (Attr) attrs.item(i);
      // The value test also removes the namespace declaration that binds the tools URI.
      if (T.equals(at.getNamespaceURI()) || T.equals(at.getValue())) e.removeAttributeNode(at);
    }
    for (Element c : children(e)) stripTools(c);
  }
}

// Build step run by exec-maven-plugin (java tools/Sources.java <out> <left-out list> <root>...), JDK 11+ single-file program.
// Copies the .java and .kt files of each source root into <out>, the one source directory that kotlinc and javac
// compile, leaving out every first-commit file that the list names (one path from the repository root per line,
// '#' starts a comment). A file comes into the build by deleting its line.
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Rebuilds the output source directory from scratch on every run, then walks each source root and
 * copies every .java and .kt file whose repository path is not on the left-out list. Any listed
 * path that was never met is reported, so stale entries on the list stay visible.
 */
public class Sources {
  public static void main(String[] a) throws IOException {
    // Paths on the list are read relative to the directory containing the list file itself.
    Path out = Paths.get(a[0]), list = Paths.get(a[1]), base = list.toAbsolutePath().getParent();
    Set<String> left = new HashSet<>();
    for (String line : Files.readAllLines(list)) {
      String s = line.replaceAll("#.*", "").trim();
      if (!s.isEmpty()) left.add(s);
    }
    if (Files.exists(out))
      try (Stream<Path> s = Files.walk(out)) { for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p); }
    int copied = 0;
    Set<String> seen = new HashSet<>();
    for (int i = 2; i < a.length; i++) {
      Path root = Paths.get(a[i]);
      if (!Files.isDirectory(root)) continue;
      List<Path> files;
      try (Stream<Path> s = Files.walk(root)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
      for (Path f : files) {
        String name = f.toString();
        // Backslashes are turned into slashes so that list entries match on Windows as well.
        String rel = base.relativize(f.toAbsolutePath()).toString().replace('\\', '/');
        if (!(name.endsWith(".java") || name.endsWith(".kt"))) continue;
        if (left.contains(rel)) { seen.add(rel); continue; }
        // Files keep their path relative to their source root; since Files.copy does not replace
        // existing files, two roots holding the same relative path make the run throw.
        Path to = out.resolve(root.relativize(f));
        Files.createDirectories(to.getParent());
        Files.copy(f, to);
        copied++;
      }
    }
    for (String s : left) if (!seen.contains(s)) System.out.println("Sources: listed but not found: " + s);
    System.out.println("Sources: " + copied + " files in the build, " + seen.size() + " left out (" + list.getFileName() + ")");
  }
}

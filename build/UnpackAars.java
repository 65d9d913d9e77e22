// Build step: Maven puts no AAR on a class path. For each AAR in a folder, copy the classes of its
// classes.jar (and libs/*.jar) into a class output folder and its res/ into a folder of its own,
// named after the AAR's file, for aapt.
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

public class UnpackAars {
    public static void main(String[] args) throws IOException {
        File[] aars = new File(args[0]).listFiles((dir, name) -> name.endsWith(".aar"));
        if (aars == null) return;
        Path classes = Paths.get(args[1]);
        for (File aar : aars) {
            Path res = Paths.get(args[2], aar.getName().replaceAll("\\.aar$", ""));
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(aar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    String name = e.getName();
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unjar(new ZipInputStream(in), classes);
                    } else if (name.startsWith("res/") && !e.isDirectory()) {
                        copy(in, res.resolve(name.substring(4)));
                    }
                }
            }
        }
    }

    private static void unjar(ZipInputStream jar, Path into) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (!e.isDirectory() && e.getName().endsWith(".class")) {
                copy(jar, into.resolve(e.getName()));
            }
        }
    }

    private static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}

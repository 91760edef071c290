// Stand-in for Minecraft's resource and data packs: files on the classpath under assets/ or data/.
package net.minecraft.server.packs;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class Resources {
    private Resources() {}

    /** Every file under root ("assets" or "data") whose path below its namespace folder ends with suffix. */
    public static List<URL> find(String root, String suffix) {
        List<URL> out = new ArrayList<>();
        try {
            for (URL base : Collections.list(Resources.class.getClassLoader().getResources(root))) {
                URI uri = base.toURI();
                Path dir;
                if (uri.getScheme().equals("jar")) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    dir = fs.getPath(root);
                } else {
                    dir = Path.of(uri);
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path p : files.filter(Files::isRegularFile).toList()) {
                        String rel = dir.relativize(p).toString().replace('\\', '/');
                        if (rel.substring(rel.indexOf('/') + 1).endsWith(suffix)) out.add(p.toUri().toURL());
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** The path of a file below root, e.g. data/melvotix/recipe/x.json gives melvotix/recipe/x.json. */
    public static String relative(URL url, String root) {
        String s = url.toString();
        return s.substring(s.lastIndexOf("/" + root + "/") + root.length() + 2);
    }
}

// Stand-in for Minecraft 1.20.1's DirectoryResourcePack (class_3259): opens and lists files under its root folder.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class class_3259 implements class_3262 {
    private final String name;
    private final Path root;

    public class_3259(String name, Path root, boolean alwaysStable) {
        this.name = name;
        this.root = root;
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        // Always resolves under assets and ignores the type, whereas Minecraft's pack resolves
        // data-type resources under data.
        Path file = root.resolve("assets").resolve(id.method_12836()).resolve(id.method_12832());
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer) {
        Path base = root.resolve("assets").resolve(namespace);
        if (!Files.isDirectory(base.resolve(prefix))) {
            return;
        }
        try (Stream<Path> files = Files.walk(base.resolve(prefix))) {
            files.filter(Files::isRegularFile).sorted().forEach(file -> consumer.accept(
                new class_2960(namespace, base.relativize(file).toString().replace('\\', '/')),
                () -> Files.newInputStream(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String method_14409() {
        return name;
    }

    @Override
    public void close() {
    }
}

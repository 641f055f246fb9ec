/*
 * Starts a game client with the mod in a given folder and drives it through text commands;
 * Main.command answers each one, and run joins the answers in order. Tests look up modules and
 * settings by exact name, and use the static helpers to write config files and PNGs and to read
 * back pixels or logged output. close switches every module off, so state left in static fields
 * does not leak into the next test.
 */
package zenvera.x_x;

import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.setting.Setting;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

/** The stand-in game with the mod loaded in a folder; the test JVM's agent applies the mixins. */
final class Game implements AutoCloseable {
    final Path dir;
    final class_310 client;

    private Game(Path dir) {
        this.dir = dir;
        this.client = new class_310(dir.toFile());
    }

    static Game start(Path dir, String configJson) {
        // The config is written before the client is built, so the new session starts from it.
        write(dir.resolve("config/x_x.json"), configJson);
        return new Game(dir);
    }

    static Game start(Path dir) {
        return new Game(dir);
    }

    String run(String... commands) {
        StringBuilder out = new StringBuilder();
        for (String command : commands) {
            out.append(Main.command(client, command));
        }
        return out.toString();
    }

    zenvera.x_x.module.Module module(String name) {
        // Returns the first module with that exact name; a missing name throws
        // NoSuchElementException.
        return ModuleManager.get().getModules().stream().filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
    }

    Setting setting(String module, String name) {
        return module(module).getSettings().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }

    /** What the mod logs while the action runs. */
    static String logs(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The original stream is restored in finally even when the action throws. Autoflush keeps
        // the buffer up to date with each write.
        System.setErr(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return captured.toString();
    }

    static void write(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void png(Path file, int width, int height, int argb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Every pixel gets the same ARGB value, so 0xFFFF0000 gives solid red.
                image.setRGB(x, y, argb);
            }
        }
        try {
            Files.createDirectories(file.getParent());
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static int pixel(Path file, int x, int y) {
        try {
            // getRGB answers in ARGB, the same form png writes.
            return ImageIO.read(file.toFile()).getRGB(x, y);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Switches every module off, which resets the state the modules keep in static fields. */
    @Override
    public void close() {
        ModuleManager.get().getModules().forEach(m -> m.setEnabled(false));
    }
}

// Stand-in for Minecraft 1.20.1's launcher entry point: starts the stand-in client in --gameDir and plays one
// command a line from standard input (join, equip, frame, reload, key, type, click, drag, release, scroll, quit).
package net.minecraft.client.main;

import net.minecraft.class_1011;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Optional;
import java.util.UUID;

public final class Main {
    private static final int ITEM_MAX_DAMAGE = 100;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // Only a leading --gameDir is read; the real launcher parses its options in any order and
        // takes many more.
        File gameDir = new File(args.length > 1 && args[0].equals("--gameDir") ? args[1] : ".");
        gameDir.mkdirs();
        class_310 client = new class_310(gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads commands from standard input instead of running a window and game loop.
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            try {
                System.out.print(command(client, line.trim()));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            System.out.flush();
        }
    }

    /** Runs one command and returns what it prints. */
    public static String command(class_310 client, String line) {
        String[] args = line.split("\\s+");
        switch (args[0]) {
            case "join" -> {
                client.field_1687 = new class_638();
                client.field_1724 = new class_746(UUID.randomUUID());
            }
            case "equip" -> {
                for (class_1304 slot : class_1304.values()) {
                    if (slot.commandName.equals(args[1])) {
                        int damage = args.length > 3 ? Integer.parseInt(args[3]) : 0;
                        client.field_1724.equipment.put(slot, new class_1799(args[2], damage, ITEM_MAX_DAMAGE));
                    }
                }
            }
            case "frame" -> {
                return frame(client);
            }
            case "reload" -> client.method_1521().join();
            case "key" -> client.keyboard.method_1466(0L, Integer.parseInt(args[1]), 0, 1, 0);
            case "type" -> line.substring(4).trim().chars().forEach(c -> client.keyboard.method_1457(0L, c, 0));
            case "click", "drag", "release", "scroll" -> {
                class_437 screen = client.field_1755;
                double x = Double.parseDouble(args[1]);
                double y = Double.parseDouble(args[2]);
                int button = args.length > 3 && !args[0].equals("scroll") ? Integer.parseInt(args[3]) : 0;
                if (screen != null) {
                    if (args[0].equals("click")) {
                        screen.method_25402(x, y, button);
                    } else if (args[0].equals("drag")) {
                        screen.method_25403(x, y, button, x - client.mouseX, y - client.mouseY);
                    } else if (args[0].equals("release")) {
                        screen.method_25406(x, y, button);
                    } else {
                        screen.method_25401(x, y, Double.parseDouble(args[3]));
                    }
                }
                client.mouseX = x;
                client.mouseY = y;
            }
            default -> {
                return line.isEmpty() ? "" : "unknown command: " + line + "\n";
            }
        }
        return "";
    }

    private static String frame(class_310 client) {
        client.method_1574();
        StringBuilder out = new StringBuilder();
        if (client.field_1724 != null) {
            class_2960 skin = client.field_1724.method_3117();
            out.append("skin ").append(skin).append(" model ").append(client.field_1724.method_3121())
                .append(' ').append(resolve(client, skin)).append('\n');
        }
        if (client.field_1687 != null) {
            class_332 hud = new class_332(client);
            client.field_1705.method_1753(hud, 1.0F);
            out.append("hud\n");
            hud.lines.forEach(l -> out.append("  ").append(l).append('\n'));
        }
        if (client.field_1755 != null) {
            class_332 screen = new class_332(client);
            client.field_1755.method_25394(screen, (int) client.mouseX, (int) client.mouseY, 1.0F);
            out.append("screen\n");
            screen.lines.forEach(l -> out.append("  ").append(l).append('\n'));
        }
        return out.toString();
    }

    private static String resolve(class_310 client, class_2960 id) {
        Optional<class_3298> resource = client.method_1478().method_14486(id);
        if (resource.isEmpty()) {
            return "missing";
        }
        try (InputStream in = resource.get().method_14482(); class_1011 image = class_1011.method_4309(in)) {
            return image.method_4307() + "x" + image.method_4323();
        } catch (IOException e) {
            return "unreadable";
        }
    }
}

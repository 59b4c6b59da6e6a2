// Example host, not the real game or Fabric Loader: it loads the mod's client entrypoint as the
// loader does, then plays the game's part with commands read from standard input.
package net.fabricmc.loader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        try (Reader modJson = new InputStreamReader(
            ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Fabric Loader calls every class listed under client and also accepts object entries
            // with a value field; this host runs only the first entry and needs it to be a plain
            // string.
            String entrypoint = JsonParser.parseReader(modJson).getAsJsonObject()
                .getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
            ((ClientModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance())
                .onInitializeClient();
        }

        class_310 client = new class_310();
        client.field_1724 = new class_746();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            run(client, line).forEach(System.out::println);
        }
    }

    /** Carries out one command line and gives back what it prints. */
    public static List<String> run(class_310 client, String line) {
        String[] words = line.split(" ", 7);
        List<String> printed = new ArrayList<>();
        try {
            switch (words[0]) {
                case "chat" -> ClientReceiveMessageEvents.GAME.invoker()
                    .onReceiveGameMessage(class_2561.method_43470(line.substring(4)), false);
                case "tick" -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                case "slot" -> client.field_1724.method_31548().method_5447(Integer.parseInt(words[1]),
                    words.length == 2 ? class_1799.field_8037
                        : stack(words[2], Integer.parseInt(words[3]), words[4], words[5], words[6]));
                case "tooltip" -> {
                    class_1799 stack = client.field_1724.method_31548().method_5438(Integer.parseInt(words[1]));
                    List<class_2561> lines = new ArrayList<>(List.of(stack.method_7964()));
                    // Minecraft hands these listeners a real tooltip context and tooltip type, but
                    // this host passes null for both.
                    ItemTooltipCallback.EVENT.invoker().getTooltip(stack, null, null, lines);
                    lines.forEach(text -> printed.add(text.getString()));
                }
                default -> printed.add("not a command: " + line);
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            printed.add("not a command: " + line);
        }
        return printed;
    }

    /** "-" leaves the id or uuid out; with both left out the stack has no custom data. */
    private static class_1799 stack(String item, int count, String id, String uuid, String name) {
        class_1799 stack = new class_1799(new class_1792(item), count, class_2561.method_43470(name));
        if (id.equals("-") && uuid.equals("-")) return stack;

        class_2487 extraAttributes = new class_2487();
        if (!id.equals("-")) extraAttributes.method_10582("id", id);
        if (!uuid.equals("-")) extraAttributes.method_10582("uuid", uuid);
        class_2487 root = new class_2487();
        root.method_10566("ExtraAttributes", extraAttributes);
        stack.method_57379(class_9334.field_49628, new class_9279(root));
        return stack;
    }
}

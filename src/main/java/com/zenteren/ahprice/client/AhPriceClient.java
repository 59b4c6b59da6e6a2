/*
 * Records what was paid for purchased items and shows it in item tooltips. The chat handler turns
 * a matching purchase message into a pending purchase that is valid for 15 seconds. On each tick,
 * the tick handler snapshots the inventory and compares it with the previous tick's snapshot to
 * find the item that arrived. It then stores the price and time under that item's lookup key
 * through PurchaseStore. The tooltip handler looks up the hovered stack's key and appends two
 * lines. The handlers share the static pendingPurchase and previousBySlot fields.
 */
package com.zenteren.ahprice.client;

import java.text.NumberFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class AhPriceClient implements ClientModInitializer {
    /**
     * The pattern is anchored, so the whole trimmed message must match. For example, "You
     * purchased Hyperion for 1,250,000 coins!" gives group 1 "Hyperion" and group 2 "1,250,000".
     */
    private static final Pattern PURCHASE_PATTERN =
        Pattern.compile("^You purchased (.+?) for ([0-9,]+) coins!?$");

    private static final DateTimeFormatter TIME_FORMATTER =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    /**
     * Only one purchase is tracked at a time, so a second purchase message that arrives before a
     * match replaces the first.
     */
    private static PendingPurchase pendingPurchase;
    /**
     * Maps slot index to snapshot, with empty slots absent, and holds the state from the last tick
     * that had a player.
     */
    private static Map<Integer, InventorySnapshot> previousBySlot = new HashMap<>();

    @Override
    public void onInitializeClient() {
        // Loaded before the handlers are registered, so tooltips and the duplicate check see
        // records that were already saved.
        PurchaseStore.load();

        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            String raw = message.getString().trim();
            Matcher matcher = PURCHASE_PATTERN.matcher(raw);
            if (!matcher.matches()) return;

            long price;
            try {
                // Commas are stripped, so "1,250,000" becomes 1250000. A value too large for a
                // long throws, and the message is then ignored.
                price = Long.parseLong(matcher.group(2).replace(",", ""));
            } catch (NumberFormatException ignored) {
                return;
            }

            // The stored time is when the message arrived, and the item must show up within 15000
            // ms of it.
            pendingPurchase = new PendingPurchase(
                matcher.group(1).trim(),
                price,
                System.currentTimeMillis(),
                System.currentTimeMillis() + 15_000L
            );
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Without a player, the whole tick is skipped and previousBySlot keeps its older
            // contents.
            if (client.field_1724 == null) return;

            Map<Integer, InventorySnapshot> currentBySlot = captureInventory(client);

            if (pendingPurchase != null) {
                // An expired purchase is dropped without recording anything.
                if (System.currentTimeMillis() > pendingPurchase.expiresAt()) {
                    pendingPurchase = null;
                } else {
                    InventorySnapshot matched = findBestMatch(previousBySlot, currentBySlot, pendingPurchase);
                    if (matched != null) {
                        // The first price stored for a key is kept, and the store is saved only
                        // when a new entry is added.
                        if (!PurchaseStore.contains(matched.lookupKey())) {
                            PurchaseStore.put(matched.lookupKey(), pendingPurchase.price(), pendingPurchase.time());
                            PurchaseStore.save();
                        }
                        // The pending purchase is cleared even when the key was already stored, so
                        // one message records at most one item.
                        pendingPurchase = null;
                    }
                }
            }

            // This runs after matching, so each comparison uses the previous tick's inventory.
            previousBySlot = currentBySlot;
        });

        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            String key = HypixelItemData.getLookupKey(stack);
            PurchaseRecord record = PurchaseStore.get(key);
            if (record == null) return;

            // The price is grouped by the default locale, so 1250000 shows as "1,250,000" in
            // English. The § codes set the text colours.
            lines.add(class_2561.method_43470(
                "§6Bought for: §e" + NumberFormat.getIntegerInstance().format(record.price()) + " coins"
            ));
            lines.add(class_2561.method_43470(
                "§7Bought at: §f" + TIME_FORMATTER.format(Instant.ofEpochMilli(record.time()))
            ));
        });
    }

    private static Map<Integer, InventorySnapshot> captureInventory(class_310 client) {
        Map<Integer, InventorySnapshot> map = new HashMap<>();
        int size = client.field_1724.method_31548().method_5439();

        for (int slot = 0; slot < size; slot++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(slot);
            if (stack == null || stack.method_7960()) continue;
            map.put(slot, InventorySnapshot.fromStack(slot, stack));
        }

        return map;
    }

    /**
     * Tries four passes from strongest to weakest signal and returns the first hit. It returns
     * null when nothing matches, which leaves the purchase pending so the next tick tries again
     * until it expires.
     */
    private static InventorySnapshot findBestMatch(
        Map<Integer, InventorySnapshot> previous,
        Map<Integer, InventorySnapshot> current,
        PendingPurchase pending
    ) {
        // 1) New UUID never seen before = strongest signal
        for (InventorySnapshot now : current.values()) {
            // Stacks without a uuid can only be matched by the later passes.
            if (now.uuid() == null) continue;

            // Each current stack scans every previous snapshot, so a uuid that only moved to
            // another slot still counts as existing.
            boolean existedBefore = previous.values().stream()
                .anyMatch(earlier -> Objects.equals(earlier.uuid(), now.uuid()));

            if (!existedBefore && nameLooksRelevant(now, pending)) {
                return now;
            }
        }

        // 2) Matching item in a newly filled slot, or same Hypixel id with quantity/fingerprint change
        for (Map.Entry<Integer, InventorySnapshot> entry : current.entrySet()) {
            InventorySnapshot now = entry.getValue();
            InventorySnapshot old = previous.get(entry.getKey());
            if (old == null) {
                if (nameLooksRelevant(now, pending)) {
                    return now;
                }
                continue;
            }

            // A stack counts as changed if its fingerprint or its count differs from the same
            // slot's previous snapshot.
            boolean changed = !Objects.equals(old.fingerprint(), now.fingerprint()) || old.count() != now.count();
            if (!changed) continue;

            if (sameHypixelItemId(old, now) && nameLooksRelevant(now, pending)) {
                return now;
            }
        }

        // 3) Fallback: item name appeared in a new slot
        for (Map.Entry<Integer, InventorySnapshot> entry : current.entrySet()) {
            if (!previous.containsKey(entry.getKey()) && nameLooksRelevant(entry.getValue(), pending)) {
                return entry.getValue();
            }
        }

        // 4) Last fallback: changed stack that still resembles the purchase
        for (Map.Entry<Integer, InventorySnapshot> entry : current.entrySet()) {
            InventorySnapshot now = entry.getValue();
            InventorySnapshot old = previous.get(entry.getKey());
            if (old == null) continue;

            boolean changed = !Objects.equals(old.fingerprint(), now.fingerprint()) || old.count() != now.count();
            if (changed && nameLooksRelevant(now, pending)) {
                return now;
            }
        }

        return null;
    }

    /**
     * A null id on either side never counts as the same item.
     */
    private static boolean sameHypixelItemId(InventorySnapshot old, InventorySnapshot now) {
        return old.itemId() != null && now.itemId() != null && old.itemId().equals(now.itemId());
    }

    /**
     * Matches a substring in either direction after normalizing. For example, the purchase "Aspect
     * of the End" matches the display name "§6Aspect of the End" or the id "ASPECT_OF_THE_END". A
     * display name that normalizes to empty is contained in any purchase name.
     */
    private static boolean nameLooksRelevant(InventorySnapshot snapshot, PendingPurchase pending) {
        String purchaseName = normalize(pending.itemName());
        String display = normalize(snapshot.displayName());
        String itemId = snapshot.itemId() == null ? "" : normalize(snapshot.itemId());

        return display.contains(purchaseName)
            || purchaseName.contains(display)
            || itemId.contains(purchaseName);
    }

    /**
     * Removes § plus the next character, removes apostrophes, turns hyphens and underscores into
     * spaces, drops other symbols and lowercases the result. For example, "§dBob's Sword-X"
     * becomes "bobs sword x". Double spaces inside the text are kept.
     */
    private static String normalize(String s) {
        if (s == null) return "";
        return s
            .replaceAll("§.", "")
            .replace("'", "")
            .replace("-", " ")
            .replace("_", " ")
            .replaceAll("[^a-zA-Z0-9 ]", "")
            .trim()
            .toLowerCase();
    }

    private record PendingPurchase(String itemName, long price, long time, long expiresAt) {}
}

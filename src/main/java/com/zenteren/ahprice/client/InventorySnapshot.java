/*
 * An immutable per-slot copy of everything the tick comparison reads. It is built once per stack
 * per tick, and uuid and itemId are null when absent.
 */
package com.zenteren.ahprice.client;

import net.minecraft.class_1799;

public record InventorySnapshot(
    int slot,
    String lookupKey,
    String uuid,
    String itemId,
    String displayName,
    String fingerprint,
    int count
) {
    public static InventorySnapshot fromStack(int slot, class_1799 stack) {
        String lookupKey = HypixelItemData.getLookupKey(stack);
        String uuid = HypixelItemData.getUUID(stack).orElse(null);
        String itemId = HypixelItemData.getItemId(stack).orElse(null);
        String displayName = stack.method_7964().getString();
        String fingerprint = HypixelItemData.getFingerprint(stack);
        return new InventorySnapshot(slot, lookupKey, uuid, itemId, displayName, fingerprint, stack.method_7947());
    }
}

/*
 * Tests the mod end to end by feeding text commands to the example host, which fires the mod's
 * chat, tick and tooltip listeners and edits a 41-slot inventory. All tests share one client
 * object and swap only its player, so the mod is initialised once and each test starts from an
 * empty inventory. A stack counts as bought when its tooltip gains two lines after the name: one
 * with the price and one with the purchase time.
 */
package com.zenteren.ahprice.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.ExampleHost;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Drives the mod through the stand-in game's chat, ticks, inventory and tooltips. The mod's state
 * is static, so each test uses purchase names and stacks of its own.
 */
class AhPriceClientTest {
    private static final class_310 CLIENT = new class_310();

    @BeforeAll
    static void startMod() throws IOException {
        // Removes records left by earlier runs, using the same relative path that PurchaseStore
        // reads, so no old price can show up in a tooltip.
        Files.deleteIfExists(Path.of("config", "ahprice-purchases.json"));
        // Runs once for the class because the events keep every listener registered, so a second
        // initialisation would add a second set of whatever listeners the mod registers.
        new AhPriceClient().onInitializeClient();
    }

    @BeforeEach
    void emptyInventory() {
        CLIENT.field_1724 = new class_746();
        // The tick passes the emptied inventory to the mod before the test fills any slot, so
        // stacks from an earlier test are not taken as already present.
        run("tick");
    }

    private static List<String> run(String... lines) {
        List<String> printed = new ArrayList<>();
        for (String line : lines) printed.addAll(ExampleHost.run(CLIENT, line));
        return printed;
    }

    private static boolean bought(int slot) {
        // Three lines are the name plus the two purchase lines, while a stack without a purchase
        // shows only its name.
        return run("tooltip " + slot).size() == 3;
    }

    @Test
    void purchaseThenItemShowsPriceAndTimeInTooltip() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
        String atStart = "§7Bought at: §f" + format.format(Instant.now());

        List<String> tooltip = run("chat You purchased Hyperion for 1,250,000 coins!", "tick",
            "slot 0 minecraft:iron_sword 1 HYPERION uuid-job §dHeroic Hyperion", "tick", "tooltip 0");

        // Index 0 is the stack's name, so the price line comes right after it and keeps the digit
        // grouping of the chat message.
        assertEquals("§6Bought for: §e1,250,000 coins", tooltip.get(1));
        // Both the second at the start of the run and the second after it are accepted, so a run
        // from 12:00:00.9 to 12:00:01.1 passes with either timestamp.
        assertTrue(List.of(atStart, "§7Bought at: §f" + format.format(Instant.now())).contains(tooltip.get(2)));
    }

    @Test
    void stackWithoutPurchaseGetsNoLines() {
        assertEquals(List.of("Aspect of the End"),
            run("slot 0 minecraft:diamond_sword 1 ASPECT_OF_THE_END uuid-none Aspect of the End", "tick", "tooltip 0"));
    }

    @Test
    void savedPriceComesBackOnLoad() {
        List<String> tooltip = run("chat You purchased Livid Dagger for 7,000,000 coins!",
            "slot 0 minecraft:iron_sword 1 LIVID_DAGGER uuid-restart Livid Dagger", "tick", "tooltip 0");

        // load clears the map and refills it only from the file, so an unchanged tooltip
        // afterwards shows that the record reached disk.
        PurchaseStore.load();

        assertEquals(3, tooltip.size());
        assertEquals(tooltip, run("tooltip 0"));
    }

    @Test
    void unmatchedOrOversizedMessagesRecordNothing() {
        // The first message has no number, and 9,223,372,036,854,775,808 is one more than
        // Long.MAX_VALUE, so neither should leave a purchase for the stack placed next.
        run("chat You purchased Dark Claymore for free!",
            "chat You purchased Dark Claymore for 9,223,372,036,854,775,808 coins!",
            "slot 0 minecraft:stone_sword 1 DARK_CLAYMORE - Dark Claymore", "tick");

        assertFalse(bought(0));
    }

    @Test
    void strongestSignalPicksTheBoughtItem() {
        // A new uuid wins over a newly filled slot.
        run("chat You purchased Giant's Sword for 1 coins!",
            "slot 0 minecraft:iron_sword 1 - - Giant's Sword",
            "slot 1 minecraft:iron_sword 1 GIANTS_SWORD uuid-giant Giant's Sword", "tick");
        assertTrue(bought(1));
        assertFalse(bought(0));

        // A stack without uuid in a newly filled slot wins over a changed one.
        emptyInventory();
        // The tick before the chat makes slot 0 known, so after the chat slot 0 only changes count
        // while slot 1 is newly filled.
        run("slot 0 minecraft:stick 1 - - Grappling Hook", "tick", "chat You purchased Grappling Hook for 2 coins!",
            "slot 0 minecraft:stick 2 - - Grappling Hook", "slot 1 minecraft:fishing_rod 1 - - Grappling Hook", "tick");
        assertTrue(bought(1));
        assertFalse(bought(0));

        // A count change on a stack with the same Hypixel id wins over any other change.
        emptyInventory();
        // Slot 1 carries the SUMMONING_EYE id and slot 0 has none, and both counts go from 1 to 2.
        run("slot 0 minecraft:ender_eye 1 - - Summoning Eye", "slot 1 minecraft:ender_pearl 1 SUMMONING_EYE - Summoning Eye",
            "tick", "chat You purchased Summoning Eye for 3 coins!",
            "slot 0 minecraft:ender_eye 2 - - Summoning Eye", "slot 1 minecraft:ender_pearl 2 SUMMONING_EYE - Summoning Eye", "tick");
        assertTrue(bought(1));
        assertFalse(bought(0));

        // Last, a changed stack that only resembles the purchase; an unrelated one never matches.
        emptyInventory();
        // Both slots change count, but only the name in slot 1 equals the purchased item's name.
        run("slot 0 minecraft:book 1 - - Plain Book", "slot 1 minecraft:paper 1 - - Enchanted Book", "tick",
            "chat You purchased Enchanted Book for 4 coins!",
            "slot 0 minecraft:book 2 - - Plain Book", "slot 1 minecraft:paper 2 - - Enchanted Book", "tick");
        assertTrue(bought(1));
        assertFalse(bought(0));
    }

    @Test
    void firstPriceForAKeyIsKeptAndOneMessageRecordsOneItem() {
        String stack = "slot 0 minecraft:bone 1 BONEMERANG uuid-first Bonemerang";
        // Slot 0 gets its record, is emptied and ticked, then comes back with the same uuid after
        // a second message. The test expects that message to be used up there, which leaves slot 1
        // without a record.
        run("chat You purchased Bonemerang for 100 coins!", stack, "tick", "slot 0", "tick",
            "chat You purchased Bonemerang for 200 coins!", stack, "tick",
            "slot 1 minecraft:bone 1 BONEMERANG uuid-second Bonemerang", "tick");

        // The key already held 100 when the second message came, and it keeps that price.
        assertEquals("§6Bought for: §e100 coins", run("tooltip 0").get(1));
        assertFalse(bought(1));
    }

    @Test
    void tickWithoutPlayerKeepsTheInventoryView() {
        class_746 player = CLIENT.field_1724;
        run("slot 0 minecraft:blaze_rod 1 - - Ember Rod", "tick");
        // A tick with no player must not reset what the mod knows of the inventory.
        CLIENT.field_1724 = null;
        run("tick");
        CLIENT.field_1724 = player;

        run("chat You purchased Ember Rod for 5 coins!", "tick");

        // Slot 0 was seen before the player-less tick, so after the chat it is not new and gets no
        // record.
        assertFalse(bought(0));
    }
}

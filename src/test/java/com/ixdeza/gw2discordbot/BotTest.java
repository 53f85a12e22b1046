/*
 * Runs the whole bot in this JVM against DiscordStandIn. start() copies the sample user file,
 * starts the server on a free port, routes HTTPS through it and calls Main.main. Each test then
 * types lines as the user and reads the bot's output from SENT. All tests share one bot and one
 * data file, so state such as privacy carries over. The bye test has the highest @Order, so it
 * runs after the rest.
 */
package com.ixdeza.gw2discordbot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdeza.gw2discordbot.cmd.AboutCommand;
import com.ixdeza.gw2discordbot.cmd.DrinkCommand;
import com.ixdeza.gw2discordbot.cmd.FoodCommand;
import com.ixdeza.gw2discordbot.data.DataManager;

import discordstub.DiscordStandIn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The bot as Main starts it, driven through the Discord stand-in as a user drives it; USERS_FILE
 * points at a copy of users.sample.json (see the pom).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BotTest {

    /**
     * users.sample.json holds keys for this id, so key-based commands answer it; DataManagerTest
     * reads the same id.
     */
    private static final String USER = "222222222222222222";
    /**
     * Holds the lines the server prints, in order; a line one test leaves unread would be taken by
     * the next test's next().
     */
    private static final BlockingQueue<String> SENT = new LinkedBlockingQueue<>();
    private static DiscordStandIn discord;

    @BeforeAll
    static void start() throws Exception {
        // A fresh copy each run drops privacy changes from earlier runs; USERS_FILE must be set in
        // the environment, or Path.of throws on null.
        Files.copy(Path.of("users.sample.json"), Path.of(System.getenv("USERS_FILE")), StandardCopyOption.REPLACE_EXISTING);
        discord = new DiscordStandIn(USER, SENT::add);
        int port = discord.start(0, new File("target/discord.p12"));
        // The proxy and the trust store together let the bot's HTTPS calls reach the local server
        // and accept its self-signed certificate.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        System.setProperty("javax.net.ssl.trustStore", "target/discord.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        Main.main(new String[0]);
        // The server prints this once the bot identifies on the gateway, so tests start with a
        // logged-in bot.
        assertEquals("The bot logged in.", next());
    }

    /**
     * Types the line and returns what the bot sends, count items.
     */
    private static String[] type(String line, int count) throws InterruptedException {
        // Takes exactly count lines, each waiting up to 15 seconds; extra replies stay queued.
        discord.type(line);
        String[] sent = new String[count];
        for (int i = 0; i < count; i++) {
            sent[i] = next();
        }
        return sent;
    }

    private static String next() throws InterruptedException {
        String sent = SENT.poll(15, TimeUnit.SECONDS);
        // A null from poll means 15 seconds passed with nothing queued, which is reported as a
        // failure instead of a hang.
        assertTrue(sent != null, "the bot sent nothing");
        return sent;
    }

    private static void assertNothingMore() throws InterruptedException {
        // Two seconds of silence counts as nothing sent; a slower reply would be left for another
        // test.
        assertNull(SENT.poll(2, TimeUnit.SECONDS));
    }

    @Test
    void aboutIsAnsweredOnceThoughItSaysHelp() throws Exception {
        assertEquals("[DM] bot: " + AboutCommand.TEXT_UNKNOWN, type("dm à propos", 1)[0]);
        assertNothingMore();
    }

    @Test
    void helpListsEveryCommandWithHelpLinesOnlyOnMentionOrDm() throws Exception {
        discord.type("say help");
        // A channel message without a mention gets no help reply.
        assertNothingMore();
        String help = type("mention help", 1)[0];
        assertTrue(help.startsWith("[#general] bot: __**Help**__"), help);
        for (String line : new String[] {"**`about`**", "**`help`**", "**`daily fractal`**", "**`list chars`**",
            "**`build <charname>`**", "**`skills [pve|pvp|wvw] <charname>`**", "**`privacy`**"}) {
            assertTrue(help.contains(line), line);
        }
        // 'aide' in a DM gives the same help as 'help' on a mention.
        assertTrue(type("dm aide", 1)[0].startsWith("[DM] bot: __**Help**__"));
    }

    @Test
    void dailyFractal() throws Exception {
        assertEquals("[DM] bot embed: author=Daily fractals link=https://wiki.guildwars2.com/wiki/Fractals_of_the_Mists"
                + " icon=https://render.guildwars2.com/file/9A2D2A6D5FB5A1B8D0A0F3F9F0B8E9D3A2C1B0A9/602003.png\n"
                + "Daily Tier 4 Nightmare\nDaily Tier 4 Snowblind\nDaily Recommended Fractal—Scale 25\n",
                type("dm daily fractal", 1)[0]);
    }

    @Test
    void listChars() throws Exception {
        assertEquals("[DM] bot: Aelis Dawn, Bronn", type("dm liste perso", 1)[0]);
        // 'liste perso' and 'list chars' both work; without keys the bot asks for one.
        withoutKeys(() -> assertEquals("[DM] bot: I need your key, send me one", type("dm list chars", 1)[0]));
    }

    @Test
    void buildListsItemsAndUpgradesWithoutTools() throws Exception {
        String[] sent = type("dm build aelis dawn", 2);
        // The typed name comes back capitalised, as 'nobody' comes back as 'Nobody' below.
        assertEquals("[DM] bot: Searching character Aelis Dawn ...", sent[0]);
        assertTrue(sent[1].startsWith("[DM] bot embed: author=Aelis Dawn link=https://wiki.guildwars2.com/wiki/Guardian"), sent[1]);
        // Each item links to the wiki with its name URL-encoded (' as %27, space as %20), and its
        // upgrades follow on the next line.
        assertTrue(sent[1].endsWith("\n[Zojja's Visor](https://wiki.guildwars2.com/wiki/Zojja%27s%20Visor)\n"
                + "Superior Rune of the Scholar\n"
                + "[Zojja's Breastplate](https://wiki.guildwars2.com/wiki/Zojja%27s%20Breastplate)\n"
                + "Superior Rune of the Scholar\n"
                + "[Bolt](https://wiki.guildwars2.com/wiki/Bolt)\n"
                + "Superior Sigil of Force, Superior Sigil of Accuracy\n"
                + "[Zojja's Warhorn](https://wiki.guildwars2.com/wiki/Zojja%27s%20Warhorn)\n"), sent[1]);
    }

    @Test
    void buildTriesEachKeyOfTheAuthor() throws Exception {
        String[] sent = type("dm build zyra", 3);
        // Each key lacking the character gives 'Oups'. zyra is found with the second key and
        // nobody with neither, so two Oups come before the not-found line.
        assertEquals("[DM] bot: Oups", sent[1]);
        assertTrue(sent[2].startsWith("[DM] bot embed: author=Zyra"), sent[2]);
        assertEquals(Arrays.asList("[DM] bot: Searching character Nobody ...", "[DM] bot: Oups", "[DM] bot: Oups",
                "[DM] bot: No character found named Nobody"), Arrays.asList(type("dm build nobody", 4)));
    }

    @Test
    void skillsOfTheModeAsked() throws Exception {
        // Without a mode word PvE is shown; index 1 skips the searching line.
        String pve = type("dm skills aelis dawn", 2)[1];
        assertTrue(pve.contains("* [Dragonhunter](https://wiki.guildwars2.com/wiki/Dragonhunter)\n"
                + "[Piercing Light](https://wiki.guildwars2.com/wiki/Piercing%20Light), "
                + "[Hunter's Determination](https://wiki.guildwars2.com/wiki/Hunter%27s%20Determination), "), pve);
        String pvp = type("dm skills pvp aelis dawn", 2)[1];
        assertTrue(pvp.endsWith("\n* [Radiance](https://wiki.guildwars2.com/wiki/Radiance)\n"
                + "[Right-Hand Strength](https://wiki.guildwars2.com/wiki/Right-Hand%20Strength), "
                + "[Radiant Fire](https://wiki.guildwars2.com/wiki/Radiant%20Fire), "
                + "[Retribution](https://wiki.guildwars2.com/wiki/Retribution)\n"), pvp);
    }

    @Test
    void privacyIsShownAndKept() throws Exception {
        // The change is written to USERS_FILE, where a new DataManager reads it back, and it stays
        // for any later test.
        assertEquals("[DM] bot: Your privacy: private", type("dm privacy", 1)[0]);
        assertEquals("[DM] bot: Your privacy has been updated", type("dm privacy public", 1)[0]);
        assertEquals("public", new DataManager(new File(System.getenv("USERS_FILE"))).getPrivacy(USER));
        assertEquals("[DM] bot: Your privacy: public", type("dm privacy", 1)[0]);
        withoutKeys(() -> assertEquals("[DM] bot: You don't have a key registred", type("dm privacy", 1)[0]));
    }

    @Test
    void thanksGetsAReaction() throws Exception {
        assertTrue(type("dm merci", 1)[0].startsWith("[DM] bot reacted "));
    }

    @Test
    void drinkAndFoodNameTheSender() throws Exception {
        String drink = type("dm un café ?", 1)[0];
        // In drinks, #sender# is replaced by the author's mention; food replies must equal one
        // payload verbatim.
        assertTrue(Arrays.stream(DrinkCommand.PAYLOADS).anyMatch(p -> drink.equals("[DM] bot: " + p.replace("#sender#", "<@" + USER + ">"))), drink);
        String food = type("dm j'ai faim", 1)[0];
        assertTrue(Arrays.stream(FoodCommand.PAYLOADS).anyMatch(p -> food.equals("[DM] bot: " + p)), food);
    }

    @Test
    void helloAnswersEveryMessage() throws Exception {
        // Even a channel message without a mention is answered, with one greeting word then the
        // author's mention.
        assertTrue(type("say salut", 1)[0].matches("\\[#general\\] bot: \\S+ <@" + USER + ">"));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void byeOfTheOwnerOnlyThenDisconnects() throws Exception {
        // Another user's bye gets no reply, even though it mentions the bot. The owner's DM bye
        // gets one of two farewells, and then the gateway closes.
        discord.type("other mention bye");
        assertNothingMore();
        String[] sent = type("dm bye", 2);
        assertTrue(sent[0].equals("[DM] bot: Bye") || sent[0].equals("[DM] bot: Sayonara"), sent[0]);
        assertEquals("The bot disconnected.", sent[1]);
    }

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Runs step with a data file where the user has no key.
     */
    private static void withoutKeys(Step step) throws Exception {
        DataManager kept = Main.dataManager;
        // No shown code writes target/no-users.json, so it reads as an empty store; finally puts
        // the real manager back even when step fails.
        Main.dataManager = new DataManager(new File("target/no-users.json"));
        try {
            step.run();
        } finally {
            Main.dataManager = kept;
        }
    }
}

/*
 * Starts the bot. It sets the shared GW2 API client and the user data store, logs in to Discord,
 * then adds each command as a message listener and collects into HELPS the help lines of each
 * command that has any. HELPS and its inner maps are LinkedHashMaps, so sections and the commands
 * within each keep registration order.
 */
package com.ixdeza.gw2discordbot;

import com.ixdeza.discordbot.cmd.Command;
import com.ixdeza.discordbot.cmd.CommandListener;
import com.ixdeza.gw2discordbot.cmd.AboutCommand;
import com.ixdeza.gw2discordbot.cmd.DailyFractalCommand;
import com.ixdeza.gw2discordbot.cmd.DrinkCommand;
import com.ixdeza.gw2discordbot.cmd.FoodCommand;
import com.ixdeza.gw2discordbot.cmd.GetBuildCommand;
import com.ixdeza.gw2discordbot.cmd.GetCharactersCommand;
import com.ixdeza.gw2discordbot.cmd.GetSkillsCommand;
import com.ixdeza.gw2discordbot.cmd.HelloCommand;
import com.ixdeza.gw2discordbot.cmd.HelpCommand;
import com.ixdeza.gw2discordbot.cmd.PrivacyCommand;
import com.ixdeza.gw2discordbot.cmd.QuitCommand;
import com.ixdeza.gw2discordbot.cmd.ThankCommand;
import com.ixdeza.gw2discordbot.data.DataManager;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import me.nithanim.gw2api.v2.GuildWars2Api;

import org.javacord.api.DiscordApi;
import org.javacord.api.DiscordApiBuilder;
import org.javacord.api.entity.intent.Intent;

public class Main {

    public static GuildWars2Api gw2api;
    /**
     * BotTest replaces dataManager for a while, which only reaches code that reads the field anew
     * on each use.
     */
    public static DataManager dataManager;
    /**
     * Help section -> command -> its help lines, in the order the commands are registered.
     */
    public static final Map<String, Map<String, String[]>> HELPS = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        gw2api = new GuildWars2Api();
        // USERS_FILE picks the data file, users.json in the working directory when unset; a file
        // that doesn't exist gives an empty store.
        dataManager = new DataManager(new File(System.getenv().getOrDefault("USERS_FILE", "users.json")));

        // join() blocks until login() completes, so listeners are only added to a logged-in api;
        // MESSAGE_CONTENT is asked for so that messages arrive with their text.
        DiscordApi api = new DiscordApiBuilder()
                .setToken(System.getenv("DISCORD_TOKEN"))
                .setAllNonPrivilegedIntentsAnd(Intent.MESSAGE_CONTENT)
                .login().join();

        // This order is the order listeners are added and the order of commands inside each help
        // section.
        CommandListener[] commands = {new AboutCommand(), new HelpCommand(), new DailyFractalCommand(),
            new GetCharactersCommand(), new GetBuildCommand(), new GetSkillsCommand(), new PrivacyCommand(),
            new QuitCommand(), new ThankCommand(), new DrinkCommand(), new FoodCommand(), new HelloCommand()};
        for (CommandListener command : commands) {
            api.addMessageCreateListener(command);
            // Every command class must carry @Command, otherwise getAnnotation gives null and the
            // next line throws.
            Command annotation = command.getClass().getAnnotation(Command.class);
            if (annotation.help().length > 0) {
                // A section's inner map is made on first use; two commands with the same simple
                // name in one section keep only the later one's lines.
                HELPS.computeIfAbsent(annotation.helpSection(), section -> new LinkedHashMap<>())
                        .put(command.getClass().getSimpleName(), annotation.help());
            }
        }
    }
}

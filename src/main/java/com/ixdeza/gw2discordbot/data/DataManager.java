package com.ixdeza.gw2discordbot.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The users' GW2 API keys and privacy, kept in one JSON file that maps each Discord user id to
 * {"keys": [...], "privacy": "public" or "private"}. The operator writes the keys in it.
 */
public class DataManager {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final File file;
    private final ObjectNode users;

    public DataManager(File file) throws IOException {
        this.file = file;
        this.users = file.exists() ? (ObjectNode) MAPPER.readTree(file) : MAPPER.createObjectNode();
    }

    /**
     * Every key of the user, in order; none for an unknown user.
     */
    public List<String> getKeys(String discordUserId) {
        List<String> keys = new ArrayList<>();
        for (JsonNode key : users.path(discordUserId).path("keys")) {
            keys.add(key.asText());
        }
        return keys;
    }

    public String getKey(String discordUserId) throws UnknowUser {
        return user(discordUserId).get("keys").get(0).asText();
    }

    public String getPrivacy(String discordUserId) throws UnknowUser {
        return user(discordUserId).path("privacy").asText("private");
    }

    public synchronized void setPrivacy(String discordUserId, String privacy) throws UnknowUser, UnknowPrivacy {
        ObjectNode user = user(discordUserId);
        if (!privacy.equals("public") && !privacy.equals("private")) {
            throw new UnknowPrivacy();
        }
        user.put("privacy", privacy);
        try {
            MAPPER.writerWithDefaultPrettyPrinter().writeValue(file, users);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * The user's entry; UnknowUser when the user has no key.
     */
    private ObjectNode user(String discordUserId) throws UnknowUser {
        JsonNode user = users.path(discordUserId);
        if (user.path("keys").size() == 0) {
            throw new UnknowUser();
        }
        return (ObjectNode) user;
    }

    public static class UnknowUser extends Exception {
    }

    public static class UnknowPrivacy extends Exception {
    }
}

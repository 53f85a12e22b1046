/*
 * Checks DataManager on a copy of users.sample.json. An id without keys gets an empty list from
 * getKeys but UnknowUser from the three methods that need the user. A privacy value other than
 * public or private throws UnknowPrivacy.
 */
package com.ixdeza.gw2discordbot.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;

class DataManagerTest {

    @Test
    void unknownUserAndUnknownPrivacy() throws Exception {
        Path users = Files.copy(Path.of("users.sample.json"), Path.of("target/data-manager-users.json"),
                StandardCopyOption.REPLACE_EXISTING);
        DataManager dataManager = new DataManager(users.toFile());

        assertTrue(dataManager.getKeys("1").isEmpty());
        assertThrows(DataManager.UnknowUser.class, () -> dataManager.getKey("1"));
        assertThrows(DataManager.UnknowUser.class, () -> dataManager.getPrivacy("1"));
        assertThrows(DataManager.UnknowUser.class, () -> dataManager.setPrivacy("1", "public"));

        assertThrows(DataManager.UnknowPrivacy.class, () -> dataManager.setPrivacy("222222222222222222", "secret"));
        // A new DataManager rereads the file, so this shows the rejected value was neither stored
        // nor written.
        assertEquals("private", new DataManager(users.toFile()).getPrivacy("222222222222222222"));
    }
}

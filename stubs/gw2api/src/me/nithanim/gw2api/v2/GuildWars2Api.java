/*
 * Stand-in for the Guild Wars 2 API's Java client and for the API server behind it, which can't be
 * reached here: each call reads one local JSON file shaped like the API's responses, at the path
 * the setting GW2API_DATA gives (default stubs/gw2api/gw2api.json), and looks the answer up in it.
 */
package me.nithanim.gw2api.v2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import me.nithanim.gw2api.v2.api.achievements.Achievement;
import me.nithanim.gw2api.v2.api.achievements.DailyAchievement;
import me.nithanim.gw2api.v2.api.characters.Character;
import me.nithanim.gw2api.v2.api.items.ItemInfo;
import me.nithanim.gw2api.v2.api.specializations.Specialization;
import me.nithanim.gw2api.v2.api.traits.Trait;
import me.nithanim.gw2api.v2.exceptions.GuildWars2ApiIOException;

/**
 * Each accessor returns a fresh view tied to one top-level field of the data file. A view's get
 * method reads that field through request and keeps, through find, the objects whose id text
 * matches a wanted id. It then turns them into the client's classes with the shared field-based,
 * snake_case mapper. Characters are looked up under the key itself rather than by id.
 */
public class GuildWars2Api {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS, true);

    private final File data = new File(System.getenv().getOrDefault("GW2API_DATA", "stubs/gw2api/gw2api.json"));

    public Characters characters() {
        return new Characters();
    }

    public Ids<ItemInfo> items() {
        return new Ids<>("items", ItemInfo[].class);
    }

    public Achievements achievements() {
        return new Achievements();
    }

    public Files files() {
        return new Files();
    }

    public Ids<Specialization> specializations() {
        return new Ids<>("specializations", Specialization[].class);
    }

    public Ids<Trait> traits() {
        return new Ids<>("traits", Trait[].class);
    }

    /**
     * The answer of one endpoint, read again at each call.
     */
    private JsonNode request(String endpoint) {
        try {
            return MAPPER.readTree(data).path(endpoint);
        } catch (IOException ex) {
            throw new GuildWars2ApiIOException(ex.toString());
        }
    }

    /**
     * The objects of the endpoint whose id is among ids; the others are left out.
     */
    private ArrayNode find(String endpoint, Collection<String> ids) {
        ArrayNode found = MAPPER.createArrayNode();
        for (JsonNode object : request(endpoint)) {
            if (ids.contains(object.path("id").asText())) {
                found.add(object);
            }
        }
        return found;
    }

    public class Ids<T> {
        private final String endpoint;
        private final Class<T[]> type;

        private Ids(String endpoint, Class<T[]> type) {
            this.endpoint = endpoint;
            this.type = type;
        }

        public T[] get(int[] ids) {
            List<String> wanted = new ArrayList<>();
            for (int id : ids) {
                wanted.add(String.valueOf(id));
            }
            return MAPPER.convertValue(find(endpoint, wanted), type);
        }
    }

    public class Achievements extends Ids<Achievement> {
        private Achievements() {
            super("achievements", Achievement[].class);
        }

        public Map<DailyAchievement.Type, DailyAchievement[]> getDailyAchievements() {
            return MAPPER.convertValue(request("achievements/daily"),
                    new TypeReference<Map<DailyAchievement.Type, DailyAchievement[]>>() {});
        }
    }

    public class Files {
        public me.nithanim.gw2api.v2.api.files.File get(String id) {
            ArrayNode found = find("files", List.of(id));
            if (found.isEmpty()) {
                throw new GuildWars2ApiIOException("no such id: " + id);
            }
            return MAPPER.convertValue(found.get(0), me.nithanim.gw2api.v2.api.files.File.class);
        }
    }

    public class Characters {
        /**
         * The names of the characters of the account that key opens.
         */
        public String[] get(String key) {
            List<String> names = new ArrayList<>();
            for (JsonNode character : account(key)) {
                names.add(character.path("name").asText());
            }
            return names.toArray(new String[0]);
        }

        public Character get(String name, String key) {
            for (JsonNode character : account(key)) {
                if (character.path("name").asText().equals(name)) {
                    return MAPPER.convertValue(character, Character.class);
                }
            }
            throw new GuildWars2ApiIOException("no such character: " + name);
        }

        private JsonNode account(String key) {
            JsonNode account = request("characters").get(key);
            if (account == null) {
                throw new GuildWars2ApiIOException("invalid key");
            }
            return account;
        }
    }
}

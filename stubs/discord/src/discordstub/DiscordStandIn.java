/*
 * Stand-in for Discord, the chat service, which can't be reached here. It is not Discord: it serves
 * the few REST calls and gateway events that the real Javacord inside the bot needs to log in, read
 * messages, send messages and add reactions, for one guild with one text channel, the bot and one
 * user. A person drives it by typing lines on its standard input (see README); it prints what the
 * bot sends.
 *
 * The bot reaches it with the JVM's standard settings: https.proxyHost/https.proxyPort point at
 * this program, which answers HTTP CONNECT and serves the REST calls over HTTPS with a self-signed
 * certificate for discord.com made by the JDK's keytool; the bot trusts that certificate through
 * javax.net.ssl.trustStore. The gateway is a plain ws://127.0.0.1 socket.
 *
 * Settings (environment): DISCORD_PROXY_PORT (8443), DISCORD_USER_ID (222222222222222222),
 * DISCORD_KEYSTORE (target/discord.p12, password changeit).
 */
package discordstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.OffsetDateTime;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class DiscordStandIn {

    public static final String BOT_ID = "100000000000000001";
    public static final String GUILD_ID = "300000000000000001";
    public static final String CHANNEL_ID = "300000000000000002";
    public static final String DM_ID = "400000000000000001";
    public static final String OTHER_ID = "333333333333333333";

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Pattern MESSAGES = Pattern.compile("/api/v\\d+/channels/(\\d+)/messages");
    private static final Pattern REACTION = Pattern.compile("/api/v\\d+/channels/(\\d+)/messages/(\\d+)/reactions/([^/]+)/@me");

    private final String userId;
    private final Consumer<String> out;
    private final AtomicLong ids = new AtomicLong(500000000000000000L);
    private final AtomicLong sequence = new AtomicLong();
    private final CountDownLatch gatewayStarted = new CountDownLatch(1);
    private final Gateway gateway = new Gateway();

    public DiscordStandIn(String userId, Consumer<String> out) {
        this.userId = userId;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        DiscordStandIn discord = new DiscordStandIn(System.getenv().getOrDefault("DISCORD_USER_ID", "222222222222222222"),
                System.out::println);
        discord.start(Integer.parseInt(System.getenv().getOrDefault("DISCORD_PROXY_PORT", "8443")),
                new File(System.getenv().getOrDefault("DISCORD_KEYSTORE", "target/discord.p12")));
        System.out.println("Discord stand-in ready. Type: [other] dm <text> | mention <text> | say <text>");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            discord.type(line);
        }
    }

    /**
     * Starts the gateway, the REST server and the proxy in front of it on proxyPort (0: any);
     * returns the proxy's port. The keystore is made with keytool when it is missing.
     */
    public int start(int proxyPort, File keystore) throws Exception {
        if (!keystore.exists()) {
            keystore.getAbsoluteFile().getParentFile().mkdirs();
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "discord",
                    "-keyalg", "RSA", "-dname", "CN=discord.com", "-ext", "SAN=dns:discord.com", "-validity", "3650",
                    "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "changeit")
                    .inheritIO().start().waitFor();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        gateway.start();
        gatewayStarted.await();

        HttpsServer rest = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        rest.setHttpsConfigurator(new HttpsConfigurator(ssl));
        rest.createContext("/", this::rest);
        rest.start();

        ServerSocket proxy = new ServerSocket(proxyPort, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    tunnel(proxy.accept(), rest.getAddress().getPort());
                } catch (IOException ex) {
                    out.accept("proxy: " + ex);
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return proxy.getLocalPort();
    }

    /**
     * Answers a CONNECT request, then joins the socket to the REST server.
     */
    private void tunnel(Socket client, int restPort) throws IOException {
        InputStream in = client.getInputStream();
        int last = 0;
        for (int c; (c = in.read()) != -1;) {
            last = (last << 8 | c) & 0xFFFFFFFF;
            if (last == 0x0D0A0D0A) {
                break;
            }
        }
        Socket server = new Socket(InetAddress.getLoopbackAddress(), restPort);
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        pipe(in, server.getOutputStream(), server);
        pipe(server.getInputStream(), client.getOutputStream(), client);
    }

    private static void pipe(InputStream from, OutputStream to, Socket closing) {
        Thread thread = new Thread(() -> {
            try {
                from.transferTo(to);
            } catch (IOException ignored) {
            }
            try {
                closing.close();
            } catch (IOException ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Requests are served without looking at their Authorization header, unlike Discord, which
     * answers 401 to a missing or invalid bot token.
     */
    private void rest(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String method = exchange.getRequestMethod();
        JsonNode body = MAPPER.readTree(exchange.getRequestBody().readAllBytes());
        Matcher messages = MESSAGES.matcher(path);
        Matcher reaction = REACTION.matcher(path);
        JsonNode answer = null;
        int status = 200;
        if (path.endsWith("/gateway")) {
            answer = MAPPER.createObjectNode().put("url", "ws://127.0.0.1:" + gateway.getPort());
        } else if (path.endsWith("/oauth2/applications/@me")) {
            ObjectNode application = MAPPER.createObjectNode().put("id", BOT_ID).put("name", "gw2bot")
                    .put("description", "").put("bot_public", false).put("bot_require_code_grant", false);
            application.set("owner", user(userId, "tester", false));
            answer = application;
        } else if (method.equals("POST") && messages.matches()) {
            ObjectNode message = message(messages.group(1), user(BOT_ID, "gw2bot", true),
                    body.path("content").asText(""), MAPPER.createArrayNode());
            message.set("embeds", body.path("embeds").isArray() ? body.get("embeds") : MAPPER.createArrayNode());
            print(message);
            answer = message;
            gateway.dispatch("MESSAGE_CREATE", message);
        } else if (method.equals("PUT") && reaction.matches()) {
            out.accept(where(reaction.group(1)) + " bot reacted " + URLDecoder.decode(reaction.group(3), StandardCharsets.UTF_8)
                    + " to message " + reaction.group(2));
            status = 204;
        } else {
            out.accept("(not served: " + method + " " + path + ")");
            answer = MAPPER.createObjectNode().put("message", "404: Not Found").put("code", 0);
            status = 404;
        }
        byte[] bytes = answer == null ? new byte[0] : MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * A line typed by the person: "dm <text>" is a private message from the user, "mention <text>"
     * a message in the guild channel that mentions the bot, "say <text>" a plain one there. With
     * "other " before it, the message comes from another user, who isn't the bot's owner.
     */
    public void type(String line) {
        ObjectNode author = user(userId, "tester", false);
        if (line.startsWith("other ")) {
            author = user(OTHER_ID, "other", false);
            line = line.substring("other ".length());
        }
        String[] parts = line.trim().split("\\s+", 2);
        String text = parts.length > 1 ? parts[1] : "";
        ArrayNode mentions = MAPPER.createArrayNode();
        ObjectNode message;
        switch (parts[0]) {
            case "dm":
                message = message(DM_ID, author, text, mentions);
                break;
            case "mention":
                mentions.add(user(BOT_ID, "gw2bot", true));
                message = message(CHANNEL_ID, author, "<@" + BOT_ID + "> " + text, mentions);
                break;
            case "say":
                message = message(CHANNEL_ID, author, text, mentions);
                break;
            default:
                out.accept("Type: [other] dm <text> | mention <text> | say <text>");
                return;
        }
        gateway.dispatch("MESSAGE_CREATE", message);
    }

    private void print(JsonNode message) {
        String where = where(message.path("channel_id").asText());
        if (!message.path("content").asText().isEmpty()) {
            out.accept(where + " bot: " + message.path("content").asText());
        }
        for (JsonNode embed : message.path("embeds")) {
            JsonNode author = embed.path("author");
            out.accept(where + " bot embed: author=" + author.path("name").asText() + " link=" + author.path("url").asText()
                    + " icon=" + author.path("icon_url").asText() + "\n" + embed.path("description").asText());
        }
    }

    private String where(String channelId) {
        return channelId.equals(DM_ID) ? "[DM]" : "[#general]";
    }

    private ObjectNode message(String channelId, ObjectNode author, String content, ArrayNode mentions) {
        // Ids count up from a fixed number, unlike Discord's snowflakes, which carry their
        // creation time in the high bits.
        ObjectNode message = MAPPER.createObjectNode().put("id", String.valueOf(ids.incrementAndGet()))
                .put("channel_id", channelId).put("type", 0).put("content", content)
                .put("timestamp", OffsetDateTime.now().toString()).putNull("edited_timestamp").put("tts", false)
                .put("mention_everyone", false).put("pinned", false);
        if (channelId.equals(CHANNEL_ID)) {
            message.put("guild_id", GUILD_ID);
        }
        message.set("author", author);
        message.set("mentions", mentions);
        message.set("mention_roles", MAPPER.createArrayNode());
        message.set("attachments", MAPPER.createArrayNode());
        message.set("embeds", MAPPER.createArrayNode());
        return message;
    }

    private static ObjectNode user(String id, String name, boolean bot) {
        return MAPPER.createObjectNode().put("id", id).put("username", name).put("discriminator", "0")
                .putNull("avatar").put("bot", bot);
    }

    private ObjectNode guild() {
        ObjectNode guild = MAPPER.createObjectNode().put("id", GUILD_ID).put("name", "Stand-in guild")
                .put("region", "europe").put("large", false).put("member_count", 2).put("owner_id", userId)
                .put("verification_level", 0).put("explicit_content_filter", 0)
                .put("default_message_notifications", 0).put("mfa_level", 0).put("premium_tier", 0)
                .put("nsfw_level", 0).put("preferred_locale", "en-US");
        guild.putArray("channels").addObject().put("id", CHANNEL_ID).put("type", 0).put("name", "general")
                .put("position", 0).putArray("permission_overwrites");
        guild.putArray("roles").addObject().put("id", GUILD_ID).put("name", "@everyone").put("position", 0)
                .put("color", 0).put("hoist", false).put("mentionable", false).put("permissions", "1071698660929")
                .put("managed", false);
        ArrayNode members = guild.putArray("members");
        for (ObjectNode user : new ObjectNode[] {user(BOT_ID, "gw2bot", true), user(userId, "tester", false)}) {
            ObjectNode member = members.addObject();
            member.set("user", user);
            member.putArray("roles");
            member.put("joined_at", OffsetDateTime.now().toString());
        }
        return guild;
    }

    /**
     * The gateway socket: HELLO, READY with the guild announced, GUILD_CREATE, heartbeat acks, and
     * the events dispatched to the bot.
     */
    private class Gateway extends WebSocketServer {

        Gateway() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            setReuseAddr(true);
        }

        void dispatch(String type, JsonNode data) {
            ObjectNode packet = MAPPER.createObjectNode().put("op", 0).put("t", type).put("s", sequence.incrementAndGet());
            packet.set("d", data);
            broadcast(packet.toString());
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            socket.send("{\"op\":10,\"d\":{\"heartbeat_interval\":41250}}");
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonNode packet;
            try {
                packet = MAPPER.readTree(text);
            } catch (IOException ex) {
                return;
            }
            int op = packet.path("op").asInt();
            if (op == 1) {
                socket.send("{\"op\":11}");
            } else if (op == 2) {
                ObjectNode ready = MAPPER.createObjectNode().put("v", 10).put("session_id", "stand-in")
                        .put("resume_gateway_url", "ws://127.0.0.1:" + getPort());
                ready.set("user", user(BOT_ID, "gw2bot", true));
                ready.putArray("guilds").addObject().put("id", GUILD_ID).put("unavailable", true);
                ready.putObject("application").put("id", BOT_ID).put("flags", 0);
                dispatch("READY", ready);
                dispatch("GUILD_CREATE", guild());
                out.accept("The bot logged in.");
            }
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            out.accept("The bot disconnected.");
        }

        @Override
        public void onError(WebSocket socket, Exception ex) {
            out.accept("gateway: " + ex);
        }

        @Override
        public void onStart() {
            gatewayStarted.countDown();
        }
    }
}

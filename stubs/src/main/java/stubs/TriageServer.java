// Stand-in for the triage server: answers the plugin's REST calls from a data file.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.BooleanNode;

public class TriageServer {
    private static final List<String> KINDS = List.of("product", "container", "executor");

    private final ObjectMapper mapper = new ObjectMapper();
    public final List<String> tokens = new Vector<>();
    private final Map<String, JsonNode> nodes = new HashMap<>();
    private final JsonNode data;
    private final HttpServer server;
    public final List<JsonNode> pushed = new Vector<>();

    public TriageServer(int port, String dataFile) throws IOException {
        data = mapper.readTree(new File(dataFile));
        index(data, 0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        TriageServer server = new TriageServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Triage server stand-in on http://127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void index(JsonNode parent, int kind) {
        for (JsonNode node : parent.path(KINDS.get(kind) + "s")) {
            nodes.put(KINDS.get(kind) + "/" + node.path("id").asText(), node);
            if (kind < 2) {
                index(node, kind + 1);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Object answer = null;
        int status = 401;

        if (path[1].equals("auth")) {
            JsonNode login = mapper.readTree(exchange.getRequestBody());
            if (login.path("clientId").equals(data.get("clientId")) && login.path("secretId").equals(data.get("secretId"))) {
                String token = UUID.randomUUID().toString();
                tokens.add("Bearer " + token);
                answer = Map.of("accessToken", token, "tokenType", "Bearer");
            }
        } else if (tokens.contains(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 404;
            if (path[2].equals("build")) {
                JsonNode build = mapper.readTree(exchange.getRequestBody());
                pushed.add(build);
                System.out.println("Pushed: " + build);
                answer = "OK";
            } else if (path[1].equals("status")) {
                JsonNode node = nodes.get(path[2] + "/" + path[3]);
                answer = node == null ? null : !node.findValues("triaged").contains(BooleanNode.FALSE);
            } else {
                int kind = KINDS.indexOf(path[2]);
                JsonNode parent = kind == 0 ? data : nodes.get(KINDS.get(kind - 1) + "/" + path[4]);
                if (parent != null) {
                    List<Map<String, Object>> names = new ArrayList<>();
                    for (JsonNode node : parent.path(KINDS.get(kind) + "s")) {
                        names.add(Map.of("key", node.path("name").asText(), "value", node.path("id").asLong()));
                    }
                    answer = names;
                }
            }
        }

        status = answer == null ? status : 200;
        byte[] body = mapper.writeValueAsBytes(answer == null ? status : answer);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

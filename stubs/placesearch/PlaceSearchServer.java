/*
 * Stand-in for the place search server (see README, stubs/): the server the app was written for
 * is not to be had here. It serves the places of a data file to DalrotiaSearchTask:
 *   GET /search?latitude=L&longitude=L&keyword=K&keyword=K...
 * answers a JSON array of {name, address, latitude, longitude}: the places whose name or address
 * holds every keyword (ignoring case), nearest to the position first, at most MAX_RESULTS.
 *
 * Start it from the project's root (the port must match the string place_search_url):
 *   java stubs/placesearch/PlaceSearchServer.java [stubs/placesearch/places.tsv] [8765]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PlaceSearchServer {

    static final int MAX_RESULTS = 20;

    static final double EARTH_RADIUS_METERS = 6371000;

    /** A line of the data file: name, address, latitude and longitude, split by tabs */
    record Place(String name, String address, double latitude, double longitude) {
    }

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/placesearch/places.tsv");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;

        List<Place> places = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields.length == 4) {
                places.add(new Place(fields[0], fields[1], Double.parseDouble(fields[2]),
                        Double.parseDouble(fields[3])));
            }
        }

        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search", exchange -> answer(exchange, places));
        server.start();
        System.out.println("Place search server on port " + port + ", " + places.size() + " places");
    }

    private static void answer(HttpExchange exchange, List<Place> places) throws IOException {
        List<String> keywords = new ArrayList<>();
        Double latitude = null;
        Double longitude = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            String[] pair = parameter.split("=", 2);
            String value = pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "";
            try {
                switch (pair[0]) {
                    case "keyword" -> keywords.add(value.toLowerCase(Locale.ROOT));
                    case "latitude" -> latitude = Double.valueOf(value);
                    case "longitude" -> longitude = Double.valueOf(value);
                    default -> { }
                }
            } catch (NumberFormatException e) {
                // left null: answered below as a bad request
            }
        }
        if (latitude == null || longitude == null) {
            send(exchange, 400, "{\"error\":\"latitude and longitude are required\"}");
            return;
        }

        double lat = latitude;
        double lon = longitude;
        StringBuilder json = new StringBuilder("[");
        places.stream()
                .filter(place -> matches(place, keywords))
                .sorted(Comparator.comparingDouble(place -> distance(lat, lon, place)))
                .limit(MAX_RESULTS)
                .forEach(place -> json.append(json.length() > 1 ? "," : "")
                        .append("{\"name\":").append(quote(place.name()))
                        .append(",\"address\":").append(quote(place.address()))
                        .append(",\"latitude\":").append(place.latitude())
                        .append(",\"longitude\":").append(place.longitude()).append('}'));
        send(exchange, 200, json.append(']').toString());
    }

    static boolean matches(Place place, List<String> keywords) {
        String name = place.name().toLowerCase(Locale.ROOT);
        String address = place.address().toLowerCase(Locale.ROOT);
        return keywords.stream().allMatch(k -> name.contains(k) || address.contains(k));
    }

    /** Great-circle distance in metres (haversine) */
    static double distance(double latitude, double longitude, Place place) {
        double dLat = Math.toRadians(place.latitude() - latitude);
        double dLon = Math.toRadians(place.longitude() - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(place.latitude())) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }

    static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

package weather;

import com.google.gson.Gson;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;

/**
 * Stand-in for the weather web service that the app's WeatherUtils calls: a small local HTTP
 * server. Every answer is computed from the place and the time of the request with a plain model
 * (temperature from latitude, season and solar hour; day-to-day cloud, wind and rain drawn from a
 * seed of place and date; sunrise and sunset from SunriseSunsetCalculator). Nothing is stored.
 * Endpoints (JSON): GET /locations?lat=&lon= gives {"key"}; GET /current/{key}, /hourly/{key}
 * (the next 12 hours), /daily/{key} (today and the 7 days after). Times are in UTC.
 * Start: WeatherServer.start(port), or the main method with the port as its argument (default 8765).
 */
public class WeatherServer {
    private static final String[] TEXTS = {"Clear", "Partly cloudy", "Cloudy", "Fog", "Rain",
            "Thunderstorm", "Snow", "Clear", "Partly cloudy"};
    private static final String[] DIRECTIONS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Weather stand-in on http://localhost:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", WeatherServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            long now = System.currentTimeMillis();
            if (path[0].equals("locations")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                body = map("key", String.format(Locale.US, "%.2f_%.2f",
                        Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon"))));
            } else if (path.length == 2 && path[0].equals("current")) {
                body = current(new Place(path[1]), now);
            } else if (path.length == 2 && path[0].equals("hourly")) {
                body = hourly(new Place(path[1]), now);
            } else if (path.length == 2 && path[0].equals("daily")) {
                body = daily(new Place(path[1]), now);
            } else {
                status = 404;
                body = map("error", "not found");
            }
        } catch (RuntimeException e) {
            status = 400;
            body = map("error", String.valueOf(e.getMessage()));
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return values;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** A place from its key "lat_lon", and the weather model at it. */
    static class Place {
        final String key;
        final double lat, lon;

        Place(String key) {
            String[] parts = key.split("_");
            this.key = key;
            lat = Double.parseDouble(parts[0]);
            lon = Double.parseDouble(parts[1]);
        }

        /** A value in [0, 1) fixed for this place, day and purpose. */
        double draw(long day, int purpose) {
            return new Random(Objects.hash(key, day, purpose)).nextDouble();
        }

        int cloud(long millis) {
            long day = Math.floorDiv(millis, DAY);
            double hourly = 15 * Math.sin(millis / (double) HOUR / 3);
            return (int) Math.max(0, Math.min(100, draw(day, 1) * 100 + hourly));
        }

        double solarHour(long millis) {
            return ((millis % DAY) / (double) HOUR + lon / 15 + 48) % 24;
        }

        /** The day's mean temperature: colder away from the equator, seasons by hemisphere. */
        double mean(long day) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(day * DAY);
            double season = Math.cos(2 * Math.PI * (calendar.get(Calendar.DAY_OF_YEAR) - 196) / 365.25);
            return 29 - 0.38 * Math.abs(lat) + 0.16 * lat * season + (draw(day, 2) - 0.5) * 6;
        }

        double swing(long millis) {
            return 5 - cloud(millis) / 40.0;
        }

        double temperature(long millis) {
            double hour = solarHour(millis);
            return mean(Math.floorDiv(millis, DAY)) + swing(millis) * Math.cos(2 * Math.PI * (hour - 15) / 24);
        }

        Calendar[] sun(long day) {
            Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            date.setTimeInMillis(day * DAY + 12 * HOUR);
            SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(new Location(lat, lon), "UTC");
            return new Calendar[]{calculator.getOfficialSunriseCalendarForDate(date),
                    calculator.getOfficialSunsetCalendarForDate(date)};
        }

        boolean isDay(long millis) {
            Calendar[] sun = sun(Math.floorDiv(millis, DAY));
            if (sun[0] == null || sun[1] == null) {
                double hour = solarHour(millis);
                return hour >= 6 && hour < 18;
            }
            // Compared as times of day in UTC, where a place's daylight may run over midnight.
            long rise = Math.floorMod(sun[0].getTimeInMillis(), DAY), set = Math.floorMod(sun[1].getTimeInMillis(), DAY);
            long time = Math.floorMod(millis, DAY);
            return rise < set ? time >= rise && time < set : time >= rise || time < set;
        }

        int icon(long millis) {
            int cloud = cloud(millis);
            double temperature = temperature(millis);
            double hour = solarHour(millis);
            if (cloud >= 85) return temperature <= 0 ? 7 : cloud >= 95 && temperature > 18 ? 6 : 5;
            if (cloud >= 60) return hour >= 4 && hour < 8 ? 4 : 3;
            boolean day = isDay(millis);
            if (cloud >= 25) return day ? 2 : 9;
            return day ? 1 : 8;
        }

        int uvIndex(long millis) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(millis);
            double declination = 23.44 * Math.sin(2 * Math.PI * (calendar.get(Calendar.DAY_OF_YEAR) - 81) / 365);
            double peak = 12 * Math.max(0, Math.cos(Math.toRadians(lat - declination))) * (1 - cloud(millis) / 130.0);
            double height = Math.max(0, Math.cos(Math.PI * (solarHour(millis) - 12) / 12));
            return (int) Math.round(peak * height * height);
        }
    }

    static Map<String, Object> current(Place place, long now) {
        long day = Math.floorDiv(now, DAY);
        int cloud = place.cloud(now);
        int icon = place.icon(now);
        double temperature = place.temperature(now);
        int humidity = 40 + cloud / 2;
        double wind = Math.round(5 + place.draw(day, 3) * 25);
        double dayMean = place.mean(day);
        double swing = place.swing(now);
        return map("temperature", round(temperature),
                "realFeelTemperature", round(temperature - wind / 10 + (temperature > 20 ? (humidity - 50) / 10.0 : 0)),
                "temperatureSummaryMin", round(dayMean - swing),
                "temperatureSummaryMax", round(dayMean + swing),
                "weatherIcon", icon,
                "weatherText", TEXTS[icon - 1],
                "humidity", humidity,
                "windSpeed", wind,
                "windDirection", DIRECTIONS[(int) (place.draw(day, 4) * DIRECTIONS.length)],
                "visibility", icon == 4 ? 0.5 : icon >= 5 && icon <= 7 ? 5 : 10 + (100 - cloud) / 10,
                "pressure", 1013 + (50 - cloud) / 5,
                "pressureUnit", "hPa",
                "cloudCover", cloud,
                "UVIndex", place.isDay(now) ? place.uvIndex(now) : 0,
                "precipitation", icon >= 5 && icon <= 7 ? round((cloud - 80) / 4.0) : 0.0,
                "dewPoint", (int) Math.round(temperature - (100 - humidity) / 5.0));
    }

    static List<Map<String, Object>> hourly(Place place, long now) {
        List<Map<String, Object>> hours = new ArrayList<>();
        for (long time = (now / HOUR + 1) * HOUR, i = 0; i < 12; time += HOUR, i++) {
            hours.add(map("dateTime", date(time), "temperature", round(place.temperature(time)),
                    "weatherIcon", place.icon(time)));
        }
        return hours;
    }

    static List<Map<String, Object>> daily(Place place, long now) {
        List<Map<String, Object>> days = new ArrayList<>();
        for (long day = Math.floorDiv(now, DAY), i = 0; i < 8; day++, i++) {
            long noon = day * DAY + 12 * HOUR;
            Calendar[] sun = place.sun(day);
            double swing = place.swing(noon);
            int icon = place.icon(noon);
            days.add(map("date", date(noon),
                    "sunRise", date(sun[0] != null ? sun[0].getTimeInMillis() : day * DAY + 6 * HOUR),
                    "sunSet", date(sun[1] != null ? sun[1].getTimeInMillis() : day * DAY + 18 * HOUR),
                    "temperatureMin", round(place.mean(day) - swing),
                    "temperatureMax", round(place.mean(day) + swing),
                    "dayCloudCover", place.cloud(noon),
                    "dayIcon", icon == 8 ? 1 : icon == 9 ? 2 : icon));
        }
        return days;
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }
}

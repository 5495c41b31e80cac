// Stand-in for the app's PHP backend, which cannot be had: a small working HTTP server.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's PHP backend, which cannot be had: an HTTP server on 127.0.0.1 that routes
 * by path whatever the host (the app's hosts reach it through the JVM's HTTP proxy settings). It
 * keeps its own accounts, OTPs, bookings, payments, events, queries and ratings, and works every
 * answer out from what it is sent and from the data files in stubs/backend-data (classpath backend/).
 * Messages that a real backend would send by SMS or mail go to {@link #messages}.
 */
public class CabBackend {

    private static final String DATE_FORM = "MMM dd yyyy";

    private final HttpServer server;
    private final Random random = new Random();
    /** SMS and mail that the backend would send, as "to: text". */
    public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final List<Map<String, String>> bookings = new ArrayList<>();
    public final List<Map<String, String>> payments = new ArrayList<>();
    public final List<Map<String, String>> events = new ArrayList<>();
    public final List<Map<String, String>> queries = new ArrayList<>();
    public final List<Map<String, String>> ratings = new ArrayList<>();
    /** The server's access log: each request's method and URL, as web servers and proxies log them. */
    public final List<String> accessLog = Collections.synchronizedList(new ArrayList<String>());
    /** The values that the last request to each path (named by its last part) carried. */
    public final Map<String, Map<String, String>> lastReceived = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
    private int nextNumber = 1001;

    private CabBackend() throws IOException {
        for (String[] u : data("users.txt")) {
            register(u[0], u[1], u[2], u[3]);
        }
        String[] keys = {"PNR", "mobile", "travellerName", "email", "pickUpAddress", "DropOffAddress", "distance",
                "pickUpDate", "pickUpTime", "noOfPassenger", "t_amount", "drivername", "DriverMobile", "VehicleNo"};
        for (String[] r : data("rides.txt")) {
            Map<String, String> ride = new HashMap<>();
            for (int i = 0; i < keys.length; i++) ride.put(keys[i], r[i]);
            bookings.add(ride);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a new backend on a free port of 127.0.0.1. */
    public static CabBackend start() throws IOException {
        CabBackend backend = new CabBackend();
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last message sent to this mobile or address, or null. */
    public String lastMessageTo(String to) {
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).startsWith(to + ": ")) return messages.get(i).substring(to.length() + 2);
            }
        }
        return null;
    }

    /** Bookings confirmed or shipped, as field maps. */
    public synchronized List<Map<String, String>> bookings() {
        return new ArrayList<>(bookings);
    }

    /** Assigns a driver to a booking, as the backend's office would. */
    public synchronized void assignDriver(String pnr, String name, String mobile, String vehicleNo) {
        Map<String, String> booking = booking(pnr);
        booking.put("drivername", name);
        booking.put("DriverMobile", mobile);
        booking.put("VehicleNo", vehicleNo);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> in = params(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("x-www-form-urlencoded")) {
            in.putAll(params(body));
        } else if (body.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                JSONObject cab = json.optJSONObject("cab");
                JSONObject values = cab != null ? cab : json;
                for (java.util.Iterator<String> it = values.keys(); it.hasNext(); ) {
                    String key = it.next();
                    in.put(key, values.get(key).toString());
                }
            } catch (JSONException e) {
                send(exchange, 400, "text/plain", "bad JSON".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        accessLog.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        lastReceived.put(path.substring(path.lastIndexOf('/') + 1), in);
        try {
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", image(path.substring("/images/".length())));
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            Object answer;
            synchronized (this) {
                answer = answer(name, in, exchange.getRequestHeaders().getFirst("Host"));
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                String ct = answer instanceof JSONObject ? "application/json" : "text/plain";
                send(exchange, 200, ct, answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String name, Map<String, String> in, String host) throws JSONException {
        switch (name) {
            case "customer-signup.php": return signup(in);
            case "customer-login.php": return login(in);
            case "customer-get-otp.php": return getOtp(in);
            case "customer-get-password.php": return checkOtp(in);
            case "customer-change-password.php": return changePassword(in);
            case "customer-all-city.php": return allCities();
            case "customer-contact-detail.php": return contact();
            case "customer-offers.php": return offers();
            case "customer-area.php": return areas(in);
            case "customer-transfer-places.php": return places(in);
            case "customer-vehicle-search-2.php": return search(in, host);
            case "customer-apply-coupon.php": return coupon(in);
            case "customer-booking-confirm.php": return confirm(in);
            case "customer-booking-upcoming.php": return rides(in, true);
            case "customer-booking-completed.php": return rides(in, false);
            case "customer-payment-with-pnr.php": return paymentWithPnr(in);
            case "customer-direct-payment-insert.php": return directPayment(in);
            case "customer-rate-us.php": return rateUs(in);
            case "driver-feedback-last.php": return driverFeedback(in);
            case "customer-book-an-event.php": return bookEvent(in);
            case "customer-booking-request-query.php": return query(in);
            default: return null;
        }
    }

    // ---- accounts

    private void register(String mobile, String email, String name, String password) {
        Map<String, String> user = new HashMap<>();
        user.put("mobile", mobile);
        user.put("email", email);
        user.put("name", name);
        user.put("password", password);
        user.put("userCode", "U" + (nextNumber++));
        users.put(mobile, user);
    }

    private JSONObject signup(Map<String, String> in) throws JSONException {
        String mobile = value(in, "customerMobile"), email = value(in, "customerEmail");
        if (mobile.isEmpty() || email.isEmpty() || value(in, "customerPassword").isEmpty()) {
            return new JSONObject().put("message", "Please fill every field");
        }
        if (users.containsKey(mobile)) {
            return new JSONObject().put("message", "Please use another mobile no: " + mobile + " is already registered");
        }
        for (Map<String, String> user : users.values()) {
            if (user.get("email").equalsIgnoreCase(email)) {
                return new JSONObject().put("message", "Please use another email: " + email + " is already registered");
            }
        }
        register(mobile, email, value(in, "customerName"), value(in, "customerPassword"));
        messages.add(email + ": Welcome " + value(in, "customerName") + ", your account is ready");
        return new JSONObject().put("message", "Registered successfully");
    }

    private Map<String, String> user(String mobileOrEmail) {
        for (Map<String, String> user : users.values()) {
            if (user.get("mobile").equals(mobileOrEmail) || user.get("email").equalsIgnoreCase(mobileOrEmail)) return user;
        }
        return null;
    }

    private JSONObject login(Map<String, String> in) throws JSONException {
        Map<String, String> user = user(value(in, "customerMobile"));
        if (user == null || !user.get("password").equals(value(in, "customerPassword"))) {
            return status(false, "Invalid mobile no or password");
        }
        return status(true, "Login successful").put("data", new JSONObject()
                .put("userCode", user.get("userCode")).put("u_mobile", user.get("mobile")));
    }

    private JSONObject getOtp(Map<String, String> in) throws JSONException {
        String mobile = value(in, "customerMobile");
        if (!users.containsKey(mobile)) return status(false, "Mobile no is not registered");
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(mobile, otp);
        messages.add(mobile + ": Your OTP is " + otp);
        return status(true, "OTP sent to " + mobile);
    }

    private JSONObject checkOtp(Map<String, String> in) throws JSONException {
        String otp = otps.get(value(in, "customerMobile"));
        if (otp == null || !otp.equals(value(in, "otp"))) return status(false, "Invalid OTP");
        otps.remove(value(in, "customerMobile"));
        return status(true, "OTP verified");
    }

    private JSONObject changePassword(Map<String, String> in) throws JSONException {
        Map<String, String> user = users.get(value(in, "customerMobile"));
        String password = value(in, "customerPassword");
        if (user == null) return status(false, "Mobile no is not registered");
        if (password.length() < 6 || !password.equals(value(in, "customerConfirmPassword"))) {
            return status(false, "Password must be at least 6 characters and match its confirmation");
        }
        user.put("password", password);
        return status(true, "Password changed successfully");
    }

    // ---- shipped data

    private JSONObject allCities() throws JSONException {
        JSONArray list = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (String[] c : data("cities.txt")) {
            if (!seen.contains(c[1])) {
                seen.add(c[1]);
                list.put(new JSONObject().put("cityname", c[1]));
            }
        }
        return status(true, "").put("data", list);
    }

    private JSONObject contact() throws JSONException {
        JSONObject data = new JSONObject();
        for (String[] line : data("contact.txt")) {
            String[] pair = line[0].split("=", 2);
            data.put(pair[0], pair[1]);
        }
        return status(true, "").put("data", data);
    }

    private JSONObject offers() throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] o : data("offers.txt")) {
            list.put(new JSONObject().put("couponCode", o[0]).put("couponType", o[1]).put("couponValidity", o[2])
                    .put("tripType", o[3]).put("minAmount", o[4]).put("maxDiscount", o[5]).put("percentage", o[6])
                    .put("moneyType", o[7]));
        }
        return status(true, "").put("data", list);
    }

    private JSONObject areas(Map<String, String> in) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] a : data("areas.txt")) {
            if (a[0].equalsIgnoreCase(value(in, "source"))) list.put(new JSONObject().put("areaName", a[1]));
        }
        return list.length() == 0 ? status(false, "No areas for " + value(in, "source")) : status(true, "").put("data", list);
    }

    private JSONObject places(Map<String, String> in) throws JSONException {
        String kind = value(in, "package");
        JSONArray list = new JSONArray();
        for (String[] p : data("places.txt")) {
            if (p[0].equalsIgnoreCase(value(in, "source")) && p[1].equals(kind)) list.put(new JSONObject().put(kind, p[2]));
        }
        return list.length() == 0 ? status(false, "No " + kind + " in " + value(in, "source")) : status(true, "").put("data", list);
    }

    // ---- search and fares

    /** km of the trip, or -1 where the shipped tables have no route. */
    private int tripKm(Map<String, String> in) {
        String trip = value(in, "tripType"), source = value(in, "source"), destination = value(in, "destination");
        if (trip.equals("local")) {
            String[] parts = value(in, "package").split("/");
            return parts.length == 2 ? Integer.parseInt(parts[1].replaceAll("\\D", "")) : -1;
        }
        if (trip.equals("oneway")) return lookup("areas.txt", source, destination);
        if (trip.equals("transfer")) {
            int km = -1;
            for (String[] p : data("places.txt")) {
                if (p[0].equalsIgnoreCase(source) && p[2].equals(destination)) km = Integer.parseInt(p[3]);
            }
            return km > 0 && value(in, "pickupdropType").equals("roundtrip") ? 2 * km : km;
        }
        List<String> stops = new ArrayList<>();
        stops.add(source);
        stops.add(destination);
        for (String via : (value(in, "via") + "," + value(in, "via[]")).split(",")) {
            if (!via.trim().isEmpty()) stops.add(via.trim());
        }
        if (!value(in, "package").equals("oneway")) stops.add(source);
        int km = 0;
        for (int i = 1; i < stops.size(); i++) {
            int leg = distance(stops.get(i - 1), stops.get(i));
            if (leg < 0) return -1;
            km += leg;
        }
        return km;
    }

    private int distance(String a, String b) {
        if (a.equalsIgnoreCase(b)) return 0;
        int km = lookup("distances.txt", a, b);
        return km >= 0 ? km : lookup("distances.txt", b, a);
    }

    private int lookup(String file, String a, String b) {
        for (String[] d : data(file)) {
            if (d[0].equalsIgnoreCase(a) && d[1].equalsIgnoreCase(b)) return Integer.parseInt(d[2]);
        }
        return -1;
    }

    /** The fare of one vehicle category for the trip, with the fields of its fare table. */
    private JSONObject fare(Map<String, String> in, String[] fare, int km) throws JSONException {
        String trip = fare[0];
        int days = Math.max(1, parseInt(value(in, "day"), 1));
        int farePerKm = Integer.parseInt(fare[2]), minKm = Integer.parseInt(fare[3]), driver = Integer.parseInt(fare[4]);
        int fixedFare = 0, estimated, minHours = Integer.parseInt(fare[9]);
        if (trip.equals("local")) {
            fixedFare = lookup("local_packages.txt", value(in, "package"), fare[1]);
            if (fixedFare < 0) return null;
            estimated = fixedFare;
            minKm = km;
            minHours = Integer.parseInt(value(in, "package").split("Hr")[0]);
        } else if (trip.equals("outstation")) {
            estimated = Math.max(km, minKm * days) * farePerKm + driver * days;
        } else {
            estimated = Math.max(km, minKm) * farePerKm;
        }
        return new JSONObject().put("farePerKm", fare[2]).put("minKm", String.valueOf(minKm))
                .put("fixedFare", String.valueOf(fixedFare)).put("driverCharge", fare[4]).put("nightCharge", fare[5])
                .put("perHourCharge", fare[6]).put("waitingTime", fare[7]).put("waitingTimeCharge", fare[8])
                .put("minHours", String.valueOf(minHours)).put("perMinuteCharge", fare[10]).put("tolltax", fare[11])
                .put("stateEntryTax", fare[12]).put("advance", fare[13]).put("serviceTax", fare[14])
                .put("onlineCharge", fare[15]).put("startTime", "10:00 PM").put("endTime", "06:00 AM")
                .put("estimatedKm", String.valueOf(km)).put("estimatedTime", Math.max(1, Math.round(km / 40f)) + " Hrs")
                .put("estimatedFare", String.valueOf(estimated)).put("fareTableId", trip + "-" + fare[1]);
    }

    private JSONObject search(Map<String, String> in, String host) throws JSONException {
        String trip = value(in, "tripType");
        if (value(in, "source").isEmpty() || (!trip.equals("local") && value(in, "destination").isEmpty())) {
            return status(false, "Please give the pickup and drop");
        }
        int km = tripKm(in);
        if (km < 0) return status(false, "No route found");
        JSONArray list = new JSONArray();
        for (String[] f : data("fares.txt")) {
            if (!f[0].equals(trip)) continue;
            for (String[] v : data("vehicles.txt")) {
                if (!v[0].equals(f[1])) continue;
                JSONObject row = fare(in, f, km);
                if (row == null) continue;
                list.put(row.put("vehicleCategory", v[0]).put("vehicleModel", v[1]).put("segment", v[2])
                        .put("bag", v[3]).put("vehicleImage", "http://" + host + "/images/" + v[4] + ".png"));
            }
        }
        return list.length() == 0 ? status(false, "No cabs found") : status(true, "").put("data", list);
    }

    /** The discount of a coupon for an amount, or an error text. */
    private Object discount(String code, String tripType, double amount) {
        for (String[] o : data("offers.txt")) {
            if (!o[0].equalsIgnoreCase(code)) continue;
            if (!o[3].equals("all") && !o[3].equalsIgnoreCase(tripType)) return "Coupon " + code + " is not for " + tripType + " trips";
            if (amount < Double.parseDouble(o[4])) return "Coupon " + code + " needs a trip of at least \u20B9 " + o[4];
            int max = Integer.parseInt(o[5]);
            return o[7].equals("Percentage") ? Math.min(max, (int) Math.round(amount * Integer.parseInt(o[6]) / 100)) : max;
        }
        return "Invalid coupon code " + code;
    }

    private JSONObject coupon(Map<String, String> in) throws JSONException {
        Object discount = discount(value(in, "couponCode"), value(in, "triptype"), parseDouble(value(in, "minAmount")));
        if (discount instanceof String) return status(false, (String) discount);
        return status(true, "Coupon applied").put("data", new JSONObject().put("discountAmount", discount));
    }

    // ---- bookings and payments

    private JSONObject confirm(Map<String, String> in) throws JSONException {
        String[] fareRow = null;
        for (String[] f : data("fares.txt")) {
            if ((f[0] + "-" + f[1]).equals(value(in, "fareTableId")) && f[0].equals(value(in, "tripType"))) fareRow = f;
        }
        int km = tripKm(in);
        if (fareRow == null || km < 0) return status(false, "Please search the cab again");
        if (!value(in, "mobileNo").matches("[0-9]{10}")) return status(false, "Please give a valid mobile no");
        JSONObject fare = fare(in, fareRow, km);
        if (fare == null) return status(false, "Please search the cab again");
        double total = Double.parseDouble(fare.getString("estimatedFare")) * (100 + Double.parseDouble(fareRow[14])) / 100;
        Object discount = discount(value(in, "promocodeid"), value(in, "tripType"), total);
        if (discount instanceof Integer) total -= (Integer) discount;
        String pnr = "CB" + (nextNumber++);
        Map<String, String> booking = new HashMap<>();
        booking.put("PNR", pnr);
        booking.put("mobile", value(in, "mobileNo"));
        booking.put("travellerName", value(in, "cusName"));
        booking.put("email", value(in, "emailId"));
        booking.put("pickUpAddress", value(in, "pickupaddress"));
        booking.put("DropOffAddress", value(in, "dropaddress"));
        booking.put("distance", String.valueOf(km));
        booking.put("pickUpDate", value(in, "date"));
        booking.put("pickUpTime", value(in, "time"));
        booking.put("noOfPassenger", value(in, "noofpassenger"));
        booking.put("t_amount", String.valueOf(Math.round(total)));
        booking.put("paymode", value(in, "paymode"));
        booking.put("idType", value(in, "idType"));
        booking.put("drivername", "");
        booking.put("DriverMobile", "");
        booking.put("VehicleNo", "");
        bookings.add(booking);
        messages.add(value(in, "emailId") + ": Booking " + pnr + " confirmed");
        return status(true, "Booking confirmed").put("data", new JSONObject().put("paymode", value(in, "paymode"))
                .put("pnrno", pnr).put("cusName", value(in, "cusName")).put("cusMobile", value(in, "mobileNo"))
                .put("cusEmail", value(in, "emailId")).put("advancePayment", value(in, "tripadvancetopay")));
    }

    private Map<String, String> booking(String pnr) {
        for (Map<String, String> b : bookings) {
            if (b.get("PNR").equalsIgnoreCase(pnr.trim())) return b;
        }
        return null;
    }

    private static Date day(String date) {
        try {
            return new SimpleDateFormat(DATE_FORM, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    private JSONObject rides(Map<String, String> in, final boolean upcoming) throws JSONException {
        Date today = day(new SimpleDateFormat(DATE_FORM, Locale.ENGLISH).format(new Date()));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> b : bookings) {
            if (b.get("mobile").equals(value(in, "customerMobile")) && !day(b.get("pickUpDate")).before(today) == upcoming) found.add(b);
        }
        found.sort((a, b) -> upcoming ? day(a.get("pickUpDate")).compareTo(day(b.get("pickUpDate")))
                : day(b.get("pickUpDate")).compareTo(day(a.get("pickUpDate"))));
        if (found.isEmpty()) return status(false, upcoming ? "No upcoming rides" : "No completed rides");
        JSONArray list = new JSONArray();
        for (Map<String, String> b : found) {
            JSONObject ride = new JSONObject();
            for (String key : new String[]{"PNR", "travellerName", "pickUpAddress", "DropOffAddress", "distance", "pickUpDate",
                    "pickUpTime", "noOfPassenger", "t_amount", "drivername", "DriverMobile", "VehicleNo"}) {
                ride.put(key, b.get(key));
            }
            list.put(ride);
        }
        return status(true, "").put("data", list);
    }

    /** A booking can be paid once a driver is assigned: until then its fare is pending. */
    private JSONObject paymentWithPnr(Map<String, String> in) throws JSONException {
        Map<String, String> b = booking(value(in, "pnrno"));
        if (b == null) return status(false, "No booking with PNR " + value(in, "pnrno")).put("data", new JSONObject());
        if (b.get("drivername").isEmpty()) {
            return status(false, "Pending").put("data", new JSONObject().put("calculation", "pending")
                    .put("comment", "Payment opens once a driver is assigned to " + b.get("PNR")));
        }
        return status(true, "").put("data", new JSONObject().put("email", b.get("email")).put("pnr", b.get("PNR"))
                .put("mobile", b.get("mobile")).put("name", b.get("travellerName")).put("noOfPassenger", b.get("noOfPassenger"))
                .put("pickUpAddress", b.get("pickUpAddress")).put("DropOffAddress", b.get("DropOffAddress"))
                .put("amount", b.get("t_amount")).put("calculation", "clear").put("comment", "Driver " + b.get("drivername")));
    }

    private JSONObject directPayment(Map<String, String> in) throws JSONException {
        if (value(in, "fullname").isEmpty() || parseDouble(value(in, "amount")) <= 0) return status(false, "Please give a name and an amount");
        Map<String, String> payment = new HashMap<>(in);
        String order = "DP" + (nextNumber++);
        payment.put("orderno", order);
        payments.add(payment);
        return status(true, "").put("data", new JSONObject().put("orderno", order).put("email", value(in, "email"))
                .put("mobile", value(in, "mobile")));
    }

    private JSONObject rateUs(Map<String, String> in) throws JSONException {
        if (booking(value(in, "pnrno")) == null) return status(false, "Invalid PNR no " + value(in, "pnrno"));
        ratings.add(new HashMap<>(in));
        return status(true, "Thank you for rating ride " + value(in, "pnrno"));
    }

    private String driverFeedback(Map<String, String> in) {
        ratings.add(new HashMap<>(in));
        return "Feedback saved for PNR " + value(in, "pnrno") + " with a signature of " + value(in, "image_base64").length() + " characters";
    }

    private JSONObject bookEvent(Map<String, String> in) throws JSONException {
        if (value(in, "eventFistName").isEmpty() || value(in, "eventContact").isEmpty()) return status(false, "Please give the event and a contact");
        events.add(new HashMap<>(in));
        messages.add(value(in, "eventEmail") + ": Event " + value(in, "eventFistName") + " booked for " + value(in, "eventDate"));
        return status(true, "Event booked");
    }

    private JSONObject query(Map<String, String> in) throws JSONException {
        if (value(in, "mobile").isEmpty()) return status(false, "Please give a mobile no");
        queries.add(new HashMap<>(in));
        return status(true, "Thank you " + value(in, "fullname") + ", we will call you on " + value(in, "mobile"));
    }

    // ---- plumbing

    private static JSONObject status(boolean ok, String message) throws JSONException {
        return new JSONObject().put("status", ok).put("message", message);
    }

    private static String value(Map<String, String> in, String key) {
        String v = in.get(key);
        return v == null ? "" : v.trim();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The rows of a shipped data file, split at "|"; lines starting with # are comments. */
    private static List<String[]> data(String file) {
        List<String[]> rows = new ArrayList<>();
        InputStream in = CabBackend.class.getResourceAsStream("/backend/" + file);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split("\\|", -1));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IllegalArgumentException | IOException e) {
                map.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return map;
    }

    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(name.hashCode() | 0x404040);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}

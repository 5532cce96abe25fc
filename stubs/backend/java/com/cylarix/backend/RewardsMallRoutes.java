package com.cylarix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rewards mall ([rewards]): points, dollars spent, the catalog (seed "rewardsCatalog"), the
 * Achievers check (seed "achieversMembers"), orders that spend points, the balance history, gift
 * card resends and the program-completion levels (seed "programCompletion"). An order is taken
 * only on the route signed with the user's email and the order's JSON, and is refused when it
 * costs more points than are available or goes past the entity's spending maximum.
 */
public final class RewardsMallRoutes implements Routes {

    /** A placed order. */
    public static final class Order {
        public String id;
        public String userId;
        public String date;
        public String type;
        public String description;
        public int points;
        public int cents;
        public int resendCount;
    }

    /** The area's own state: the orders placed since the last reset, and how many were refused for want of points. */
    public static final class Orders {
        public final List<Order> list = new ArrayList<>();
        public int refused;
    }

    static final class OrderBody {
        String type;
        List<OrderLine> lines;
    }

    static final class OrderLine {
        boolean variable;
        int quantity;
        String vendorRewardId;
        String description;
        String sku;
        int amount;
        int currency;
    }

    @Override
    public void register(Router router) {
        router.get("api/v3/rewards/points", this::points);
        router.get("api/v3/rewards/spending", this::spending);
        router.get("api/v3/rewards/catalog", this::catalog);
        router.get("api/v3/rewards/achievers", this::achievers);
        router.post("api/v3/rewards/orders/{signature}", this::placeOrder);
        router.post("api/v3/rewards/orders/{orderId}/resend", this::resend);
        router.get("api/v3/rewards/transactions", this::transactions);
        router.get("api/v3/programcompletion", this::programCompletion);
    }

    public static Orders orders(BackendState state) {
        return state.area("rewards.orders", Orders::new);
    }

    public static int availablePoints(BackendState state, BackendState.User user) {
        return state.earnedPoints(user) - user.pointsSpent;
    }

    /** Whole dollars the user has spent in the mall. */
    public static int dollarsSpent(BackendState state, BackendState.User user) {
        return orders(state).list.stream().filter(o -> o.userId.equals(user.id)).mapToInt(o -> o.cents).sum() / 100;
    }

    private Object points(Request request) {
        BackendState.User user = request.user();
        int earned = request.state.earnedPoints(user);
        Map<String, Object> points = new LinkedHashMap<>();
        points.put("EarnedPoints", earned);
        points.put("CurrentPoints", earned);
        points.put("AvailablePoints", earned - user.pointsSpent);
        points.put("PendingPoints", 0);
        return points;
    }

    private Object spending(Request request) {
        BackendState.User user = request.user();
        float cents = orders(request.state).list.stream().filter(o -> o.userId.equals(user.id)).mapToInt(o -> o.cents).sum();
        return Map.of("dollarsSpent", cents / 100f);
    }

    private Object catalog(Request request) {
        request.user();
        JsonElement catalog = request.state.extra.get("rewardsCatalog");
        return Map.of("data", catalog == null ? new JsonArray() : catalog);
    }

    private Object achievers(Request request) {
        BackendState.User user = request.user();
        JsonElement members = request.state.extra.get("achieversMembers");
        boolean exists = false;
        if (members != null) {
            for (JsonElement m : members.getAsJsonArray()) exists |= m.getAsString().equals(user.id);
        }
        return Map.of("userExists", exists);
    }

    private Object placeOrder(Request request) {
        BackendState.User user = request.user();
        if (!sha256(user.email + request.body).equals(request.param("signature"))) {
            throw new HttpError(403, "The order's route does not match this user and order");
        }
        OrderBody body = request.body(OrderBody.class);
        if (body == null || body.lines == null || body.lines.isEmpty()) throw new HttpError(400, "An order needs a line");
        BackendState.RewardSystem rs = request.state.rewardSystem(user.entityId);
        if (rs == null || !rs.showMall) throw new HttpError(404, "No rewards mall for this entity");

        int points = 0;
        int cents = 0;
        List<String> descriptions = new ArrayList<>();
        for (OrderLine line : body.lines) {
            JsonObject entry = catalogEntry(request.state, line.vendorRewardId);
            if (entry == null || !hasSku(entry, line.sku, line.amount)) {
                throw new HttpError(400, "Unknown reward " + line.vendorRewardId + " / " + line.sku);
            }
            int expected = Math.round(line.amount * (float) rs.usdCurrencyConversion / (100f * rs.currencyConversionValue));
            if (line.currency != expected) throw new HttpError(400, "The points do not match the amount");
            int quantity = Math.max(1, line.quantity);
            points += line.currency * quantity;
            cents += line.amount * quantity;
            descriptions.add(line.description);
        }
        int available = availablePoints(request.state, user);
        if (points > available) {
            orders(request.state).refused++;
            throw new HttpError(400, "Not enough points: the order costs " + points + ", " + available + " are available");
        }
        if (rs.userSpending != null && rs.userSpending.maximumEnabled
                && rs.userSpending.currentSpent + dollarsSpent(request.state, user) + cents / 100f > rs.userSpending.maximumSpend) {
            throw new HttpError(400, "The order goes past the spending maximum");
        }

        Orders orders = orders(request.state);
        Order order = new Order();
        order.id = "o-" + (orders.list.size() + 1);
        order.userId = user.id;
        order.date = LocalDate.now().toString();
        order.type = body.type;
        order.description = String.join(", ", descriptions);
        order.points = points;
        order.cents = cents;
        orders.list.add(order);
        user.pointsSpent += points;
        return Map.of("orderId", order.id, "availablePoints", available - points);
    }

    private Object resend(Request request) {
        BackendState.User user = request.user();
        Order order = orders(request.state).list.stream()
                .filter(o -> o.id.equals(request.param("orderId")) && o.userId.equals(user.id)).findFirst().orElse(null);
        if (order == null) throw new HttpError(404, "No such order");
        if (!"Tango".equals(order.type)) throw new HttpError(400, "Only a gift card can be sent again");
        order.resendCount++;
        return Map.of("orderId", order.id, "resendCount", order.resendCount);
    }

    /** Points earned in each completed program of the current plan year, and the orders, newest first. */
    private Object transactions(Request request) {
        BackendState.User user = request.user();
        BackendState state = request.state;
        BackendState.PlanYear current = state.currentPlanYear(user.entityId);
        List<Map<String, Object>> result = new ArrayList<>();
        for (BackendState.Program p : state.programs) {
            BackendState.Section s = state.section(p.sectionId);
            if (current == null || s == null || !s.planYearId.equals(current.id)) continue;
            BackendState.Participation part = state.participation(user.id, p.id);
            if (part == null || state.progressPercent(user.id, p) < 100f) continue;
            String date = state.entriesFor(user.id, p).stream().map(e -> e.entryDate)
                    .max(Comparator.naturalOrder()).orElse(part.joinDate);
            result.add(transaction(date, p.name, Math.round(state.currencyEarned(user.id, p)), null, false));
        }
        for (Order o : orders(state).list) {
            if (o.userId.equals(user.id)) result.add(transaction(o.date, o.description, -o.points, o.id, "Tango".equals(o.type)));
        }
        result.sort(Comparator.comparing((Map<String, Object> t) -> (String) t.get("transactionDate")).reversed());
        return Map.of("data", result);
    }

    private static Map<String, Object> transaction(String date, String description, int amount, String orderId, boolean giftCard) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("transactionDate", date);
        t.put("description", description);
        t.put("amount", amount);
        t.put("orderId", orderId);
        t.put("isGiftCard", giftCard);
        return t;
    }

    /** The levels of the plan year: a requirement is a program to complete or points to earn. */
    private Object programCompletion(Request request) {
        BackendState.User user = request.user();
        BackendState state = request.state;
        int earned = state.earnedPoints(user);
        JsonObject config = null;
        JsonElement all = state.extra.get("programCompletion");
        if (all != null) {
            for (JsonElement e : all.getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("entityId").getAsString().equals(user.entityId)
                        && c.get("planYearKeyId").getAsString().equals(request.query.get("planYearKeyId"))) config = c;
            }
        }
        List<Map<String, Object>> levels = new ArrayList<>();
        int order = 0;
        for (JsonElement e : config == null ? new JsonArray() : config.getAsJsonArray("levels")) {
            JsonObject level = e.getAsJsonObject();
            List<Map<String, Object>> requirements = new ArrayList<>();
            int done = 0;
            for (JsonElement r : level.getAsJsonArray("requirements")) {
                JsonObject req = r.getAsJsonObject();
                boolean completed;
                String id;
                if (req.has("programId")) {
                    String programId = req.get("programId").getAsString();
                    BackendState.Program p = state.program(programId);
                    completed = p != null && state.participation(user.id, programId) != null && state.progressPercent(user.id, p) >= 100f;
                    id = "Activity-Id-" + programId;
                } else {
                    completed = earned >= req.get("points").getAsInt();
                    id = "Points";
                }
                if (completed) done++;
                requirements.add(Map.of("IsCompleted", completed, "DisplayText", req.get("displayText").getAsString(), "Id", id));
            }
            int total = requirements.size();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("IsCompleted", done == total);
            m.put("PercentComplete", total == 0 ? 100f : 100f * done / total);
            m.put("Name", level.get("name").getAsString());
            m.put("Reward", level.has("reward") ? level.get("reward").getAsString() : null);
            m.put("LockMallEnabled", level.has("lockMallEnabled") && level.get("lockMallEnabled").getAsBoolean());
            m.put("SortOrder", ++order);
            m.put("Requirements", requirements);
            levels.add(m);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Points", (float) earned);
        result.put("Levels", levels);
        result.put("IsProgramCompletionPublished", config != null && config.get("published").getAsBoolean());
        return result;
    }

    /** The catalog entry (searched through the categories' items) with the given brand id. */
    private static JsonObject catalogEntry(BackendState state, String brandId) {
        JsonElement catalog = state.extra.get("rewardsCatalog");
        return catalog == null || brandId == null ? null : find(catalog.getAsJsonArray(), brandId);
    }

    private static JsonObject find(JsonArray entries, String brandId) {
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.has("brandId") && brandId.equals(entry.get("brandId").getAsString())) return entry;
            if (entry.has("items")) {
                JsonObject found = find(entry.getAsJsonArray("items"), brandId);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The entry offers sku; at its price unless the entry takes any amount (isVariable). */
    private static boolean hasSku(JsonObject entry, String sku, int amount) {
        boolean variable = entry.has("isVariable") && entry.get("isVariable").getAsBoolean();
        for (JsonElement r : entry.getAsJsonArray("rewards")) {
            JsonObject reward = r.getAsJsonObject();
            if (reward.get("sku").getAsString().equals(sku) && (variable || reward.get("minPrice").getAsInt() == amount)) {
                return amount > 0;
            }
        }
        return false;
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.cylarix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * [login] What the log-in screen needs besides the log-in itself (seed backend/login.json, key
 * "login"): the maintenance notice, the companies' branding, the stages that stop a log-in (an app
 * too old, an account still pending, a password reset the company demands, a device the account
 * must verify first), codes sent to a user's e-mail or mobile number (kept in sentCodes, so that
 * tests read them) to set a new password or to trust a device, and the legacy reset e-mail.
 * A user is named to the code endpoints by a hash of the user id (userIdHash).
 */
public final class LoginRoutes implements Routes {

    static final Set<String> CODE_TYPES = Set.of("ForgotPassword", "ResetPassword", "DeviceUnverified");

    public static final class Branding {
        public String entityId;
        public String companyLogoUri;
        public String brandColor;
    }

    /** A code the stand-in "sent": to whom (the real address), for what, and how far it got. */
    public static final class SentCode {
        public String userId;
        public String type;
        public String to;
        public String code;
        public boolean verified;
        public boolean used;
    }

    public static final class Data {
        public String maintenanceMessage;
        public boolean forceAppUpdate;
        public List<Branding> branding = new ArrayList<>();
        /** Users whose company has not activated them yet. */
        public Set<String> pendingUserIds = new HashSet<>();
        /** Users who must set a new password before they log in again. */
        public Set<String> forceResetUserIds = new HashSet<>();
        /** Users who log in only from a device they verified with a code. */
        public Set<String> deviceCheckUserIds = new HashSet<>();
        /** User id → the trusted-device tokens given out. */
        public final Map<String, Set<String>> trustedDevices = new HashMap<>();
        public final List<SentCode> sentCodes = new ArrayList<>();
        /** The addresses a legacy reset e-mail went to. */
        public final List<String> resetEmails = new ArrayList<>();
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Router router) {
        router.get("api/v3/maintenance", req -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("message", data(req.state).maintenanceMessage);
            return answer;
        });
        router.post("api/v3/passwordcode", this::generateCode);
        router.post("api/v3/passwordcode/verify", this::verifyCode);
        router.post("api/v3/passwordcode/password", this::setNewPassword);
        router.post("api/v3/users/resetpassword", this::resetPasswordEmail);
    }

    /** This area's state (from the seed on first use). */
    public static Data data(BackendState state) {
        return state.area("login", () -> {
            JsonElement seed = state.extra.get("login");
            return seed == null ? new Data() : BackendServer.GSON.fromJson(seed, Data.class);
        });
    }

    /** The hash that names a user to the code endpoints. */
    public static String userIdHash(BackendState.User user) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(user.id.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stops a log-in whose password was right when the app must update, the account is pending,
     * a reset is due or the device is not trusted: answers isLoginSuccessful false with the stage,
     * and for a reset or a device check the user's contacts and the company (with its branding).
     */
    static void checkLogin(Request request, BackendState.User user, BackendState.Entity entity) {
        Data data = data(request.state);
        String stage = null;
        if (data.forceAppUpdate) stage = "ForceAppUpdate";
        else if (data.pendingUserIds.contains(user.id)) stage = "Pending";
        else if (data.forceResetUserIds.contains(user.id)) stage = "ForceReset";
        else if (data.deviceCheckUserIds.contains(user.id) && !trusted(request, user)) stage = "UntrustedDevice";
        if (stage == null) return;

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("isLoginSuccessful", false);
        answer.put("loginErrors", List.of());
        answer.put("loginStage", stage);
        if (stage.equals("ForceReset") || stage.equals("UntrustedDevice")) {
            answer.put("contacts", contacts(request.state, user));
        }
        Map<String, Object> entityJson = AuthRoutes.entityJson(entity);
        entityJson.put("branding", branding(request.state, entity.id));
        answer.put("entity", entityJson);
        throw new HttpError(403, stage, Map.of("data", answer));
    }

    /** The company's branding on a log-in answer's entity. */
    @SuppressWarnings("unchecked")
    static void addToLogin(BackendState state, BackendState.User user, Map<String, Object> loginData) {
        ((Map<String, Object>) loginData.get("entity")).put("branding", branding(state, user.entityId));
        Map<String, Object> details = (Map<String, Object>) ((Map<String, Object>) loginData.get("user")).get("userDetails");
        details.putIfAbsent("preferedLanguage", YouRoutes.profile(state, user.id).preferredLanguage);
    }

    private static Map<String, Object> branding(BackendState state, String entityId) {
        Map<String, Object> b = new LinkedHashMap<>();
        for (Branding branding : data(state).branding) {
            if (branding.entityId.equals(entityId)) {
                b.put("companyLogoUri", branding.companyLogoUri);
                b.put("brandColor", branding.brandColor);
            }
        }
        return b;
    }

    private static boolean trusted(Request request, BackendState.User user) {
        JsonObject body = request.json();
        if (!body.has("trustedDevices") || !body.get("trustedDevices").isJsonObject()) return false;
        JsonElement token = body.getAsJsonObject("trustedDevices").get(userIdHash(user));
        return token != null && !token.isJsonNull()
                && data(request.state).trustedDevices.getOrDefault(user.id, Set.of()).contains(token.getAsString());
    }

    /** Where the user's codes can go: the e-mail and, when the profile has one, the mobile number (masked). */
    private static List<Map<String, Object>> contacts(BackendState state, BackendState.User user) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (String address : addresses(state, user)) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("userIdHash", userIdHash(user));
            c.put("maskedContact", mask(address));
            c.put("isSelected", result.isEmpty());
            result.add(c);
        }
        return result;
    }

    private static List<String> addresses(BackendState state, BackendState.User user) {
        List<String> result = new ArrayList<>();
        result.add(user.email);
        String mobile = YouRoutes.profile(state, user.id).mobileNumber;
        if (mobile != null && !mobile.isEmpty()) result.add(mobile);
        return result;
    }

    /** "a***@brightway.example" for an e-mail, "***-***-0142" for a phone number. */
    static String mask(String address) {
        int at = address.indexOf('@');
        if (at > 0) return address.charAt(0) + "***" + address.substring(at);
        String digits = address.replaceAll("\\D", "");
        return "***-***-" + digits.substring(Math.max(0, digits.length() - 4));
    }

    private static BackendState.User userByHash(BackendState state, String hash) {
        if (hash != null) {
            for (BackendState.User u : state.users) {
                if (userIdHash(u).equals(hash)) return u;
            }
        }
        throw new HttpError(404, "No such user.");
    }

    private static String string(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private Object generateCode(Request req) {
        JsonObject body = req.json();
        String type = string(body, "type");
        String contact = string(body, "contact");
        if (!CODE_TYPES.contains(type)) throw new HttpError(400, "Unknown code type " + type);
        BackendState.User user;
        String to;
        if (type.equals("ForgotPassword")) {
            // An unknown address gets no code; the answer does not tell whether the account exists.
            user = contact == null ? null : req.state.userByEmail(contact.trim());
            if (user == null) return Map.of("data", Map.of("userIdHash", ""));
            to = user.email;
        } else {
            user = userByHash(req.state, string(body, "userIdHash"));
            to = addresses(req.state, user).stream().filter(a -> mask(a).equals(contact) || a.equalsIgnoreCase(contact))
                    .findFirst().orElseThrow(() -> new HttpError(400, "Pick where to send the code."));
        }
        Data data = data(req.state);
        final BackendState.User forUser = user;
        data.sentCodes.removeIf(c -> c.userId.equals(forUser.id) && c.type.equals(type));
        SentCode code = new SentCode();
        code.userId = user.id;
        code.type = type;
        code.to = to;
        code.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        data.sentCodes.add(code);
        return Map.of("data", Map.of("userIdHash", userIdHash(user)));
    }

    private SentCode code(Request req, BackendState.User user, String type, String code) {
        return data(req.state).sentCodes.stream()
                .filter(c -> c.userId.equals(user.id) && c.type.equals(type) && c.code.equals(code) && !c.used)
                .findFirst().orElseThrow(() -> new HttpError(400, "That code is not right. Check it or ask for a new one."));
    }

    /** A right code: a device check trusts the device (a new token); a reset may now set the password. */
    private Object verifyCode(Request req) {
        JsonObject body = req.json();
        BackendState.User user = userByHash(req.state, string(body, "userIdHash"));
        String type = string(body, "type");
        SentCode code = code(req, user, type, String.valueOf(string(body, "code")).trim());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("email", user.email);
        answer.put("trustedDeviceToken", null);
        if (type.equals("DeviceUnverified")) {
            code.used = true;
            String token = UUID.randomUUID().toString();
            data(req.state).trustedDevices.computeIfAbsent(user.id, k -> new HashSet<>()).add(token);
            answer.put("trustedDeviceToken", token);
        } else {
            code.verified = true;
        }
        return Map.of("data", answer);
    }

    /** A new password with a verified reset code; a reset that was due is then done. */
    private Object setNewPassword(Request req) {
        JsonObject body = req.json();
        BackendState.User user = userByHash(req.state, string(body, "userIdHash"));
        String given = String.valueOf(string(body, "code")).trim();
        SentCode code = data(req.state).sentCodes.stream()
                .filter(c -> c.userId.equals(user.id) && !c.type.equals("DeviceUnverified") && c.code.equals(given)
                        && c.verified && !c.used)
                .findFirst().orElseThrow(() -> new HttpError(400, "That code is not right. Check it or ask for a new one."));
        String hash = string(body, "newPasswordHash");
        if (hash == null || hash.isEmpty()) throw new HttpError(400, "A new password is required.");
        code.used = true;
        user.passwordHash = hash.toLowerCase();
        data(req.state).forceResetUserIds.remove(user.id);
        return Map.of("message", "Your password was set.");
    }

    /** The legacy reset e-mail: 500 when no user has the address (as the app expects). */
    private Object resetPasswordEmail(Request req) {
        String email = string(req.json(), "email");
        BackendState.User user = email == null ? null : req.state.userByEmail(email.trim());
        if (user == null) throw new HttpError(500, "No matching user.");
        data(req.state).resetEmails.add(user.email);
        return Map.of("message", "We sent an e-mail to " + user.email + " with a link to reset your password.");
    }
}

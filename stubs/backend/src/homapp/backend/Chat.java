// Part of the stand-in for the app's three servers: the chat API, answering from the FAQ data.
package homapp.backend;

import static homapp.backend.Backend.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

final class Chat {

    private static final Pattern SIGNED = Pattern.compile("nonce=\"[^\"]+\",\\s*timestamp=\"\\d+\",\\s*signature=\"[^\"]*\"");
    private static final Set<String> COMMON = new HashSet<>(Arrays.asList(
            "a", "an", "the", "is", "are", "my", "i", "do", "does", "how", "what", "why", "can", "to", "of", "in", "it", "and", "or", "for", "if", "should", "when"));

    private final Backend b;

    Chat(Backend b) {
        this.b = b;
    }

    private static Set<String> words(String s) {
        Set<String> out = new HashSet<>();
        for (String w : String.valueOf(s).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (w.length() > 1 && !COMMON.contains(w)) out.add(w.length() > 4 && w.endsWith("s") ? w.substring(0, w.length() - 1) : w);
        }
        return out;
    }

    /** chatRepair: the answer of the FAQ of the asked category sharing most words with the question. */
    JsonElement chat(Backend.Req r) {
        JsonObject out = new JsonObject();
        if (r.authorization == null || !SIGNED.matcher(r.authorization).find()) {
            r.status = 401;
            out.addProperty("code", 401);
            out.addProperty("success", false);
            out.addProperty("msg", "Missing or malformed Authorization (nonce, timestamp, signature)");
            return out;
        }
        Set<String> asked = words(r.str("question"));
        String type = r.str("type");
        JsonObject best = null;
        int bestScore = 0;
        for (JsonObject f : b.faqs) {
            if (type != null && !Backend.contains(f.getAsJsonArray("tags"), new com.google.gson.JsonPrimitive(type))) continue;
            Set<String> shared = words(str(f, "question") + " " + str(f, "tags"));
            shared.retainAll(asked);
            if (shared.size() > bestScore) {
                bestScore = shared.size();
                best = f;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("answer", best != null ? str(best, "answer")
                : "Sorry, I have no answer to that yet. Please ask about " + (type == null ? "home repairs or buying and selling" : type) + " in other words.");
        out.addProperty("code", 0);
        out.addProperty("success", true);
        out.addProperty("msg", "ok");
        out.add("data", data);
        return out;
    }
}

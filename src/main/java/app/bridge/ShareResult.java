/*
 * Result handed to the bridge callbacks: an optional error code and an optional data map, compared
 * by value and rendered as JSON by toString. Null fields are left out, so new
 * ShareResult("cancelled") prints {"error":"cancelled"} and a result with both fields null prints
 * {}.
 */
package app.bridge;

import java.util.Map;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ShareResult {

    public final String error;
    public final Map data;

    public ShareResult(final String error, final Map data) {
        this.error = error;
        this.data = data;
    }

    public ShareResult(final String error) {
        this(error, null);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ShareResult)) return false;
        ShareResult other = (ShareResult) obj;
        if (!Intrinsics.areEqual(this.error, other.error)) return false;
        if (!Intrinsics.areEqual(this.data, other.data)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // For error "x" and null data this gives "x".hashCode() * 31 + 0; with both fields null it
        // gives 0, matching equals, which treats two nulls as equal.
        int hash1 = (this.error == null ? 0 : this.error.hashCode()) * 31;
        if (this.data != null) {
            result = this.data.hashCode();
        }
        return hash1 + result;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            if (this.error != null) {
                json.put("error", this.error);
            }
            if (this.data != null) {
                // The map is wrapped as a nested JSON object, so the screenshot result prints its
                // two entries under a "data" object.
                json.put("data", new JSONObject(this.data));
            }
            return json.toString();
        } catch (Throwable t) {
            // JSONObject.put declares the checked JSONException; sneakyThrow passes it, or any
            // other throwable, on unchanged.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

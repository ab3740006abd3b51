/*
 * Stand-in for the consent SDK's configuration and consent servers: the configuration and vendor
 * list come from the store's "privacy_manager" entry (filled from privacy-manager.json beside this
 * file when the seed has none), and each synced consent is stored in its "consents" list.
 */

package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

class PrivacyManagerEndpoints {

    static void register(ForumServer server) throws IOException, org.json.JSONException {
        if (!server.data.has("privacy_manager")) {
            server.data.put("privacy_manager", new JSONObject(new String(Files.readAllBytes(
                    Paths.get("stubs/server/stubserver/privacy-manager.json")), StandardCharsets.UTF_8)));
        }
        server.endpoint("/privacy-manager/configuration", request -> new JSONObject()
                .put("configuration", server.data.getJSONObject("privacy_manager").getJSONObject("configuration")));
        server.endpoint("/privacy-manager/vendor-list",
                request -> server.data.getJSONObject("privacy_manager").getJSONObject("vendorList"));
        server.endpoint("/privacy-manager/consent", request -> {
            JSONObject store = server.data.getJSONObject("privacy_manager");
            if (!store.has("consents")) {
                store.put("consents", new JSONArray());
            }
            store.getJSONArray("consents").put(new JSONObject(request.params));
            return new JSONObject().put("result", true).put("count", store.getJSONArray("consents").length());
        });
    }
}

/*
 * Stand-in for the display.io ad server, part of the server stand-in: the store's "ads" object
 * holds an ad per placement id ({"type", "data", "settings"}); the ad JSON's media and end-card
 * URLs point back here, where a small media file (a bare MP4 header) and the end-card page are
 * made from the ad.
 */

package stubserver;

import org.json.JSONObject;

class AdEndpoints {

    static void register(ForumServer server) {
        server.endpoint("/ads/placement", request -> {
            String id = request.params.get("id");
            JSONObject ads = server.data.optJSONObject("ads");
            if (ads == null || !ads.has(id)) {
                return new JSONObject();
            }
            JSONObject ad = new JSONObject(ads.getJSONObject(id).toString());
            JSONObject data = ad.getJSONObject("data");
            String media = System.getProperty("forumhub.server") + "/ads/media?placement=" + id + "&part=";
            if (data.optJSONObject("media") != null) {
                data.getJSONObject("media").put("url", media + "video");
            }
            if (data.optJSONObject("endCard") != null) {
                data.getJSONObject("endCard").put("url", media + "endcard");
            }
            return ad;
        });
        server.endpoint("/ads/media", request -> {
            JSONObject data = server.data.getJSONObject("ads").getJSONObject(request.params.get("placement")).getJSONObject("data");
            if ("endcard".equals(request.params.get("part"))) {
                return "<html><body><a href=\"" + data.optString("clickUrl") + "\">Learn more</a></body></html>";
            }
            return "\u0000\u0000\u0000\u0014ftypmp42\u0000\u0000\u0000\u0000mp42";
        });
    }
}

/*
 * Reuses the end-card video ad and also reads a reward type from the "rewardedVideoData" object.
 */
package ad.video;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardedVideoAd extends EndCardVideoAd  {

    public String rewardType;

    public RewardedVideoAd(String adUnitId, JSONObject data, JSONObject settings) {
        super(adUnitId, data, settings);
        // If the object or "rewardType" is missing, the exception is ignored and rewardType stays
        // null.
        try {
            JSONObject rewardedData = data.getJSONObject("rewardedVideoData");

            rewardType = rewardedData.getString("rewardType");
            rewardedData.getInt("rewardAmount");

        } catch (JSONException ignored) {

        }
    }
}

/*
 * Uploads a single image for the upload service. The whole stream is read into memory,
 * Base64-encoded without line breaks and posted with the account id, token and file name. The
 * listener is told the upload has started; when the answer arrives, exactly one branch reports
 * failure or success.
 */
package media.upload

import android.content.Context
import android.util.Base64
import app.model.UploadParams
import app.model.UploadResult
import com.syledor.tools.uploadservice.UploadFeature
import com.syledor.tools.uploadservice.UploadManager
import com.tapatalk.base.network.action.OkTkAjaxAction
import lib.common.base.account.TapatalkId
import org.json.JSONObject
import java.io.InputStream

/**
 * Uploads the signed-in account's avatar image to the upload server, which answers the URL it
 * serves the image under (or result false with a description).
 */
class ImageUploadFeature(private val context: Context, forum: Any?, private val params: UploadParams) : UploadFeature() {

    override fun upload(input: InputStream, index: Int) {
        // The listener is read once here, so the answer is reported to the listener that was set
        // when the upload began.
        val listener = uploadListener
        listener?.onUploadStarted()
        // use closes the stream after reading, even if the read throws.
        val bytes = input.use { it.readBytes() }
        val account = TapatalkId.getInstance()
        val form = hashMapOf("au_id" to account.auid.toString(), "token" to account.token, "file_name" to params.fileName,
                "content" to Base64.encodeToString(bytes, Base64.NO_WRAP))
        OkTkAjaxAction(context).post("https://uploads.forumhub.example/v1/avatar", form) { result ->
            val answer = result as? JSONObject
            val url = answer?.optString("url", null)
            // An answer that is not a JSON object counts as a network failure. A JSON answer with
            // result false, or without a url, counts as a server failure and carries its
            // description, or null if there is none.
            if (answer == null) {
                listener?.onUploadFailed(UploadManager.FailType.NETWORK, null)
            } else if (!answer.optBoolean("result") || url == null) {
                listener?.onUploadFailed(UploadManager.FailType.SERVER, answer.optString("description", null))
            } else {
                listener?.onUploadSuccess(params.fileName, null, UploadResult(url), url)
            }
        }
    }
}

/*
 * Lets the user take a photo, pick one from a gallery, or remove the current avatar, then uploads
 * it or sends the removal to the server. showImagePicker opens a dialog whose callbacks start the
 * camera or the photo selector, or call removeAvatar. Results come back through
 * handleActivityResult. A camera shot is turned into an Image off the main thread and then opened
 * in a preview under requestCodeSelect, so both paths end in uploadAvatar. UploadCallback and the
 * remove actions share progressDialog, and they report back through onAvatarUploaded and
 * onAvatarRemoved.
 */
package app.avatar.upload

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import app.avatar.base.AvatarPresenter
import app.avatar.base.AvatarView
import app.model.UploadParams
import app.model.UploadResult
import app.permission.PermissionDeniedDialog
import app.photoselect.PhotoSelector
import base.BaseActivity
import com.syledor.tapatalkcrackbreey.activity.R
import com.syledor.tapatalkpro.dialog.ImagePickerDialog
import com.syledor.tapatalkpro.photo_selector.bean.Image
import com.syledor.tools.uploadservice.UploadFeature
import com.syledor.tools.uploadservice.UploadManager
import lib.common.base.account.TapatalkId as UserIdentity
import core.action.UpdateProfileAction
import core.action.UpdateProfileRequest
import core.action.UpdateProfileResultMapper
import core.user.UserAvatarPrefs
import core.util.ImageUtil
import core.util.ProgressDialogUtil
import core.util.ToastUtil
import media.upload.ImageUploadFeature
import java.io.File
import java.io.FileInputStream
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AvatarEditPresenter(view: AvatarView) : AvatarPresenter(view) {

    /**
     * Path of the camera output file. onTakePhoto sets it, and CreateImageAction reads it once the
     * camera returns.
     */
    var imagePath = ""
    /**
     * Serves the gallery picker and the preview opened after a camera shot, so both results reach
     * the same upload branch.
     */
    val requestCodeSelect = 1000
    val requestCodeCamera = 1001
    /**
     * Stays null until createProgressDialog is called. Every show and dismiss checks for null, so
     * without that call no progress is shown.
     */
    var progressDialog: ProgressDialogUtil?=null

    override fun requestPickAvatar() {
        val view = this.getView()?:return
        // Fragments and activities take different permission checks. A view that is neither does
        // nothing here.
        when(view){
            is Fragment -> {
                // If the check fails, no picker is shown here. handlePermissionResult opens it
                // once request code 2 is granted.
                if(ImageUtil.checkPermission(view.activity, view)){
                    showImagePicker()
                }
            }
            is Activity -> {
                if(ImageUtil.checkPermission(view)){
                    showImagePicker()
                }
            }
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are dropped for both request codes.
        if (resultCode != Activity.RESULT_OK){
            return
        }
        if (requestCode == requestCodeCamera) {
            val view = this.getView()?:return
            val activity = view.getHostContext()?:return
            // Builds the Image on the IO thread, since that touches the file and the content
            // resolver, and opens the preview on the main thread. The chain is bound to the
            // activity lifecycle, and errors such as a missing file are swallowed.
            Observable.create(CreateImageAction(activity,view, this), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .compose(activity.bindToLifecycle<Image>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(OpenPreviewAction(activity, view, this), IgnoreErrorAction)
        }else if(requestCode == requestCodeSelect){
            if(data == null){
                return
            }
            val view = this.getView()
            if(view == null || view.getHostContext() == null){
                return
            }
            // The Image arrives in the "image" extra, whether it came from the gallery picker or
            // from the preview of a camera shot.
            val image = data.getSerializableExtra("image") as Image
            this.getView()?.getHostContext()?.also {
                uploadAvatar(it, image)
            }
        }
    }

    override fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val view = this.getView()?:return
        val activity = view.getHostContext()?:return
        // Only request code 2 is handled. Just the first grant result is checked, and an empty
        // array counts as granted, so the picker opens.
        if (requestCode == 2) {
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionDeniedDialog(activity,2).showDialog()
                return
            }
            showImagePicker()
        }
    }

    /**
     * Takes the events of one upload. Each handler looks up the view again, because the host may
     * be gone by the time the event arrives.
     */
    inner class UploadCallback : UploadManager.UploadListener() {

        /**
         * The account id is captured when the callback is created. A result that arrives after an
         * account switch then does not overwrite the new account's stored avatar.
         */
        val userId = UserIdentity.getInstance().getAuid()

        override fun onUploadStarted() {
            val context = this@AvatarEditPresenter.getView()?.getHostContext()?:return
            // No dialog is shown on an activity that is finishing.
            if (context.isFinishing) {
                return
            }
            progressDialog?.show()
        }

        override fun onUploadProgress(progress: Float) {

        }

        override fun onUploadFailed(type: UploadManager.FailType?, message: String?) {
            val context = this@AvatarEditPresenter.getView()?.getHostContext()?:return
            if (progressDialog != null) {
                try {
                    // Any exception from dismissing is ignored, so the toast below still shows.
                    progressDialog!!.dialog.dismiss()
                } catch (ignored: Exception) {
                }

            }
            // Falls back to the generic network error text when no message is given.
            ToastUtil.show(message?:context.getString(R.string.network_error))
        }


        override fun onUploadSuccess(name: String?, extra: String?, upResult: UploadResult?, url: String?) {
            // Without a URL, nothing is stored and the view is not notified; only the progress
            // dialog is dismissed.
            if(url == null){
                runCatching { progressDialog?.dialog?.dismiss() }
                return
            }
            val context = this@AvatarEditPresenter.getView()?.getHostContext()?:return
            ToastUtil.show(context.getString(R.string.avatar_upload_success))
            if (progressDialog != null) {
                try {
                    progressDialog!!.dialog.dismiss()
                } catch (ignored: Exception) {
                }

            }
            // Compares with the id captured at construction. On a mismatch the toast still shows
            // and the view is still notified, but the stored URL is left alone.
            if(userId == UserIdentity.getInstance().getAuid()){
                UserAvatarPrefs.getInstance(context).setAvatarUrl(url)
            }
            this@AvatarEditPresenter.getView()?.onAvatarUploaded()
        }
    }

    /**
     * Must run before an upload or removal for the progress dialog to appear.
     */
    fun createProgressDialog(){
        val view = this.getView()
        view?.getHostContext()?.also {
            progressDialog = ProgressDialogUtil(it)
        }
    }

    fun showImagePicker(){
        val view = this.getView()?:return
        val activity = view.getHostContext()?:return
        val callback = object : ImagePickerDialog.OnPickListener {
            override fun onTakePhoto() {
                val view = this@AvatarEditPresenter.getView()?:return
                val activity = view.getHostContext()?:return
                // The returned path is stored so that CreateImageAction can find the photo when
                // the camera result arrives.
                imagePath = if (view is Fragment){
                    ImageUtil.openCamera(activity, view, requestCodeCamera)
                }else{
                    ImageUtil.openCamera(activity, requestCodeCamera)
                }
            }

            override fun onChooseFromGallery() {
                val view = this@AvatarEditPresenter.getView()?:return
                val activity = view.getHostContext()?:return
                if (view is Fragment) {
                    // The selection comes back under requestCodeSelect to handleActivityResult,
                    // which reads the "image" extra.
                    PhotoSelector.InstanceHolder.getInstance().startFromFragment(view, requestCodeSelect, false, 1, true)
                } else {
                    PhotoSelector.InstanceHolder.getInstance().startFromActivity(activity, requestCodeSelect, false, 1, true)
                }
            }

            override fun remove() {
                val context = this@AvatarEditPresenter.getView()?.getHostContext()?:return
                removeAvatar(context)
            }
        }

        val dialog = ImagePickerDialog(activity, callback)
        dialog.listener = callback
        dialog.removeText = ""
        // Login state is read at the moment the dialog opens.
        dialog.loggedIn = UserIdentity.getInstance().isLoggedIn()
        dialog.showDialog()
    }

    /**
     * Sends a profile update with remove_avatar set to "1", and the result mapper turns the
     * response into a Boolean. The account id is captured now so that the success action can skip
     * local changes if the signed-in account has changed since.
     */
    private fun removeAvatar(activity: BaseActivity){
        progressDialog?.show()
        val id = UserIdentity.getInstance().getAuid()
        val action = UpdateProfileAction(activity)
        val params = HashMap<String, Any>()
        params["remove_avatar"] = "1"
        Observable.create(UpdateProfileRequest(action, params), Emitter.BackpressureMode.BUFFER)
                .map(UpdateProfileResultMapper(action))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle<Boolean>())
                .subscribe(RemoveAvatarSuccessAction(activity, this, id), RemoveAvatarErrorAction(activity, this, id))
    }

    /**
     * Uploads the chosen file with a new UploadCallback for each upload. Any exception while
     * opening the file or starting the upload, such as a file that is not found, is shown as a
     * toast with its message.
     */
    private fun uploadAvatar(activity: BaseActivity, image: Image) {
        try {
            val applicationContext = activity.applicationContext
            val uploadErrorListeners = LinkedHashSet<Any>()
            val imageFile = File(image.path)
            val args = UploadParams()
            args.fileName = imageFile.name
            val feature: UploadFeature = ImageUploadFeature(applicationContext, null, args)
            feature.uploadListener=UploadCallback()
            val fis = FileInputStream(imageFile)
            feature.upload(fis, 0)
        } catch (e: Exception) {
            ToastUtil.show(e.message)
        }
    }
}

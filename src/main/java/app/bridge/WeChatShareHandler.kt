/*
 * Bridges a web page's share request to WeChat. share reads the arguments, builds a WXMediaMessage
 * for one media type, downloads any images on the IO dispatcher and re-encodes them as JPEG, picks
 * the scene and sends the request. The answer comes back later: share stores the callback in
 * pendingCallback, and onShareResponse maps WeChat's error code to a result. At most one callback
 * waits at a time, because a new share or a MainActivityResumeEvent from EventBus answers the
 * waiting one with "cancelled". Each validation or image failure answers with a ShareResult code
 * before any request goes out.
 */
package app.bridge

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import app.activity.ImageUtils
import app.event.MainActivityResumeEvent
import app.json.getBoolean
import app.json.getJSONObject
import app.json.getString
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import wendu.webviewjavascriptbridge.WVJBWebView

object WeChatShareHandler {
    /**
     * Callback of the request WeChat hasn't answered yet. share, onShareResponse and
     * onMainActivityResume each answer it and then clear it, so one callback never gets two
     * answers from these paths.
     */
    private var pendingCallback: WVJBWebView.WVJBResponseCallback<Any?>? = null

    /**
     * Runs once, on first use of the object, so resume events only arrive after that. The
     * isRegistered check keeps the object from being registered twice.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Called with WeChat's response. If no callback is pending, for example because a resume
     * already answered "cancelled", only the log line happens.
     */
    fun onShareResponse(resp: SendMessageToWX.Resp) {
        Log.d(WeChatShareHandler::class.java.simpleName, "onResp() errCode=${resp.errCode} errStr=${resp.errStr}")
        val callback = pendingCallback
        // ERR_OK answers null (success). Cancel and auth-denied get their own codes, and every
        // other errCode becomes "sdk_failed".
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> callback?.onResult(null)
            BaseResp.ErrCode.ERR_USER_CANCEL -> callback?.onResult(ShareResult("cancelled"))
            BaseResp.ErrCode.ERR_AUTH_DENIED -> callback?.onResult(ShareResult("denied"))
            else -> callback?.onResult(ShareResult("sdk_failed"))
        }
        pendingCallback = null
    }

    /**
     * Must run in a coroutine because image downloads suspend. For example, type "webpage" with
     * webpageUrl set and scene "session" builds a WXWebpageObject, sets WXSceneSession, stores the
     * callback and sends the request.
     */
    suspend fun share(activity: Activity, args: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        // A newer share replaces an unanswered one, which is answered "cancelled" first.
        if (pendingCallback != null) {
            pendingCallback?.onResult(ShareResult("cancelled"))
            pendingCallback = null
        }

        val title = getString(args, "title")
        val description = getString(args, "description")
        val thumbUrl = getString(args, "thumbUrl")
        val scene = getString(args, "scene")
        val type = getString(args, "mediaObjectType")
        val textObject = getJSONObject(args, "mediaObjectForText")
        val imageObject = getJSONObject(args, "mediaObjectForImage")
        val musicObject = getJSONObject(args, "mediaObjectForMusic")
        val videoObject = getJSONObject(args, "mediaObjectForVideo")
        val webpageObject = getJSONObject(args, "mediaObjectForWebpage")
        val miniProgramObject = getJSONObject(args, "mediaObjectForMiniProgram")
        val musicVideoObject = getJSONObject(args, "mediaObjectForMusicVideo")
        // A new API object is created and registered on every call.
        val api = WXAPIFactory.createWXAPI(activity, null)
        api.registerApp("YOUR_WECHAT_APP_ID")
        val req = SendMessageToWX.Req()
        req.message = WXMediaMessage().also {
            // Because also is inline, each return inside this block leaves share itself after
            // answering the callback, so no request is built further or sent. Each branch first
            // needs its media object, then its required fields; if either is missing, the answer
            // is "invalid_params".
            when (type) {
                "musicVideo" -> {
                    if (musicVideoObject == null) {
                        return callback.onResult(ShareResult("invalid_params"))
                    }
                    return callback.onResult(ShareResult("not_implemented"))
                }
                "text" -> {
                    if (textObject == null) {
                        return callback.onResult(ShareResult("invalid_params"))
                    }
                    val content = getString(textObject, "text") ?: return callback.onResult(ShareResult("invalid_params"))
                    it.mediaObject = WXTextObject().apply { this.text = content }
                }
                "image" -> {
                    if (imageObject == null) {
                        return callback.onResult(ShareResult("invalid_params"))
                    }
                    val imageUrl = getString(imageObject, "imageUrl") ?: return callback.onResult(ShareResult("invalid_params"))
                    // The download runs on the IO dispatcher; a failed download or data that is
                    // no image answers "image_failed".
                    val bytes = withContext(Dispatchers.IO) { runCatching { ImageUtils.downloadBytes(imageUrl) }.getOrNull() }
                        ?: return callback.onResult(ShareResult("image_failed"))
                    // A null from decoding also answers "image_failed". The bitmap is compressed
                    // to JPEG at quality 70, and those bytes become the image data.
                    val bitmap = ImageUtils.decodeScaledBitmap(bytes, 1280) ?: return callback.onResult(ShareResult("image_failed"))
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)
                    val byteArray = stream.toByteArray()
                    it.mediaObject = WXImageObject().apply { this.imageData = byteArray }
                }
                "music" -> {
                    if (musicObject == null) {
                        return callback.onResult(ShareResult("invalid_params"))
                    }
                    val musicUrl = getString(musicObject, "musicUrl")
                    val musicDataUrl = getString(musicObject, "musicDataUrl")
                    if (musicUrl == null || musicDataUrl == null) {
                        return callback.onResult(ShareResult("invalid_params"))
                    }
                    // The low-band fields reuse the normal URLs, so each pair carries the same
                    // address.
                    it.mediaObject = WXMusicObject().apply {
                        this.musicUrl = musicUrl
                        this.musicLowBandUrl = musicUrl
                        this.musicDataUrl = musicDataUrl
                        this.musicLowBandDataUrl = musicDataUrl
                    }
                }
                "video" -> {
                    if (videoObject == null) {
                        return callback.onResult(ShareResult("invalid_params"))
                    }
                    val videoUrl = getString(videoObject, "videoUrl") ?: return callback.onResult(ShareResult("invalid_params"))
                    // As with music, the low-band video URL is the same as the normal one.
                    it.mediaObject = WXVideoObject().apply {
                        this.videoUrl = videoUrl
                        this.videoLowBandUrl = videoUrl
                    }
                }
                "miniProgram" -> {
                    if (miniProgramObject == null) {
                        return callback.onResult(ShareResult("invalid_params"))
                    }
                    val webpageUrl = getString(miniProgramObject, "webpageUrl")
                    val userName = getString(miniProgramObject, "userName")
                    val path = getString(miniProgramObject, "path")
                    val withShareTicket = getBoolean(miniProgramObject, "withShareTicket")
                    val miniProgramType = getString(miniProgramObject, "miniProgramType")
                    // All five fields are required, and withShareTicket must come through
                    // getBoolean. If any is missing, nothing is built. In the mapping below, a
                    // type such as "beta" also answers "invalid_params".
                    if (webpageUrl == null || userName == null || path == null || withShareTicket == null || miniProgramType == null) {
                        return callback.onResult(ShareResult("invalid_params"))
                    }
                    val program = WXMiniProgramObject()
                    program.webpageUrl = webpageUrl
                    program.userName = userName
                    program.path = path
                    program.withShareTicket = withShareTicket
                    // 0 = release, 1 = test, 2 = preview
                    program.miniprogramType = when (miniProgramType) {
                        "release" -> 0
                        "test" -> 1
                        "preview" -> 2
                        else -> return callback.onResult(ShareResult("invalid_params"))
                    }
                    it.mediaObject = program
                }
                "webpage" -> {
                    if (webpageObject == null) {
                        return callback.onResult(ShareResult("invalid_params"))
                    }
                    val url = getString(webpageObject, "webpageUrl") ?: return callback.onResult(ShareResult("invalid_params"))
                    it.mediaObject = WXWebpageObject().apply { this.webpageUrl = url }
                }
                else -> return callback.onResult(ShareResult("invalid_params"))
            }
            // Title and description are only set when present; otherwise the message keeps its own
            // defaults.
            if (title != null) {
                it.title = title
            }
            if (description != null) {
                it.description = description
            }
            // The thumbnail takes the same download, decode and JPEG-70 path as an image share. If
            // it fails, the whole share is answered "image_failed" rather than sent without a
            // thumbnail.
            if (thumbUrl != null) {
                val bytes = withContext(Dispatchers.IO) { runCatching { ImageUtils.downloadBytes(thumbUrl) }.getOrNull() }
                    ?: return callback.onResult(ShareResult("image_failed"))
                val bitmap = ImageUtils.decodeScaledBitmap(bytes, 1280) ?: return callback.onResult(ShareResult("image_failed"))
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)
                it.thumbData = stream.toByteArray()
            }
        }

        // A null scene leaves req.scene as the SDK sets it. The scene is checked only after the
        // message is built, so an unknown scene still costs any image downloads before it answers
        // "invalid_params".
        when (scene){
            null -> {}
            "timeline" -> req.scene = SendMessageToWX.Req.WXSceneTimeline
            "session" -> req.scene = SendMessageToWX.Req.WXSceneSession
            "favorite" -> req.scene = SendMessageToWX.Req.WXSceneFavorite
            else -> return callback.onResult(ShareResult("invalid_params"))
        }
        // The callback is stored before sending, so it is already pending when sendReq runs.
        pendingCallback = callback
        // The result arrives later through onShareResponse, which answers the pending callback.
        // When WeChat can't take the request, "sdk_failed" answers at once.
        if (!api.sendReq(req)) {
            pendingCallback = null
            callback.onResult(ShareResult("sdk_failed"))
        }
    }

    /**
     * When the main activity resumes while a share is still pending, that share is answered
     * "cancelled". A WeChat response that arrives afterwards then finds no callback.
     */
    @Subscribe
    fun onMainActivityResume(event: MainActivityResumeEvent){
        pendingCallback?.onResult(ShareResult("cancelled"))
        pendingCallback = null
    }
}

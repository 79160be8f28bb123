/*
 * Base activity that the app's screens extend: onCreate sets up the user preferences, analytics,
 * the screen sizes and a connectivity listener, and onStart and onStop register that listener and
 * log app start and stop events. It shows styled snackbars for lost connectivity, update notices
 * and errors. Each permission check stores a PermissionListener, and onRequestPermissionsResult
 * later answers it, so a check must come before its result. The activity is its own
 * ServiceConnection to ConnectyCubeService: once connected it logs the chat in and handles local
 * "ACTION_CHAT_MESSAGE" broadcasts by the subclass's type, and onDestroy undoes both. Logout
 * clears local data, unsubscribes from pushes and signs out of the chat backend.
 */
package com.cynetia.ui

import android.Manifest
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.request.RequestOptions
import com.connectycube.core.EntityCallback
import com.connectycube.core.exception.ResponseException
import com.connectycube.pushnotifications.services.SubscribeService
import com.connectycube.users.ConnectycubeUsers
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.cynetia.GlideApp
import com.cynetia.NetworkChangeReceiver
import com.cynetia.R
import com.cynetia.SnapApplication
import com.cynetia.camera.CameraActivity
import com.cynetia.constants.FireBaseSubscriberUnSubscriberProcessing
import com.cynetia.customviews.CircularImageView
import com.cynetia.database.SnapDatabaseHelper
import com.cynetia.font.CustomTypeFace
import com.cynetia.font.Sizes
import com.cynetia.galleryutils.FilePickerActivity
import com.cynetia.galleryutils.GalleryActivity
import com.cynetia.networkoperations.Connectivity
import com.cynetia.notification.NotificationActivity
import com.cynetia.preferences.UserInfo
import com.cynetia.scanlibrary.ScanActivity
import com.cynetia.ui.chat.ChatActivity
import com.cynetia.ui.chat.ChatUsersActivity
import com.cynetia.ui.chat.connectycube.ConnectyCubeService
import com.cynetia.ui.connectycube.ChatConnectionManager
import com.cynetia.ui.connectycube.SharedPreferencesManager
import com.cynetia.ui.dialog.ShowDialog
import com.cynetia.utils.MediaFileInfo
import com.cynetia.utils.SuspendKeyPad
import com.cynetia.utils.UserAnalyticData
import java.io.File

/**
 * onCreate fills the lateinit fields (mActivity, userInfo, mFirebaseAnalytics, mUserAnalyticData)
 * that onStart, onStop and logoutApp read, so subclasses must call super.onCreate before relying
 * on them.
 */
abstract class BaseActivity : AppCompatActivity(),ServiceConnection {

  lateinit var mUserAnalyticData: UserAnalyticData
  /**
   * Kept so that a new update message replaces the one already shown, and so that
   * updateSnackBar(..., false) can dismiss it.
   */
  private var updateSnackbar: Snackbar? = null
  lateinit var mFirebaseAnalytics: FirebaseAnalytics
  /**
   * The no-internet bar. onNetWorkChange dismisses it on every connectivity event before deciding
   * whether to show a new one.
   */
  private var netWorkChange: Snackbar? = null
  /**
   * Shared by all four showError overloads, so a new error replaces any error still on screen.
   */
  private var snackbar: Snackbar? = null
  lateinit var userInfo: UserInfo
  /** The Kotlin screens read the user as getUserInfo(); Java reaches the property getter of that name. */
  @JvmName("userInfoOf") fun getUserInfo(): UserInfo = userInfo
  /**
   * Main-looper handler created in onCreate. Connectivity callbacks post to it, so it must exist
   * before setConnectivityChangeCheck runs.
   */
  private var handler: Handler? = null

  /**
   * Sends each broadcast to one of the two open hooks according to its action. Broadcasts with any
   * other action are ignored.
   */
  inner class UploadingResult : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if (intent.action == RECEIVER_ACTION) {
        this@BaseActivity.onProgressUpdate(intent)
      } else if (intent.action == NOTES_RECEIVER_ACTION) {
        this@BaseActivity.onEditNotesProgress(intent)
      }
    }
  }

  /**
   * No-op by default. Subclasses override it to react to RECEIVER_ACTION broadcasts.
   */
  protected open fun onProgressUpdate(intent: Intent) {}

  /**
   * No-op by default. Subclasses override it to react to NOTES_RECEIVER_ACTION broadcasts.
   */
  protected open fun onEditNotesProgress(intent: Intent) {}

  private var mConnectivityReceiver: NetworkChangeReceiver? = null
  /**
   * Starts at construction time, so no offline bar can appear in the first 3000 ms. After that it
   * limits the bar to one showing every 3000 ms.
   */
  private var mLastTimeNoInternet: Long = System.currentTimeMillis()

  /**
   * Hook that runs after callServiceInterface is set and before the chat login is started.
   */
  open fun onServiceConnected() {}

  /**
   * Hook run by pushBroadcastReceiver when this is a ChatUsersActivity in the foreground.
   */
  open fun refreshChatDialogs() {}

  /**
   * No-op hook for subclasses to override.
   */
  open fun removeAndResetSuccess(position: Int, userId: Int, message : String?) {}

  /**
   * False between disableEvents and enableEvents. While it is false, onBackPressed swallows back
   * presses.
   */
  private var isEventEnabled = true

  /**
   * Set to this in onCreate. Used as the Context for dialogs, permission checks and connectivity
   * queries.
   */
  lateinit var mActivity: Context

  /**
   * Overwritten by every check method on API 23 and above, so only the most recent request
   * receives the permission result.
   */
  private var permissionListener: PermissionListener? = null

  /**
   * True between onStart and onStop. Chat broadcasts that arrive while the activity is stopped are
   * dropped.
   */
  private var isForeground: Boolean = false

  /**
   * Set when the bound service connects. Cleared when that service disconnects.
   */
  var callServiceInterface: ConnectyCubeService.CallServiceInterface? = null

  /**
   * Holds the return value of bindService. onDestroy unbinds only when it is true.
   */
  private var isServiceBound = false



  /**
   * Registered in onServiceConnected. Nothing happens unless the activity is in the foreground.
   */
  val pushBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if (isForeground){
        // ChatActivity does nothing, ChatUsersActivity refreshes its dialog list, and every other
        // screen opens NotificationActivity with the broadcast's extras. The broadcast must carry
        // extras, because extras!! throws on a missing bundle.
        when(this@BaseActivity){
          is ChatActivity -> {

          }
          is ChatUsersActivity -> {
            refreshChatDialogs()
          }
          else -> {
            val notificationIntent = Intent(this@BaseActivity, NotificationActivity::class.java)
            notificationIntent.putExtras(intent.extras!!)
            startActivity(notificationIntent)
          }
        }
      }

    }
  }

  /**
   * Companion members are shared by every BaseActivity instance in the process.
   */
  companion object {

    @JvmField
    var Notes_Preview = 1112
    const val AppPicker = 1113
    /**
     * Assigned in onCreate from each activity's display metrics. Reading it before any activity
     * has been created throws.
     */
    lateinit var size: Sizes
    /**
     * Process-wide flag that starts true, so the first onStart logs the start event. onStop sets
     * it back to true only when the whole app leaves the foreground, which keeps start and stop
     * events paired across activities.
     */
    private var isBackground = true
    const val AUTO_RETRY = "auto_retry"
    const val LOCAL_ACTIVITY_ID = "local_activity_id"
    const val OBJECT = "object"
    const val MESSAGE = "message"
    const val RESULT = "result"
    const val PERMISSIONS_REQUEST_CAMERA = 3333
    const val PERMISSIONS_REQUEST_CAMERA_AUDIO = 3331
    const val PERMISSIONS_REQUEST_AUDIO = 5555
    const val PERMISSIONS_REQUEST_LOCATION = 66666
    const val REQUEST_RECORD_AUDIO = 1002
    const val PERMISSIONS_REQUEST_READ_WRITE = 4444
    /**
     * Action that UploadingResult sends to onProgressUpdate.
     */
    const val RECEIVER_ACTION = "com.cynetia.result"
    /**
     * Action that UploadingResult sends to onEditNotesProgress.
     */
    const val NOTES_RECEIVER_ACTION = "com.cynetia.editsnapnotes.result"
    const val ACTION_REQUEST_GALLERY = 1111
    const val ACTION_REQUEST_CAMERA = 2222
    const val ACTION_REQUEST_FILE = 1222
    const val SUCCESS = 1
    const val FAILED = -1
    const val FILES = "files"
    const val REQUEST_FOR_CREATE_SOCIAL_POST = 9991
    const val REQUEST_APP_UPDATE = 9992
    const val PERCENTAGE = "percentage"
    const val ADD_NOTES_GRADES = 109
    const val ACTION_REQUEST_IMAGE_AND_TEXT = 6666
    const val CAPTURE_VIDEO = 7777
    @JvmField
    var ATTACH_MEDIA_COUNT = 0

    /**
     * Loads nothing when the url equals the empty string ignoring case, or when view or drawable
     * is null. Loading through the application context ties the Glide request to the app's
     * lifecycle rather than to the view's activity.
     */
    @JvmStatic
    fun loadImageWithGlideCircular(
      url: String,
      view: CircularImageView?,
      drawable: Drawable?
    ) {
      if (!url.equals("", ignoreCase = true) && view != null && drawable != null) {
        GlideApp.with(view.getContext().applicationContext)
          .load(url)
          .apply(RequestOptions().placeholder(drawable))
          .into(view)
      }
    }
  }

  /**
   * FLAG_NOT_TOUCHABLE makes the window ignore touches, and the cleared flag field also blocks
   * back presses. Both stay blocked until enableEvents runs, which onActivityResult does for
   * AppPicker results.
   */
  fun disableEvents() {
    isEventEnabled = false
    window.setFlags(
      WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
      WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    )
  }

  fun enableEvents() {
    isEventEnabled = true
    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
  }

  /**
   * The order of steps matters here. userInfo must be loaded before analytics because the user id
   * is read from it, and the handler must exist before setConnectivityChangeCheck.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mActivity = this
    CustomTypeFace.createInstance(applicationContext)
    userInfo = UserInfo.getInstance(applicationContext)
    // An exception in analytics or connectivity setup is swallowed so the screen still opens.
    try {
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
      // The analytics user id is set only for ids above zero.
      if (userInfo.userID > 0)
        mFirebaseAnalytics.setUserId(userInfo.userID.toString())
      handler = Handler(mainLooper)
      setConnectivityChangeCheck()
    } catch (ex: Exception) {

    }

    mUserAnalyticData = UserAnalyticData.getInstance(mActivity)

    val displayMetrics = resources.displayMetrics
    // Each created activity overwrites the shared size from its own display metrics.
    size = Sizes.getInstance(displayMetrics)
  }


  /**
   * Back presses are ignored while events are disabled, and exceptions from the default back
   * handling are swallowed.
   */
  override fun onBackPressed() {
    try {
      if (isEventEnabled)
        super.onBackPressed()
    } catch (exe: Exception) {

    }

  }

  /**
   * Creates the receiver only. onStart registers it and onStop unregisters it.
   */
  protected fun setConnectivityChangeCheck() {
    mConnectivityReceiver = NetworkChangeReceiver(object : NetworkChangeReceiver.ConnectivityReceiverListener {
      override fun onNetworkConnectionChanged(isConnected: Boolean) {
        // Every change notification schedules a check 500 ms later.
        handler!!.postDelayed(object : Runnable {
          override fun run() {
            handler!!.removeCallbacks { this.run() }
            // Reads the current network state instead of the isConnected argument, so the result
            // reflects the state after the 500 ms wait.
            this@BaseActivity.onNetWorkChange(Connectivity.isNetworkAvailable(mActivity))
          }

        }, 500)

      }
    })

  }

  /**
   * Any shown offline bar is always dismissed first, which is how regaining the connection hides
   * it. A new bar appears only when the device is offline, at least 3000 ms have passed since the
   * last one, and the screen is not one of the five excluded activities. For example, going
   * offline 5000 ms after the last bar shows it; a second offline event 1200 ms later dismisses
   * that bar and does not show it again.
   */
  fun onNetWorkChange(isConnected: Boolean) {
    if (netWorkChange != null) {
      if (netWorkChange!!.isShown)
        netWorkChange!!.dismiss()
    }
    // Math.abs makes a clock that moved backwards still count as elapsed time.
    if (Math.abs(System.currentTimeMillis() - mLastTimeNoInternet) >= 3000 && this !is SplashScreen &&
      this !is CameraActivity && this !is GalleryActivity && this !is ScanActivity && this !is FilePickerActivity &&
      !isConnected
    ) {
      try {

        mLastTimeNoInternet = System.currentTimeMillis()
        // Anchored to the first child of the content root. LENGTH_INDEFINITE keeps it on screen
        // until the next connectivity event dismisses it. If the view is missing, the exception is
        // caught and no bar is shown.
        netWorkChange = Snackbar.make(
          this.findViewById<ViewGroup>(android.R.id.content).getChildAt(0),
          getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE
        )
        netWorkChange!!.getView().setBackgroundColor(Color.parseColor("#CC0001"))
        val textView =
          netWorkChange!!.getView().findViewById<View>(R.id.snackbar_text) as TextView
        textView.setTextColor(Color.WHITE)
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX and is
        // not scaled a second time.
        textView.setTextSize(
          TypedValue.COMPLEX_UNIT_PX, resources
            .getDimension(R.dimen.size_13_dot_33)
        )
        textView.setTypeface(CustomTypeFace.SourceSansPro_Regular)
        textView.setMaxLines(5)
        textView.gravity = Gravity.CENTER
        netWorkChange!!.show()
      } catch (ex: Exception) {
        ex.printStackTrace()
      }
    }
  }

  @JvmOverloads
  fun updateSnackBar(strMessage: Int, isVisible: Boolean = true) {
    // When isVisible is false it dismisses any bar that is shown and returns.
    if (!isVisible) {
      updateSnackbar?.dismiss()
      return
    }
    try {

      // Dismisses any update bar still showing, so at most one is on screen.
      if (updateSnackbar != null) {
        if (updateSnackbar!!.isShown)
          updateSnackbar!!.dismiss()
      }

      // Indefinite, so it stays until updateSnackBar is called with false or with a new message.
      updateSnackbar = Snackbar.make(
        this.findViewById<ViewGroup>(android.R.id.content).getChildAt(0),
        strMessage, Snackbar.LENGTH_INDEFINITE
      )
      updateSnackbar!!.getView().setBackgroundColor(Color.parseColor("#3bb162"))
      val textView =
        updateSnackbar!!.getView().findViewById<View>(R.id.snackbar_text) as TextView
      textView.setTextColor(Color.WHITE)
      textView.setTextSize(
        TypedValue.COMPLEX_UNIT_PX, resources
          .getDimension(R.dimen.size_13_dot_33)
      )
      textView.setTypeface(CustomTypeFace.SourceSansPro_Regular)
      textView.setMaxLines(5)
      textView.gravity = Gravity.CENTER
      updateSnackbar!!.show()

    } catch (ex: Exception) {
      ex.printStackTrace()
    }

  }

  /**
   * Anchored to the caller's view and shown for 5000 ms. A null view throws at view!!, and the
   * catch leaves nothing shown.
   */
  fun showError(view: View?, isSuccess: Boolean, msgId: Int) {
    try {
      if (snackbar != null) {
        if (snackbar!!.isShown)
          snackbar!!.dismiss()
      }
      snackbar = Snackbar.make(
        view!!,
        msgId, 5000
      )

      val textView =
        snackbar!!.view.findViewById<View>(R.id.snackbar_text) as TextView
      textView.setTextColor(Color.WHITE)
      textView.setTextSize(
        TypedValue.COMPLEX_UNIT_PX, resources
          .getDimension(R.dimen.size_13_dot_33)
      )
      textView.setTypeface(CustomTypeFace.SourceSansPro_Regular)
      textView.setMaxLines(5)
      textView.gravity = Gravity.CENTER
      snackbar!!.show()
    } catch (ex: Exception) {
      ex.printStackTrace()
    }

  }

  /**
   * Same as the resource-id overload, but takes text. A null view or a null message ends in the
   * catch with nothing shown.
   */
  fun showError(view: View?, isSuccess: Boolean, strMessage: String?) {
    try {
      if (snackbar != null) {
        if (snackbar!!.isShown)
          snackbar!!.dismiss()
      }
      snackbar = Snackbar.make(
        view!!,
        strMessage!!, 5000
      )


      val textView =
        snackbar!!.view.findViewById<View>(R.id.snackbar_text) as TextView
      textView.setTextColor(Color.WHITE)
      textView.setTextSize(
        TypedValue.COMPLEX_UNIT_PX, resources
          .getDimension(R.dimen.size_13_dot_33)
      )
      textView.setTypeface(CustomTypeFace.SourceSansPro_Regular)
      textView.setMaxLines(5)
      textView.gravity = Gravity.CENTER
      snackbar!!.show()
    } catch (ex: Exception) {
      ex.printStackTrace()
    }

  }


  /**
   * Anchored to the content root's first child. The background colour is chosen by isSuccess. The
   * callback is added before show, so it receives both the shown and the dismissed events.
   */
  fun showError(isSuccess: Boolean, msgId: Int, callback: Snackbar.Callback?) {
    try {
      if (snackbar != null) {
        if (snackbar!!.isShown)
          snackbar!!.dismiss()
      }
      snackbar = Snackbar.make(
        this.findViewById<ViewGroup>(android.R.id.content).getChildAt(0),
        msgId, 5000
      )

      snackbar!!.view.setBackgroundColor(if (isSuccess) Color.parseColor("#3bb162") else Color.parseColor("#CC0001"))
      val textView =
        snackbar!!.view.findViewById<View>(R.id.snackbar_text) as TextView
      textView.setTextColor(Color.WHITE)
      textView.setTextSize(
        TypedValue.COMPLEX_UNIT_PX, resources
          .getDimension(R.dimen.size_13_dot_33)
      )
      textView.typeface = CustomTypeFace.SourceSansPro_Regular
      textView.setMaxLines(5)
      textView.gravity = Gravity.CENTER
      if (callback != null)
        snackbar!!.addCallback(callback)
      snackbar!!.show()
    } catch (ex: Exception) {
      ex.printStackTrace()
    }

  }

  /**
   * True only when every entry is PERMISSION_GRANTED. For example, [GRANTED, DENIED] stops at the
   * second entry and returns false. An empty array returns true, so callers test isEmpty first.
   */
  private fun isGrant(grantResults: IntArray): Boolean {
    var isGranted = true
    for (grantResult in grantResults) {
      if (grantResult != PackageManager.PERMISSION_GRANTED) {
        isGranted = false
        break
      }
    }
    return isGranted
  }

  /**
   * Same as the resource-id overload with a callback, but takes text and uses a different colour
   * for failures. A null message leads to the catch.
   */
  fun showError(isSuccess: Boolean, strMessage: String?, callback: Snackbar.Callback?) {
    try {
      if (snackbar != null) {
        if (snackbar!!.isShown)
          snackbar!!.dismiss()
      }
      snackbar = Snackbar.make(
        this.findViewById<ViewGroup>(android.R.id.content).getChildAt(0),
        strMessage!!, 5000
      )

      snackbar!!.view.setBackgroundColor(if (isSuccess) Color.parseColor("#3bb162") else Color.parseColor("#ff6666"))
      val textView =
        snackbar!!.view.findViewById<View>(R.id.snackbar_text) as TextView
      textView.setTextColor(Color.WHITE)
      textView.setTextSize(
        TypedValue.COMPLEX_UNIT_PX, resources
          .getDimension(R.dimen.size_13_dot_33)
      )
      textView.typeface = CustomTypeFace.SourceSansPro_Regular
      textView.setMaxLines(5)
      textView.gravity = Gravity.CENTER
      if (callback != null)
        snackbar!!.addCallback(callback)
      snackbar!!.show()
    } catch (ex: Exception) {
      ex.printStackTrace()
    }

  }

  /**
   * Returns true below API 23, or when CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO and
   * ACCESS_MEDIA_LOCATION are all granted. Otherwise it requests whichever of the first three are
   * missing under PERMISSIONS_REQUEST_CAMERA and returns false, and the listener gets the outcome
   * later. When only ACCESS_MEDIA_LOCATION is missing, the pending list is empty and the method
   * returns true without making a request.
   */
  fun checkCameraPermissions(permissionListener: PermissionListener): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      this.permissionListener = permissionListener
      if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
        checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
        checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
        checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED
      ) {
        return true
      } else {
        val pendingPermissions = ArrayList<String>()
        val permissions = arrayOf(
          Manifest.permission.CAMERA,
          Manifest.permission.RECORD_AUDIO,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        for (permission in permissions) {
          if (checkSelfPermission(permission)
            != PackageManager.PERMISSION_GRANTED
          ) {
            pendingPermissions.add(permission)
          }
        }
        if (!pendingPermissions.isEmpty()) {
          requestPermissions(
            pendingPermissions.toTypedArray<String>(),
            PERMISSIONS_REQUEST_CAMERA
          )
          return false
        }
      }
    }
    return true
  }


  /**
   * Works like checkCameraPermissions, but requests only CAMERA and RECORD_AUDIO, under
   * PERMISSIONS_REQUEST_CAMERA_AUDIO.
   */
  fun checkCameraAudioPermissions(permissionListener: PermissionListener): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      this.permissionListener = permissionListener
      if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
        checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
        checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED
      ) {
        return true
      } else {
        val pendingPermissions = ArrayList<String>()
        val permissions = arrayOf(
          Manifest.permission.CAMERA,
          Manifest.permission.RECORD_AUDIO
        )
        for (permission in permissions) {
          if (checkSelfPermission(permission)
            != PackageManager.PERMISSION_GRANTED
          ) {
            pendingPermissions.add(permission)
          }
        }
        if (!pendingPermissions.isEmpty()) {
          requestPermissions(
            pendingPermissions.toTypedArray<String>(),
            PERMISSIONS_REQUEST_CAMERA_AUDIO
          )
          return false
        }
      }
    }
    return true
  }

  /**
   * Works like checkCameraPermissions for READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE, under
   * PERMISSIONS_REQUEST_READ_WRITE. The result shares a denial alert with the camera check.
   */
  fun checkReadWritePermissions(permissionListener: PermissionListener): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      this.permissionListener = permissionListener
      if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
        checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
        checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED
      ) {
        return true
      } else {
        val pendingPermissions = ArrayList<String>()
        val permissions = arrayOf(
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        for (permission in permissions) {
          if (checkSelfPermission(permission)
            != PackageManager.PERMISSION_GRANTED
          ) {
            pendingPermissions.add(permission)
          }
        }
        if (!pendingPermissions.isEmpty()) {
          requestPermissions(
            pendingPermissions.toTypedArray<String>(),
            PERMISSIONS_REQUEST_READ_WRITE
          )


          return false

        }
      }
    }
    return true
  }

  /**
   * Works like checkCameraPermissions for RECORD_AUDIO and WRITE_EXTERNAL_STORAGE, under
   * PERMISSIONS_REQUEST_AUDIO. A denial shows a ShowDialog message instead of the settings alert.
   */
  fun checkAudioPermissions(permissionListener: PermissionListener): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      this.permissionListener = permissionListener
      if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
        checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED
      ) {
        return true
      } else {
        val pendingPermissions = ArrayList<String>()
        val permissions = arrayOf(
          Manifest.permission.RECORD_AUDIO,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        for (permission in permissions) {
          if (checkSelfPermission(permission)
            != PackageManager.PERMISSION_GRANTED
          ) {
            pendingPermissions.add(permission)
          }
        }
        if (!pendingPermissions.isEmpty()) {
          requestPermissions(
            pendingPermissions.toTypedArray<String>(),
            PERMISSIONS_REQUEST_AUDIO
          )

          return false

        }
      }
    }
    return true
  }

  /**
   * Edits the list in place. Only entries whose source_type is "local" are checked against the
   * file system; all other entries are kept.
   */
  fun checkAvailableFiles(files: ArrayList<MediaFileInfo>) {
    // walk from the end so removals don't shift entries not yet checked
    for (i in files.size - 1 downTo 0) {
      if (files.get(i).source_type.equals("local") && !File(files.get(i).path).exists())
        files.remove(files.get(i))
    }
  }

  /**
   * Does nothing when no listener is stored. A grant reports true and returns before any dialog.
   * An empty result, which Android delivers when the request was interrupted, is treated as a
   * denial.
   */
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>, grantResults: IntArray
  ) {
    if (permissionListener != null) {
      var message = ""
      when (requestCode) {

        // The camera and read/write requests share the same denial message and the alert that
        // leads to the app settings.
        PERMISSIONS_REQUEST_CAMERA, PERMISSIONS_REQUEST_READ_WRITE -> {
          message = "Media Files access denied.Please enable permissions to access."
          if (grantResults.isEmpty()) {
            permissionListener!!.result(false)
          } else if (isGrant(grantResults)) {
            permissionListener!!.result(true)
            return
          } else {
            permissionListener!!.result(false)
          }
          showPermissionAlert(message)
        }

        PERMISSIONS_REQUEST_CAMERA_AUDIO -> {
          message = "Camera & Audio access denied.Please enable permissions to access."
          if (grantResults.isEmpty()) {
            permissionListener!!.result(false)
          } else if (isGrant(grantResults)) {
            permissionListener!!.result(true)
            return
          } else {
            permissionListener!!.result(false)
          }
          showPermissionAlert(message)
        }

        // A denial here shows a ShowDialog message instead of the settings alert.
        PERMISSIONS_REQUEST_AUDIO -> {
          if (grantResults.isEmpty()) {
            permissionListener!!.result(false)
            val showDialog: ShowDialog = ShowDialog(mActivity)
            showDialog.disPlayDialog(R.string.camera_permisssion, false, false)
          } else if (isGrant(grantResults)) {
            permissionListener!!.result(true)
            return
          } else {
            permissionListener!!.result(false)
            val showDialog: ShowDialog = ShowDialog(mActivity)
            showDialog.disPlayDialog(R.string.camera_permisssion, false, false)
          }

        }
        // Only reports the result to the listener; no dialog follows a denial.
        PERMISSIONS_REQUEST_LOCATION -> {
          if (grantResults.isEmpty()) {
            this.permissionListener!!.result(false)

          } else if (isGrant(grantResults)) {
            this.permissionListener!!.result(true)
            return

          } else {
            this.permissionListener!!.result(false)
          }
        }
      }
    }
  }

  /**
   * OK opens this app's details page in the system settings. The resolveActivity check keeps
   * startActivity from throwing when no activity handles that intent. Cancel only closes the
   * dialog.
   */
  private fun showPermissionAlert(message: String) {
    val builder = AlertDialog.Builder(mActivity)
    builder.setMessage(message)
      .setPositiveButton("OK",
        DialogInterface.OnClickListener { dialog, id ->
          val appSettingsIntent = Intent(
            "android.settings.APPLICATION_DETAILS_SETTINGS",
            Uri.parse("package:${this.packageName}")
          )
          appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT)
          appSettingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
          if (appSettingsIntent.resolveActivity(this.getPackageManager()) != null) {
            this.startActivity(appSettingsIntent)
          }
        })
      .setNegativeButton("Cancel", null)
    val alertDialog = builder.create()
    alertDialog.show()
  }

  /**
   * Touches that no view consumed reach this method. It calls SuspendKeyPad.suspendKeyPad and then
   * hands the event to the default handling.
   */
  override fun onTouchEvent(event: MotionEvent): Boolean {
    SuspendKeyPad.suspendKeyPad(mActivity)
    return super.onTouchEvent(event)
  }

  /**
   * Registers the connectivity receiver on every start; onStop unregisters it.
   */
  override fun onStart() {
    super.onStart()
    isForeground = true
    registerReceiver(mConnectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    // The start event is logged only when the app comes back from the background. Moving between
    // activities leaves the flag false, so no duplicate event is logged.
    if (isBackground) {
      isBackground = false
      val params = mUserAnalyticData.getEventParams()
      mUserAnalyticData.addStartEventParam(params)
      mFirebaseAnalytics.logEvent("AppBecomeActive_Start", params)
    }
  }

  /**
   * unregisterReceiver throws when the receiver is not registered. The catch keeps that from
   * skipping super.onStop and the analytics below.
   */
  override fun onStop() {
    try {
      isForeground = false
      unregisterReceiver(mConnectivityReceiver)
    } catch (ex: Exception) {
      ex.printStackTrace()
    }
    super.onStop()
    // Runs after super.onStop. When activity A opens activity B, B has already started before A
    // stops, so the app still counts as in the foreground and no stop events are logged.
    if (!SnapApplication.isAppForeground(this)) {
      isBackground = true
      val params = mUserAnalyticData.getEventParams()
      mUserAnalyticData.addStopEventParam(params)
      mFirebaseAnalytics.logEvent("AppBecomeActive_Stop", params)
      // The two events are logged with separate parameter bundles.
      mFirebaseAnalytics.logEvent("AppEnteredBackground", mUserAnalyticData.getEventParams())
    }
  }

  /**
   * Steps run in order, and an exception stops the rest silently, so a failure before
   * signOutConnectyCube leaves the chat session signed in.
   */
  fun logoutApp() {
    try {
      SnapDatabaseHelper.getInstance(this).logoutUsersAccount()
      val instance =
        FireBaseSubscriberUnSubscriberProcessing
          .getInstance()
      instance.setContext(this)
      instance.unSubscribe()
      (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(1000)
      // When no login username is stored, it is filled from the email, or from the phone number
      // when the email equals the empty string. This happens before userInfo.clear() runs.
      if (userInfo.getLoginUsername().length < 1) {
        if (userInfo.email.equals("", ignoreCase = true)) {
          userInfo.loginUsername = userInfo.phoneNumber
        } else {
          userInfo.loginUsername = userInfo.email
        }
      }
      userInfo.clear()
      mUserAnalyticData.clear()
      signOutConnectyCube()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun signOutConnectyCube() {
    // Push unsubscription runs first and does not depend on the outcome of the asynchronous
    // sign-out.
    SubscribeService.unSubscribeFromPushes(applicationContext)
    // deleteConnectyCubeUser runs on both success and error, so local chat state is cleared even if the
    // server sign-out fails.
    ConnectycubeUsers.signOut().performAsync(object : EntityCallback<Void?> {
      override fun onSuccess(aVoid: Void?, bundle: Bundle) {
        deleteConnectyCubeUser()
      }

      override fun onError(e: ResponseException) {
        deleteConnectyCubeUser()
      }
    })
  }

  /**
   * Terminates the chat connection and deletes the stored chat user. It runs from the sign-out
   * callback.
   */
  private fun deleteConnectyCubeUser() {
    ChatConnectionManager.getInstance().terminate()
    SharedPreferencesManager.getInstance(applicationContext).deleteCurrentUser()
  }

  /**
   * Receives true only when every requested permission was granted.
   */
  interface PermissionListener {
    fun result(isSuccess: Boolean)
  }

  /**
   * enableEvents runs for any AppPicker result, so touches return whether the pick succeeded or
   * was cancelled.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == AppPicker)
      enableEvents()
  }

  /**
   * BIND_AUTO_CREATE creates the service if it is not running. Because this activity is the
   * ServiceConnection, the connect and disconnect callbacks come back here.
   */
  fun bindService() {
    val intent = Intent(this, ConnectyCubeService::class.java)
    // Binds on the application context; onDestroy releases the binding and the chat receiver.
    isServiceBound = applicationContext.bindService(intent, this, Context.BIND_AUTO_CREATE)
  }

  override fun onDestroy() {
    // LocalBroadcastManager ignores a receiver that was never registered, so this call is harmless
    // when the service never connected.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(pushBroadcastReceiver)
    if (isServiceBound) applicationContext.unbindService(this)
    super.onDestroy()
  }

  /**
   * The binder must implement CallServiceInterface, or the cast throws. The order is: clear any
   * start listener, run the subclass hook, start the login, then begin receiving chat broadcasts.
   */
  override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
    callServiceInterface = (service as ConnectyCubeService.CallServiceInterface).also {
      it.setStartListener(null)
    }
    onServiceConnected()


    callServiceInterface?.login()
    LocalBroadcastManager.getInstance(this).registerReceiver(
      pushBroadcastReceiver, IntentFilter("ACTION_CHAT_MESSAGE"))

  }

  /**
   * Acts only when the disconnected component is ConnectyCubeService. isServiceBound is left true,
   * so onDestroy still releases the binding.
   */
  override fun onServiceDisconnected(name: ComponentName?) {
    if (ConnectyCubeService::class.java.name == name?.className) {
      callServiceInterface = null
      LocalBroadcastManager.getInstance(this).unregisterReceiver(pushBroadcastReceiver)
    }
  }

}

/*
 * The host's part that Android plays for the app, done here for Robolectric, which is the host:
 * runtime permissions granted, the Bluetooth adapter on, BluetoothLeService's binder registered
 * for bindService, media info for the raw sounds, the device stand-in installed, System.exit from
 * the app trapped as the end of the process, and an activity stack that starts, resumes and ends
 * the screens the app asks for, as the activity manager would.
 */
package stubs

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.ServiceConnection
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyrimex.ecushop.boostspeednext.BluetoothLeService
import com.cyrimex.ecushop.boostspeednext.MainActivity
import com.cyrimex.ecushop.boostspeednext.display
import com.cyrimex.ecushop.boostspeednext.viewlimit.viewlimit
import com.cyrimex.ecushop.boostspeednext.viewoffroad.viewoffroad
import com.ecushop.beginble.SendService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.security.Permission
import java.util.Timer
import java.util.concurrent.TimeUnit

/** What System.exit from the app throws here: the process would end. */
class ExitTrapped(val status: Int) : SecurityException("System.exit($status)")

object Host {
    private val initial = HashMap<Field, Any?>()
    private var initialFin: String? = null

    /**
     * Puts the process-wide state back as a fresh process has it, then does the host's part. The
     * device, where given, is then found by scans and by its address.
     */
    fun prepare(device: DeviceStandIn? = null): Application {
        resetStatics()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        val service = Robolectric.setupService(BluetoothLeService::class.java)
        val intent = Intent(app, BluetoothLeService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BluetoothLeService::class.java), service.onBind(intent))
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(80, 0) }
        device?.install(app)
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) {
                if (Thread.currentThread().stackTrace.any { it.className.startsWith("com.cyrimex") }) throw ExitTrapped(status)
            }

            override fun checkPermission(perm: Permission?) {}
        })
        return app
    }

    private fun resetStatics() {
        val classes = listOf(MainActivity::class.java, MainActivity.AppState::class.java, SendService::class.java,
            display.latest::class.java, viewlimit.limit::class.java, viewoffroad.offroad::class.java)
        for (field in classes.flatMap { it.declaredFields.toList() }) {
            if (!Modifier.isStatic(field.modifiers) || Modifier.isFinal(field.modifiers)) continue
            field.isAccessible = true
            if (field !in initial) initial[field] = field.get(null) else field.set(null, initial[field])
        }
        if (initialFin == null) initialFin = SendService.getfin().fin
        SendService.setfin(initialFin!!)
    }
}

/**
 * The activity stack: starts each activity the app starts, puts the one below back to the front
 * when the top one finishes, and runs the main looper in step with the clock.
 */
class Screens(private val show: ((String) -> Unit)? = null) {
    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val resumed = HashSet<ActivityController<out Activity>>()
    private var frame: Bitmap? = null
    /** Intents for other apps (a browser, the dialer), which open nothing here. */
    val external = ArrayList<Intent>()

    val top: Activity? get() = stack.lastOrNull()?.get()

    fun launch(intent: Intent) {
        start(intent)
        settle()
    }

    /** Lets ms pass, on the wall clock for the app's timers and on the looper's clock alike. */
    fun run(ms: Long) {
        var left = ms
        while (left > 0) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            settle()
            left -= 10
        }
    }

    /** Runs what is due on the main looper and carries out the screen changes it asked for. */
    fun settle() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(app).nextStartedActivity
            if (intent != null) {
                start(intent)
                continue
            }
            close(stack.lastOrNull { it.get().isFinishing } ?: break)
        }
        render()
    }

    /** Draws the front screen where it changed, as the display's frames would. */
    private fun render() {
        val root = top?.window?.decorView ?: return
        if (root.width == 0 || !root.isDirty) return
        if (frame?.width != root.width || frame?.height != root.height) frame = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(frame!!))
    }

    /** Ends every screen, as the end of the process would, and stops their timers. */
    fun end() {
        for (c in stack.reversed()) {
            if (c in resumed) c.pause()
            c.stop().destroy()
            release(c.get())
            stopTimers(c.get())
        }
        stack.clear()
        resumed.clear()
    }

    private fun start(intent: Intent) {
        val component = intent.component
        if (component == null || component.packageName != app.packageName) {
            external.add(intent)
            return
        }
        val below = stack.lastOrNull()
        if (below != null && resumed.remove(below)) below.pause()
        @Suppress("UNCHECKED_CAST")
        val c = Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, intent).setup()
        stack.add(c)
        resumed.add(c)
        if (below != null) {
            below.stop()
            if (below.get().isFinishing) {
                below.destroy()
                release(below.get())
                stack.remove(below)
            }
        }
        front(c.get())
    }

    private fun close(c: ActivityController<out Activity>) {
        if (resumed.remove(c)) c.pause()
        val wasTop = c === stack.last()
        stack.remove(c)
        val next = stack.lastOrNull()
        if (wasTop && next != null && !next.get().isFinishing) {
            next.restart().resume()
            resumed.add(next)
            front(next.get())
        }
        c.stop().destroy()
        release(c.get())
    }

    /** As Android does for a destroyed activity: the receivers and bindings it left are dropped. */
    private fun release(activity: Activity) {
        val registered = shadowOf(app).registeredReceivers.map { it.broadcastReceiver }
        for (value in fields(activity)) {
            if (value is BroadcastReceiver && value in registered) app.unregisterReceiver(value)
            if (value is ServiceConnection && value in shadowOf(app).boundServiceConnections) activity.unbindService(value)
        }
    }

    /** The values of the fields the app's own classes give the activity. */
    private fun fields(activity: Activity): List<Any?> {
        val values = ArrayList<Any?>()
        var type: Class<*>? = activity.javaClass
        while (type != null && type.name.startsWith("com.cyrimex")) {
            for (field in type.declaredFields.filter { !Modifier.isStatic(it.modifiers) }) {
                field.isAccessible = true
                values.add(field.get(activity))
            }
            type = type.superclass
        }
        return values
    }

    private fun stopTimers(activity: Activity) {
        fields(activity).filterIsInstance<Timer>().forEach { it.cancel() }
    }

    private fun front(activity: Activity) {
        show?.invoke("screen: ${activity.javaClass.simpleName}  ${texts(activity.window.decorView)}")
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

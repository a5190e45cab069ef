/*
 * The start: the launcher activity started as Android starts it, on Robolectric as the host, with
 * the host's part done (Host) and the device stand-in reachable. It runs the main looper for some
 * seconds (-Dstart.seconds, 5 by default), prints each screen that comes to the front with its
 * texts and every frame between the app and the device, and saves the front screen as
 * target/start.png. Run by: mvn -q test -Dtest=AppStart
 */
package stubs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.cyrimex.ecushop.boostspeednext.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val device = DeviceStandIn()
        device.onFrame = { println(it) }
        val app = Host.prepare(device)
        TelemetryStandIn.start()
        val screens = Screens { println(it) }
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            screens.launch(launcher)
            screens.run(System.getProperty("start.seconds", "5").toLong() * 1000)
        } catch (exit: ExitTrapped) {
            println("the app ended the process")
        }
        val front = screens.top ?: return
        val root = front.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("front screen saved: target/start.png")
        screens.end()
    }
}

// Plays the Unity game's part under Robolectric: mvn -q test -Dtest=HostExample -Durl=<url>
import android.view.ViewGroup
import android.webkit.WebView
import com.custom.view.Entry
import com.custom.view.ViewActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboWebSettings
import stubs.WEBVIEW_USER_AGENT

/**
 * Uses Robolectric, so the Android classes below run on the JVM with no device.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Set before the activity is built, so its WebView reports this agent.
        RoboWebSettings.setDefaultUserAgentOverride(WEBVIEW_USER_AGENT)
        // The URL comes from -Durl. The intent that start sends is queued in the shadow
        // application and is taken on the next line.
        Entry(app).start(System.getProperty("url"))
        val activity = Robolectric.buildActivity(ViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Assumes the WebView is the first child of the content frame.
        val webView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        // Shows the shadow's record of the last URL loaded.
        println("loaded: " + shadowOf(webView).lastLoadedUrl)
        println("user agent: " + webView.settings.userAgentString)
    }
}

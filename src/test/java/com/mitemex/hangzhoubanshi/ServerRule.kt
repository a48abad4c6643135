package com.mitemex.hangzhoubanshi

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.mitemex.hangzhoubanshi.service.fragments.NewWorkFragment
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.network.ResponseWrapper
import com.mitemex.stubserver.StubServer
import io.reactivex.rxjava3.core.Observable
import okhttp3.OkHttpClient
import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import androidx.core.content.FileProvider
import android.os.Bundle
import android.provider.Settings
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/**
 * Starts the backend replacement (stubs/server) on a free port and points the app's `hzbs.server`
 * setting at it; keeps what the server logs, where it "sends" its SMS and picture codes.
 */
class ServerRule : ExternalResource() {
    private val server = StubServer()
    private val log = ByteArrayOutputStream()
    private val out = System.out

    /** The pages the test's app created, and which of them are started and resumed. */
    private val pages = LinkedHashMap<Activity, Int>()
    private val lifecycle = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(a: Activity, b: Bundle?) { pages[a] = 0 }
        override fun onActivityStarted(a: Activity) { pages[a] = 1 }
        override fun onActivityResumed(a: Activity) { pages[a] = 2 }
        override fun onActivityPaused(a: Activity) { pages[a] = 1 }
        override fun onActivityStopped(a: Activity) { pages[a] = 0 }
        override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        override fun onActivityDestroyed(a: Activity) { pages.remove(a) }
    }

    override fun before() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(lifecycle)
        newProcess()
        System.setOut(PrintStream(TeeStream(out, log), true, "UTF-8"))
        System.setProperty("hzbs.server", server.start(0))
        // a device always has one; Robolectric's starts empty
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
    }

    /** The state the app keeps in statics, as a new process starts it (another test's run would leave it set). */
    private fun newProcess() {
        AuthUtils.authStatus = "授权未开始"
        BaseActivity.setLoggingIn(false)
        NewWorkFragment.isBackFromService = false
        CommonUtil.mapAreaList.clear()
        CommonUtil.areaBean = null
        CommonUtil.areaName = ""
        CommonUtil.KEY_AREA = "-1"
        CommonUtil.KEY_AREA_NAME = "KEY_AREA_NAME"
        CommonUtil.KEY_STREET = "-1"
        CommonUtil.KEY_STREET_NAME = "KEY_STREET_NAME"
        CommonUtil.chooseArea = false
        CommonUtil.CHANGE_AREA = false
        LocationAPI.mLocation = null
        LocationAPI.areaName = ""
        // FileProvider keeps the folders it resolved (an earlier test's app folders) in a static cache
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    override fun after() {
        // the app's requests still under way answer within this test, not among the next test's pages
        val http = runCatching { (ApiTrueClient.getInstance().retrofit.callFactory() as OkHttpClient).dispatcher }.getOrNull()
        val until = System.currentTimeMillis() + 5000
        var quiet = 0
        while (http != null && quiet < 3 && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            quiet = if (http.runningCallsCount() == 0) quiet + 1 else 0
            Thread.sleep(5)
        }
        // Android ends a test's pages with its process; here they would go on hearing the next test's events
        val end = Instrumentation()
        for ((page, state) in pages.entries.reversed().toList()) {
            runCatching {
                if (state == 2) end.callActivityOnPause(page)
                if (state >= 1) end.callActivityOnStop(page)
                end.callActivityOnDestroy(page)
            }
        }
        server.stop()
        System.clearProperty("hzbs.server")
        System.setOut(out)
    }

    /** The last value the server's log shows for [pattern]'s first group. */
    fun lastLogged(pattern: Regex): String =
        pattern.findAll(log.toString("UTF-8")).last().groupValues[1]

    /** Subscribes as the app does (NetworkScheduler + ApiResponse) and runs the main looper until an answer comes. */
    fun <T> call(request: Observable<ResponseWrapper<T>>): Answer<T> {
        val answer = Answer<T>()
        request.compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<T>(null) {
            override fun success(data: T?) {
                answer.data = data; answer.done = true
            }

            override fun failure(apiError: ApiError) {
                answer.error = apiError; answer.done = true
            }
        })
        val end = System.currentTimeMillis() + 15000
        while (!answer.done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        check(answer.done) { "no answer from the server" }
        return answer
    }

    /** Runs the main looper, while the app's requests go to the server, until [what] gives a value. */
    fun <T> until(what: () -> T?): T {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            what()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("nothing came within 15 s")
    }

    class Answer<T> {
        var done = false
        var data: T? = null
        var error: ApiError? = null
    }

    private class TeeStream(val a: java.io.OutputStream, val b: java.io.OutputStream) : java.io.OutputStream() {
        override fun write(c: Int) {
            a.write(c); b.write(c)
        }

        override fun write(buf: ByteArray, off: Int, len: Int) {
            a.write(buf, off, len); b.write(buf, off, len)
        }
    }
}

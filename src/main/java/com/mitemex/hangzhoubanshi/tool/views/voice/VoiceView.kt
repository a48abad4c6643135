/*
 * Wraps the Baidu "asr" speech EventManager in a press-and-hold voice search view. Pressing the
 * search button asks the PermissionHelper for voice permission and then starts recognition.
 * Dragging up past FLIP_DISTANCE arms cancelling, and lifting the finger then either cancels or
 * stops. Recognizer events come back through onEvent: volume events drive three WaveViews through
 * setWave, and a final result goes to the VoiceListener as a string. setVoiceListener must be
 * called before a final result arrives, because listener is lateinit, and without setPermission a
 * touch never starts recording.
 */
package com.mitemex.hangzhoubanshi.tool.views.voice

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.baidu.speech.EventListener
import com.baidu.speech.EventManager
import com.baidu.speech.EventManagerFactory
import com.google.gson.Gson
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.other.baiduvoice.RecogResult
import com.mitemex.hangzhoubanshi.tool.event.VoiceEvent
import com.mitemex.hangzhoubanshi.tool.views.WaveView
import com.mitemex.permission.PermissionHelper

import org.jetbrains.anko.dip
import org.json.JSONObject

class VoiceView : FrameLayout, EventListener {

    /**
     * 上滑取消阈值
     */
    val FLIP_DISTANCE = 40F
    /**
     * The inflated layout, which is this view itself, so root.findViewById and findViewById search
     * the same tree.
     */
    lateinit var root: View
    /**
     * Created and registered with this view as its listener in every constructor through init.
     */
    private var asr: EventManager? = null
    lateinit var listener: VoiceListener
    /**
     * Read by setAnimators; while false, the button's scale animation is skipped.
     */
    var animaCommpleFLag = true
    /**
     * Whether the keyboard was open on the previous layout pass, so the animation runs only when
     * it changes from closed to open.
     */
    var keyboardFLag = false
    var permissionHelper: PermissionHelper? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun setVoiceListener(l: VoiceListener) {
        this.listener = l
    }

    fun setPermission(permissionHelper: PermissionHelper) {
        this.permissionHelper = permissionHelper
    }

    /**
     * 根据软键盘是否弹出，显示或隐藏按钮与内容区域
     */
    fun controlKeyboardLayout(activityRoot: View) {
        // This fires on every layout pass of the window, and each call of controlKeyboardLayout
        // adds one more listener.
        activityRoot.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            activityRoot.getWindowVisibleDisplayFrame(r) //r变量就是当前界面可视区域
            // For example, a root height of 2000 and a visible bottom of 1200 give 800, which is
            // above 200, so the keyboard counts as open.
            val heightDiff = activityRoot.rootView.height - r.bottom //可视区域底部到根视图底部的距离
            Log.i("jss", "root.rootView.height:${activityRoot.rootView.height}  rect.bottom：${r.bottom}")
            if (heightDiff > 200) { //这里需要填入一个准确的键盘高度
                root.findViewById<LinearLayout>(R.id.rl_button_content).visibility = View.VISIBLE
                root.findViewById<ScrollView>(R.id.sl_content).visibility = View.VISIBLE
                if (!keyboardFLag) {
                    setAnimators()
                }
                keyboardFLag = true
            } else {
                keyboardFLag = false
                root.findViewById<LinearLayout>(R.id.rl_button_content).visibility = View.GONE
                root.findViewById<ScrollView>(R.id.sl_content).visibility = View.GONE
            }
        }
    }

    /**
     * 绑定布局
     */
    private fun init() {
        // With this as the parent, inflate attaches the layout to this view and returns this view.
        root = View.inflate(context, R.layout.view_voice, this)

        // 初始化EventManager
        asr = EventManagerFactory.create(this.context, "asr")
        asr!!.registerListener(this)
        setClickEvent()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Unregistering first keeps a view that is detached and then attached again from being
        // registered twice.
        asr?.unregisterListener(this)
        asr?.registerListener(this)
    }

    override fun onDetachedFromWindow() {
        // Any running recognition is cancelled before the listener is dropped, so no later events
        // target a detached view.
        asr?.send("asr.cancel", "{}", null, 0, 0)
        asr?.unregisterListener(this)
        super.onDetachedFromWindow()
    }

    /**
     * 点击事件
     */
    private fun setClickEvent() {
        // Returning false leaves the touch unconsumed, so the button's long click still fires and
        // shows the wave panel.
        root.findViewById<TextView>(R.id.btn_search).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN ->
                    permissionHelper?.initVoicePermission({ this@VoiceView.start() }, {})
                MotionEvent.ACTION_UP -> {
                    findViewById<RelativeLayout>(R.id.ll_wave_content).visibility = View.GONE
                    val text = findViewById<TextView>(R.id.tv_wave_hint).text
                    // The hint text serves as the cancel state: it holds "松开手指" only after a move
                    // above the threshold, so releasing there cancels instead of stopping.
                    if (text.contains("松开手指")) {
                        findViewById<TextView>(R.id.tv_wave_hint).setText("手指上划，取消搜索")
                        findViewById<TextView>(R.id.tv_wave_hint).setBackgroundResource(R.color.transparent)
                        findViewById<TextView>(R.id.tv_wave_hint).setTextColor(Color.GRAY)
                        stopAndClear()
                    } else {
                        stop()
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // getY is relative to the button's top, so a finger at y = -50 gives 50, which
                    // is above 40, and cancelling is armed; sliding back down resets the hint.
                    if (0F - event.getY() > FLIP_DISTANCE) {
                        findViewById<TextView>(R.id.tv_wave_hint).setText("松开手指，取消搜索")
                        findViewById<TextView>(R.id.tv_wave_hint).setTextColor(Color.parseColor("#E81739"))
                    } else {
                        findViewById<TextView>(R.id.tv_wave_hint).setText("手指上划，取消搜索")
                        findViewById<TextView>(R.id.tv_wave_hint).setBackgroundResource(R.color.transparent)
                        findViewById<TextView>(R.id.tv_wave_hint).setTextColor(Color.GRAY)
                    }
                }
            }
            return@setOnTouchListener false
        }
        root.findViewById<TextView>(R.id.btn_search).setOnLongClickListener {
            findViewById<RelativeLayout>(R.id.ll_wave_content).visibility = View.VISIBLE
            return@setOnLongClickListener false
        }

    }

    /***
     * 开始录音
     */
    fun start() {
        // Raw audio data is turned off and volume events are turned on, which feeds setWave; the
        // pid value is passed through unchanged.
        val params = HashMap<String, Any>()
        params["accept-audio-data"] = false
        params["accept-audio-volume"] = true
        params["disable-punctuation"] = false
        params["pid"] = 15361
        asr?.send("asr.start", JSONObject(params).toString(), null, 0, 0)
    }

    /**
     * asr.stop ends recording but still lets the final result arrive through onEvent.
     */
    public fun stop() {
        asr?.send("asr.stop", "{}", null, 0, 0)
    }

    /**
     * This cancels instead of stopping, so the recognition in progress is dropped and no final
     * result is expected.
     */
    fun stopAndClear() {
        asr?.send("asr.cancel", null, null, 0, 0)
    }

    public fun cancel() {
        if (asr != null) {
            asr!!.send("asr.cancel", "{}", null, 0, 0)
        }
    }

    fun loadOfflineEngine(params: Map<String, Any>) {
        // The cast lets the Map constructor of JSONObject accept the typed map.
        val json = JSONObject(params as Map<*, *>).toString()
        asr?.send("asr.kws.load", json, null, 0, 0)
    }

    /**
     * Only volume and partial events act; the other names are accepted and ignored.
     */
    override fun onEvent(name: String?, params: String?, data: ByteArray?, offset: Int, length: Int) {
        when (name) {
            "asr.ready" -> {
            }
            "asr.begin" -> {
            }
            "asr.end" -> {
            }
            "asr.volume" -> {
                // Gson turns JSON numbers in a raw HashMap into Double, which is why the cast to
                // Double works.
                val m = Gson().fromJson<HashMap<*, *>>(params, HashMap::class.java)
                val volume = m["volume"]
                setWave(volume as Double)
            }
            "asr.audio" -> {
            }
            "asr.finish" -> {
                val result = RecogResult.parseJson(params)
                if (result.hasError()) {
                    val error = result.error
                    val subErrorCode = result.subError
                }
            }
            "asr.long-speech.finish" -> {
            }
            "asr.exit" -> {
            }
            "asr.loaded" -> {
            }
            "asr.unloaded" -> {
            }
            "asr.partial" -> {
                val result = RecogResult.parseJson(params)
                val results = result.resultsRecognition
                Log.i("jsc","results:"+results)
                // Only a final result reaches the listener, as the string form of the first
                // VoiceEvent element; partial and NLU results are ignored.
                if (result.isFinalResult) {
                    // 识别出结果
                    val event = VoiceEvent(results, true)
                    Log.i("jsc", "event:" + event[0])
                    val voiceEvent = event[0].toString()
                    if(listener!=null){
                        listener.onSuccess(voiceEvent)
                    }
                } else if (result.isPartialResult) {
                    // 临时识别结果
                } else if (result.isNluResult) {
                    // 语义结果
                }
            }
        }
    }

    private fun setWave(vol: Double) {
        if (asr != null) {

            // Example: vol 6000 gives value 10 and 20·log10(10) = 20, reduced below to 2. vol 300
            // gives value 0.5 and -6, which is clamped to 1. vol 600, or 1 and below, gives 0, so
            // the waves are left unchanged.
            val value = vol / 600
            val _int =
                    if (vol > 1) {
                        (20 * Math.log10(value)).toInt()
                    } else {
                        0
                    }
            Log.d("Volume", _int.toString() + ":" + value + ":" + vol)
            if (_int != 0) {
                var int = _int
                // Repeated division keeps the delta at 10 or below, so 150 becomes 15 and then 1.
                while (int > 10) {
                    int /= 10
                }
                if (int <= 0) {
                    int = 1
                }
                root.findViewById<WaveView>(R.id.myview).setDelta(int)
                root.findViewById<WaveView>(R.id.myview2).setDelta(int)
                root.findViewById<WaveView>(R.id.myview3).setDelta(int)
            }
        }
    }

    private fun setAnimators() {
        if (animaCommpleFLag) {
            // rl_content is widened to the full screen width, and then the button is scaled
            // horizontally from 0.2 to full width over 600 ms.
            val width = resources.displayMetrics.widthPixels
            var param = findViewById<RelativeLayout>(R.id.rl_content).layoutParams
            param.width = width
            findViewById<RelativeLayout>(R.id.rl_content).layoutParams = param
            // The pivot is in pixels: x is half the screen width minus 90dp, and y is 0.5.
            val scaleAnimation = ScaleAnimation(0.2f, 1.0f, 1.0f, 1.0f, (width / 2).toFloat() - context.dip(90F), 0.5f)
            scaleAnimation.duration = 600
            findViewById<TextView>(R.id.btn_search).startAnimation(scaleAnimation)
        }
    }

    /**
     * Receives the final recognized text.
     */
    interface VoiceListener {
        fun onSuccess(extra: String)
    }
}

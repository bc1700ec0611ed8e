/*
 * A dialog fragment that shows agreement text with two clickable document links, plus Cancel and
 * Agree buttons that report the user's choice. onCreate sets the style. onCreateView inflates the
 * layout, turns off cancel on back and outside taps, and wires the views before the text. onStart
 * sizes the window. Callers register a DismissListener through setDlgListener before showing. Each
 * button dismisses the dialog and then calls the matching listener method.
 */
package com.valvatro.datenote.privacy

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.luck.picture.lib.tools.ScreenUtils
import com.valvatro.base.utils.SpannableStringUtils
import com.valvatro.base.utils.Utils
import com.valvatro.datenote.R
import com.valvatro.datenote.webview.WebviewActivity

/**
 * The constructor value is replaced in onAttach, so the link handlers use the attached context.
 */
class PrivacyDialog(private var mContext: Context? = null) : DialogFragment(), View.OnClickListener {
    private var listener: DismissListener? = null
    /**
     * Returns this so the listener can be set in the same expression that creates the dialog.
     */
    fun setDlgListener(listener: DismissListener): PrivacyDialog {
        this.listener = listener
        return this
    }

    interface DismissListener {
        fun onAgreementDlgAgreeDismiss()
        fun onAgreementDlgCancelDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ActionSheetDialogStyle)
    }

    /**
     * The dialog window exists by onStart, so it is sized here; on a 1080-pixel-wide screen the
     * width becomes (1080 * 0.8).toInt() = 864, the height wraps content and the window is
     * centered.
     */
    override fun onStart() {
        super.onStart()
        // set width and height
        val dlg: Dialog = getDialog()!!
        val window: Window = dlg.getWindow()!!
        val params: WindowManager.LayoutParams = window.getAttributes()
        val screenWidth: Double = ScreenUtils.getScreenWidth(context).toDouble()
        params.width = (screenWidth * 0.8).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.setAttributes(params)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the returned view becomes the dialog's content.
        val v: View = inflater.inflate(R.layout.app_agreement_dialog, null)
        val dlg: Dialog = getDialog()!!
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        // initView must run first, because initData writes to goLookTv, which initView assigns; in
        // the reverse order the safe calls would skip and the text would stay empty.
        initView(v)
        initData()
        return v
    }

    private var goLookTv: TextView? = null
    private fun initData() {
        // LinkMovementMethod passes taps on the text to its ClickableSpans; without it the two
        // links would not respond.
        goLookTv?.setMovementMethod(LinkMovementMethod.getInstance())
        goLookTv?.setText(
            SpannableStringUtils.getBuilder(context, "欢迎使用相亲笔记！我们将通过")
                .append("《用户服务协议》").setClickSpan(object : ClickableSpan() {
                    // Overriding without calling super only sets the color, so the link text is
                    // drawn without the default underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.setColor(Utils.getColor(context, R.color.purple_text_color))
                    }

                    override fun onClick(widget: View) {
                        // Opens the document in WebviewActivity under the string resource title,
                        // started from mContext.
                        WebviewActivity.actionStart(
                            mContext,
                            getString(R.string.user_xieyi),
                            "https://docs.example/app/privacy/user_contract.html"
                        )
                    }
                }).append("和").append("《隐私政策》")
                .setClickSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.setColor(Utils.getColor(context, R.color.purple_text_color))
                    }

                    override fun onClick(widget: View) {
                        WebviewActivity.actionStart(
                            mContext,
                            getString(R.string.yinsi_xieyi),
                            "https://docs.example/app/privacy/app_privacy.html"
                        )
                    }
                })
                .append("，帮助你了解我们为你提供的服务，及收集、处理个人信息的方式。\n点击\"同意\"按钮代表你已同意前述协议及以下约定。").create()
        )
    }

    private var btnCancel: TextView? = null
    private var btnAgree: TextView? = null
    fun initView(view: View) {
        btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        btnAgree = view.findViewById<TextView>(R.id.btn_agree)
        goLookTv = view.findViewById<TextView>(R.id.go_look_tv)
        btnCancel?.setOnClickListener(this)
        btnAgree?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Neither button does anything until a listener is set, so the dialog stays open until
            // setDlgListener has been called.
            R.id.btn_cancel -> if (listener != null) {
                dismiss()
                listener!!.onAgreementDlgCancelDismiss()
            }
            R.id.btn_agree -> if (listener != null) {
                dismiss()
                listener!!.onAgreementDlgAgreeDismiss()
            }
        }
    }

}

/*
 * Shows a dialog-sized screen that downloads an update APK from the SysConfig app URL and then
 * hands it to the system installer. onCreate reads the SysConfig extra and binds the views. A
 * background task fetches the file length for the size label, the window is sized, and the xUtils
 * download starts. Download callbacks drive the progress bar, the percent and size labels, and
 * curDownSize. A failure shows the retry view, which starts the download again. The back key is
 * swallowed, and the close button cancels the download and, for a forced upgrade, kills the app
 * process.
 */
package com.valvatro.datenote.upgradeapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.tools.ScreenUtils;
import com.valvatro.base.AppUtil;
import com.valvatro.base.AsynTask;
import com.valvatro.base.utils.ToastUtil;
import com.valvatro.base.utils.Utils;
import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseActivity;
import com.valvatro.datenote.main.App;
import com.valvatro.datenote.main.bean.SysConfig;
import com.valvatro.datenote.utils.Util;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载进度弹窗
 */
public class UpgradeDownloadingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key written by startActivity and read back in onCreate.
     */
    private static final String UPGRADE_INFO_KEY = "UPGRADE_INFO_KEY";

    private SysConfig sysConfig;
    private View closeBtn;
    private TextView updateTipTv;
    private ProgressBar progressBar;

    /**
     * Bytes received so far, written by onLoading and used as the "downloaded" figure when the
     * background length lookup returns.
     */
    private long curDownSize = 0;
    private TextView downloadSizeTv;
    private TextView downloadPercentTv;
    private View retryView;

    private View goMarketTipView;
    /**
     * Handle of the running download, reassigned on each start or retry and cleared by the close
     * button after cancelling.
     */
    private Callback.Cancelable downCancelable;

    /**
     * Started from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static void startActivity(SysConfig upgradeInfo) {
        Intent intent = new Intent(App.getInstance(), UpgradeDownloadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(UPGRADE_INFO_KEY, upgradeInfo);
        App.getInstance().startActivity(intent);
    }

    @Override
    protected boolean isShowInternalMessage() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_downloading_act);
        // Must run before initView, because initView calls ayncInit, which reads sysConfig's URL.
        sysConfig = (SysConfig) getIntent().getSerializableExtra(UPGRADE_INFO_KEY);
        initView();
        screenAdapter();
        // Touches outside the dialog window do not dismiss it.
        setFinishOnTouchOutside(false);
        startDownLoad();
    }

    private void initView() {

        closeBtn = findViewById(com.valvatro.umeng.R.id.close_btn);
        updateTipTv = findViewById(R.id.update_tip);
        downloadSizeTv = findViewById(R.id.download_size);

        progressBar = findViewById(R.id.progress_bar);
        downloadPercentTv = findViewById(R.id.download_percent);

        goMarketTipView = findViewById(R.id.go_market_tip_ll);

        retryView = findViewById(R.id.retry);
        retryView.setOnClickListener(this);
        goMarketTipView.setOnClickListener(this);

        findViewById(com.valvatro.umeng.R.id.close_btn).setOnClickListener(this);
        // Shows a 0.0 / 0.0 size until the real length is known.
        updateDownSize(0, curDownSize);
        ayncInit();
    }

    /**
     * Looks up the content length through AsynTask. onResult pairs that length with whatever
     * curDownSize has reached by then.
     */
    private void ayncInit() {
        new AsynTask<Integer>().submit(new AsynTask.ITaskListener<Integer>() {
            @Override
            public Integer onTask() {
                return getDownFileLenth(sysConfig.getAppUrl());
            }

            @Override
            public void onResult(Integer fileLength) {
                updateDownSize(fileLength, curDownSize);
            }
        });
    }

    @SuppressLint("StringFormatInvalid")
    private void updateDownSize(long total, long down) {
        // Bytes are divided by 1024 × 1024 and rounded HALF_UP to two decimals. For example,
        // 1,000,000 bytes gives 0.9537, which shows as 0.95.
        BigDecimal bgDown = new BigDecimal(down / (1024f * 1024f));
        BigDecimal bgTotal = new BigDecimal(total / (1024f * 1024f));
        downloadSizeTv.setText(String.format(getString(R.string.upgrade_size), String.valueOf(bgDown.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()), String.valueOf(bgTotal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue())));
    }

    private void startDownLoad() {
        final String url = sysConfig.getAppUrl();
        // An empty URL goes straight to the retry state without making a request.
        if (TextUtils.isEmpty(url)) {
            onDownFail();
            return;
        }
        RequestParams requestParams = new RequestParams(url);
        requestParams.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Delegates host checking to the platform's default HTTPS hostname verifier.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        requestParams.setAutoRename(false);
        // The current time in milliseconds makes each attempt's file name distinct. With
        // auto-rename off, the file is saved at exactly this path.
        requestParams.setSaveFilePath(Utils.getRootCacheDir(App.getInstance()) + "/" + sysConfig.getAppFileName() + "_" + System.currentTimeMillis() + ".apk");
        downCancelable = x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                ToastUtil.s(mContext, "下载成功");
                install(file);
                // The activity closes right after the installer intent is sent.
                finish();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                onDownFail();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // Each start, including a retry, re-shows the progress bar at 0 and hides the
                // retry view.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                retryView.setVisibility(View.GONE);
            }

            @Override
            public void onLoading(long total, long current, boolean b) {
                // The ratio is rounded to two decimals and then scaled to a percent. For example,
                // 3,000,000 of 7,000,000 gives 0.4286, which rounds to 0.43 and shows as 43%.
                BigDecimal bg = new BigDecimal(current / (float) total);
                int progress = (int) (bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() * 100);
                progressBar.setProgress(progress);
                downloadPercentTv.setText(String.valueOf(progress) + "%");
                // Kept so that a later length lookup in ayncInit shows the current downloaded
                // amount.
                curDownSize = current;
                updateDownSize(total, current);
            }
        });
    }

    /**
     * Reverses onStarted: the retry view comes back and the progress bar is hidden until the next
     * attempt.
     */
    private void onDownFail() {
        retryView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void install(File file) {
        if (file == null) {
            onDownFail();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(this, App.getInstance().getApplicationInfo().processName +
                    ".FileProvider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // If no activity can handle the install intent, the only reaction is a toast.
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.s(mContext, "安装失败");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the close button is the only way to leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取URL所指文件的长度，出错时返回0
     */
    public int getDownFileLenth(String urlStr) {
        int size = 0;
        try {
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            // Opening the connection and reading the header both happen in the try.
            // getContentLength gives -1 when the length is unknown, so the result can be -1 as
            // well as 0.
            int contentLength = conn.getContentLength();
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
            return contentLength;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;

    }

    private void screenAdapter() {

        // The window width is the screen width minus Util.dip2px(mContext, 90f). For example, a
        // 1080-pixel screen with a 270-pixel margin gives 810.
        int width = ScreenUtils.getScreenWidth(mContext) - Util.dip2px(mContext, 90f);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

        p.width = width;

        getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.valvatro.umeng.R.id.close_btn) {
            // Cancels any running download before leaving, so its callbacks no longer act on this
            // screen.
            if (downCancelable != null) {
                downCancelable.cancel();
                downCancelable = null;
            }
            // For a forced upgrade, closing ends the whole app process rather than just this
            // screen.
            if (sysConfig != null && sysConfig.isForceUpgrade()) {
                Utils.killAppProcess(mContext);
            }
            finish();
        } else if (id == R.id.go_market_tip_ll) {
            goTxAppStore();
        } else if (id == R.id.retry) {
            startDownLoad();
        }
    }

    /**
     * Opens a web page keyed by this app's package name through a generic ACTION_VIEW intent.
     */
    private void goTxAppStore() {
        String packageName = AppUtil.getPackageName(mContext);
        String uri = "http://a.app.qq.com/o/simple.jsp?pkgname=" + packageName;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(uri);
        intent.setData(content_url);
        mContext.startActivity(intent);
    }
}

/*
 * Hosts the bottom-tab home screen. onCreate builds the tab list from MainMenuUtil, maps each menu
 * code to a fragment class, adds one tab per class to the FragmentTabHost, then fetches the remote
 * system config, refreshes the stored user and opens login when no user is logged in. Tab switches
 * update currentTabPosition and repaint every tab icon, and a second back press within two seconds
 * closes the app. Saved fragment state is dropped both on save and on create, so fragments come
 * only from the tab setup.
 */
package com.valvatro.datenote.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.valvatro.base.utils.ToastUtil;
import com.valvatro.base.utils.Utils;
import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseActivity;
import com.valvatro.datenote.login.LoginActivity;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.main.bean.MainBottomMenuBean;
import com.valvatro.datenote.main.bean.SysConfig;
import com.valvatro.datenote.main.fragment.MineFragment;
import com.valvatro.datenote.main.fragment.NoteFragment;
import com.valvatro.datenote.main.fragment.TopicListFragment;
import com.valvatro.datenote.upgradeapp.UpgradeTipsActivity;
import com.valvatro.datenote.utils.LogPrintUtil;
import com.valvatro.datenote.utils.MainMenuUtil;
import com.valvatro.datenote.view.FragmentTabHost;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Bundle key for saved fragment state; it is removed in onSaveInstanceState and set to null
     * before super.onCreate, so no earlier fragments are restored when the activity is recreated.
     */
    private static final String FRAGMENTS_TAG = "android:support:fragments";
    /**
     * Static and replaced on each onCreate; index i is read together with fragmentArray index i
     * and tab widget child i.
     */
    public static List<MainBottomMenuBean> tabList;
    public List<Class> fragmentArray = new ArrayList<>();
    private FragmentTabHost mainTabHost;
    private LayoutInflater layoutInflater;
    private int currentTabPosition = 0;// 当前的标签位置
    private long exitTime = 0;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, which Android requires to
     * start an activity from such a context.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.remove(FRAGMENTS_TAG);
        }
    }

    @Override
    protected void registerEventBus() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, which is where the saved fragments would otherwise
        // be restored.
        if (savedInstanceState != null) {
            try {
                savedInstanceState.putParcelable(FRAGMENTS_TAG,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Tab data must be built first, since initView iterates fragmentArray and reads tabList by
        // the same index.
        initHomeTabData();
        initView();
        // 加载系统配置
        loadSyconfig();
        // 冷启动登录
        MainHelper.coldStartLogin();
        // 校验登录
        checkLogin();
    }

    private void checkLogin() {
        if (!LoginUtils.isLogin()) {
            LoginActivity.actionStart(mContext);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // exitTime starts at 0, so the first press always shows the toast; e.g. a press at 10000
        // ms followed by one at 11500 ms (gap 1500, not over 2000) exits, while a second press at
        // 12500 ms only restarts the window.
        long now = System.currentTimeMillis();
        if (now - exitTime > 2000) {
            exitTime = now;
            ToastUtil.s(mContext, "再按一次退出应用");
        } else {
            try {
                moveTaskToBack(true);
                // The task is moved to the back before the process is killed, and any exception
                // from either step is swallowed.
                Utils.killAppProcess(mContext);
            } catch (Exception e) {
            }
        }
    }

    private void initView() {
        mainTabHost = findViewById(R.id.main_tabhost);
        layoutInflater = LayoutInflater.from(this);
        mainTabHost.setup(this, getSupportFragmentManager(), R.id.maincontent);
        mainTabHost.setOnTabChangedListener(getTabChangeListener());
        mainTabHost.getTabWidget().setDividerDrawable(null);

        for (int i = 0, size = fragmentArray.size(); i < size; i++) {
            // Each tab's id is its menu code, which onTabChanged later receives as tabId.
            TabHost.TabSpec tabItemSpec = mainTabHost.newTabSpec(tabList.get(i).getMenuCode()).setIndicator(getTabItemView(i));
            mainTabHost.addTab(tabItemSpec, fragmentArray.get(i), null);
            mainTabHost.setTag(i);
        }
        // Paints the icons once so tab 0, the initial currentTabPosition, starts out selected.
        updateTab();
    }

    //动态加装Tab的数据
    private void initHomeTabData() {
        // Codes 1001, 1003 and 1004 map to the note, topic and mine fragments; other codes add no
        // fragment, and the loop stops at the first null entry.
        tabList = MainMenuUtil.getMainTabs();
        for (int i = 0; i < tabList.size(); i++) {
            MainBottomMenuBean mainBottomMenuBean = tabList.get(i);
            if (mainBottomMenuBean == null) {
                return;
            }
            String menuCode = mainBottomMenuBean.getMenuCode();
            if ("1001".equals(menuCode)) {
                fragmentArray.add(NoteFragment.class);
            } else if ("1003".equals(menuCode)) {
                fragmentArray.add(TopicListFragment.class);
            } else if ("1004".equals(menuCode)) {//我的
                fragmentArray.add(MineFragment.class);
            }
        }
    }

    public TabHost.OnTabChangeListener getTabChangeListener() {
        return (new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Reads the index from the host rather than from tabId so updateTab can compare it
                // with widget child positions.
                currentTabPosition = mainTabHost.getCurrentTab();
                updateTab();
                LogPrintUtil.yangshirong("tabId:  " +tabId);
            }
        });
    }

    /**
     * 按选中状态更新各TabItem的图标
     */
    private void updateTab() {
        // Each widget child must contain main_tab_imageview, as built by getTabItemView, and child
        // j is styled from tabList entry j.
        int childCount = mainTabHost.getTabWidget().getChildCount();
        for (int j = 0; j < childCount; j++) {
            boolean selected = currentTabPosition == j;
            ImageView imageView = mainTabHost.getTabWidget().getChildAt(j).findViewById(R.id.main_tab_imageview);

            if (selected) {
                imageView.setBackgroundResource(tabList.get(j).getSelIcon());
            } else {
                imageView.setBackgroundResource(tabList.get(j).getUnSelIcon());
            }

        }
    }


    private View.OnTouchListener tabTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        };
    }

    private View getTabItemView(int index) {
        // Inflated without a parent and given the unselected icon; updateTab later swaps in the
        // selected one.
        View view = layoutInflater.inflate(R.layout.main_tab_content, null);
        LinearLayout tabParent = (LinearLayout) view
                .findViewById(R.id.tab_parent);
        ImageView imageView = view.findViewById(R.id.main_tab_imageview);
        TextView textView = view.findViewById(R.id.main_tab_textview);
        textView.setText(tabList.get(index).getMenuName());
        textView.setTextColor(Utils.getColor(mContext,R.color.tab));
        imageView.setBackgroundResource(tabList.get(index).getUnSelIcon());
        return view;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void loadSyconfig() {
        // Queries SysConfig with no filters and uses only the first row; on error or with no rows
        // nothing is stored and no upgrade prompt appears.
        BmobQuery<SysConfig> query = new BmobQuery<>();
        query.findObjects(new FindListener<SysConfig>() {
            @Override
            public void done(List<SysConfig> list, BmobException e) {
                if (e == null && list != null && list.size() > 0) {
                    SysConfig sysConfig = list.get(0);
                    SysConfigHelper.saveSysConfig(sysConfig);
                    if (sysConfig.isNeedUpgrade()) {
                        UpgradeTipsActivity.startActivity(sysConfig);
                    }
                }
            }
        });
    }
}

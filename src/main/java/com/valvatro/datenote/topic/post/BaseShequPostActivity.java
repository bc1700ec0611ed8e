/*
 * Shared screen for composing a post: onCreate sets the base layout, starts keyboard detection,
 * then inflates the subclass layout from getLayout into the container and hands it to
 * initSubViews. The base owns the title field, the counter, and the picture, emoji and anonymous
 * controls, and routes their clicks through onClick to hooks such as onNextClick, onPicSelResult
 * and onEmojiItemClick. The emoji board and the soft keyboard replace each other: showing one
 * hides the other, and the window's soft-input mode is adjust-nothing while the board shows and
 * adjust-resize once it hides. Picture picking leaves through createPicSelModel and returns in
 * onActivityResult.
 */
package com.valvatro.datenote.topic.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.valvatro.base.utils.inputmethod.DisplayUtils;
import com.valvatro.base.utils.inputmethod.InputMethodMgr;
import com.valvatro.base.utils.inputmethod.InputMethodUtils;
import com.valvatro.base.view.ActTitleBar;
import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseActivity;
import com.valvatro.datenote.topic.post.emoji.EmojiBoard;
import com.valvatro.datenote.topic.post.emoji.IEmojiClickListener;
import com.valvatro.datenote.topic.post.emoji.bean.EmojiBean;
import com.valvatro.datenote.utils.LogPrintUtil;
import com.valvatro.datenote.utils.StringUtil;
import com.valvatro.datenote.utils.Util;

import java.util.List;

public abstract class BaseShequPostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Default content limit, returned by getMaxContentSize and passed as the maximum when
     * setNumText formats the counter.
     */
    public static final int DEF_MAX_POST_CONTENT_SIZE = 500;

    /**
     * Each flag has a string form kept in step with it, "1" when selected and "0" when not;
     * anonymous starts off and dynamic starts on.
     */
    protected boolean isAnonymousSeleted = false;
    protected boolean isDynamicSeleted = true;
    protected String anonymousValue = "0";
    protected String dynamicValue = "1";

    /******************************一些底层控件**********************************/
    protected ImageView anonySelIcon;
    protected TextView anonyTv;
    protected ImageView dynamicSelIcon;
    protected TextView dynamicTv;

    /**
     * Counter of content length against the limit, made visible by setNumText.
     */
    protected TextView rightNum;

    protected EditText postTitle;
    protected View anonymousView;
    protected View dynamicView;
    protected View picIcon;
    protected View picSelView;
    protected View sosSynchroShqTv;
    protected View yuanchuangView;

    /**
     * Reports the soft keyboard opening, closing and its measured height, which sizes the emoji
     * board.
     */
    protected InputMethodMgr inputMethodMgr;
    private FrameLayout container;
    protected ImageView emojiIcon;
    protected View emojiIconView;
    /**
     * Emoji panel that takes the keyboard's place; its visibility is the only record of whether it
     * is showing.
     */
    protected EmojiBoard emojiBoard;
    protected ImageView postTipsImg;
    private View rootView;
    private ActTitleBar titleBar;
    /**
     * Post button inflated into the right side of the title bar.
     */
    private View rightPostView;

    /**
     * Called once with the subclass layout, after it has been added to the container.
     */
    protected abstract void initSubViews(View view);

    /**
     * Layout resource inflated into the container below the base controls.
     */
    protected abstract int getLayout();

    /**
     * Runs when the title post button is tapped, unless Util.isFastDoubleClick reports the tap as
     * a repeat.
     */
    protected abstract void onNextClick();

    /**
     * Builds the picker; its result comes back under PictureConfig.CHOOSE_REQUEST and reaches
     * onPicSelResult.
     */
    protected abstract PictureSelectionModel createPicSelModel();

    /**
     * Called from keyboard detection after the keyboard closes.
     */
    protected void onCloseSoftKeyBoard() {
    }

    /**
     * Called from keyboard detection before the base resets the emoji icon and closes the board.
     */
    protected void onShowSoftKeyBoard() {
    }

    /**
     * Receives each emoji tapped on the board; the base puts it into no text field itself.
     */
    protected void onEmojiItemClick(EmojiBean data) {
    }

    /**
     * Receives the picker's selection, only when the picker returned RESULT_OK.
     */
    protected abstract void onPicSelResult(List<LocalMedia> data);

    /**
     * Override to change the limit shown by setNumText.
     */
    protected int getMaxContentSize() {
        return DEF_MAX_POST_CONTENT_SIZE;
    }

    /**
     * Called before the picker opens, while the keyboard and emoji board may still be up.
     */
    protected void onPostImgClick() {
    }

    protected void onTitlePostViewClick() {
    }

    protected void onTitleCancelViewClick() {
    }

    protected void onSaveDraft() {
    }

    protected void onHotTopicTagClick() {
    }


    /**
     * 10 * 1000 milliseconds, that is ten seconds.
     */
    private static final int AUTO_SAVE_INTERVAL = 10 * 1000;
    /**
     * Hour and minute pattern, for example 14:05.
     */
    protected static final String AUTO_SAVE_TIME_FORMAT = "HH:mm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shequ_post_base_activity);
        initEmojiInput();
        // initView runs after detection starts and ends with initSubViews, so subclasses see every
        // base view already found.
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard when the screen loses the foreground so it is not left up over the
        // next one.
        InputMethodUtils.hideKeyboard(getCurrentFocus());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initEmojiInput() {
        DisplayUtils.init(this);
        // Each keyboard event first calls the subclass hook and then updates the base's emoji
        // controls.
        inputMethodMgr = new InputMethodMgr(this, new InputMethodMgr.OnKeyboardEventListener() {
            @Override
            public void onSoftKeyboardOpened() {
                onShowSoftKeyBoard();
                // The icon goes back to the emoji picture, since the keyboard now takes the input.
                emojiIcon.setImageResource(R.drawable.upload_expression_seletor);
                LogPrintUtil.thduan("onSoftKeyboardOpened");
                // Opening the keyboard closes the board, so the two are not up together.
                if (isEmotionPanelShowing()) {
                    hideEmotionPanel();
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                onCloseSoftKeyBoard();
                LogPrintUtil.thduan("onSoftKeyboardClosed");
            }

            @Override
            public void onSoftKeyBoardHeightMeasured(int height) {
                // The board takes the measured keyboard height, so it fills the same space when it
                // replaces the keyboard.
                updateEmotionPanelHeight(height);
                LogPrintUtil.thduan("onSoftKeyBoardHeightMeasured");
            }
        });
        // Starts listening; none of the callbacks above run before this.
        inputMethodMgr.detectKeyboard();
    }


    protected void initView() {
        findBaseViews();

        checkAnomymousIsOpen();

        // While the title field has focus the emoji controls are disabled, so the board cannot be
        // opened for the title.
        postTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    postTitle.setCursorVisible(true);
                    emojiIconView.setEnabled(false);
                    emojiIcon.setEnabled(false);
                } else {
                    emojiIconView.setEnabled(true);
                    emojiIcon.setEnabled(true);
                }
            }
        });

        // A tap on an already focused field fires no focus change, so the cursor is shown here as
        // well.
        postTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postTitle.setCursorVisible(true);
            }
        });

        // Inflating without a parent drops the root's layout_ attributes, so the FrameLayout's
        // default params apply on addView.
        View subView = LayoutInflater.from(this).inflate(getLayout(), null);
        container.addView(subView);
        // Called last, so subclasses can use the base views and the inflated layout.
        initSubViews(subView);
    }


    private void findBaseViews() {
        //标题
        titleBar = findViewById(R.id.title_bar);

        //发布按钮
        rightPostView = LayoutInflater.from(mContext).inflate(R.layout.title_right_post_view, null);

        //标题
        postTitle = findViewById(R.id.post_title);
        rightNum = findViewById(R.id.right_num);

        //内容区域
        container = findViewById(R.id.container);

        picIcon = findViewById(R.id.pic_icon);
        picSelView = findViewById(R.id.pic_sel_view);
        emojiIcon = findViewById(R.id.emoji_icon);

        emojiIconView = findViewById(R.id.emoji_view);
        emojiBoard = findViewById(R.id.emoji_board_view);
        // The board starts hidden, so isEmotionPanelShowing reads false until the emoji icon is
        // tapped.
        emojiBoard.setVisibility(View.GONE);
        anonymousView = findViewById(R.id.anonymous_view);
        anonySelIcon = findViewById(R.id.anony_sel_icon);
        anonyTv = findViewById(R.id.anony_tv);

        // The activity handles these clicks itself in onClick, picking the action by view id.
        rightPostView.findViewById(R.id.title_post_btn).setOnClickListener(this);
        titleBar.addRightView(rightPostView);

        anonymousView.setOnClickListener(this);
        picIcon.setOnClickListener(this);

        // The same view as emojiIconView, found again by id.
        findViewById(R.id.emoji_view).setOnClickListener(this);
        // Tapping this area closes both the board and the keyboard.
        findViewById(R.id.hide_input_view).setOnClickListener(this);

        emojiBoard.setEmojiClickListener(new IEmojiClickListener() {
            @Override
            public void onEmojiClick(EmojiBean emojiEntity) {
                onEmojiItemClick(emojiEntity);
            }
        });
    }


    private void checkAnomymousIsOpen() {
    }

    @Override
    public void onClick(View v) {

        // Ids not listed are ignored; title_back leads to onBack, like the back key.
        switch (v.getId()) {
            case R.id.title_back:
                onBack();
                break;
            case R.id.title_post_btn:
                // Taps that Util.isFastDoubleClick reports as repeats are dropped, so one double
                // tap runs onNextClick only once.
                if (!Util.isFastDoubleClick()) {
                    onNextClick();
                }
                break;
            case R.id.anonymous_view:
                onAnonymousClick();
                break;
            case R.id.pic_icon:
                onPicClick();
                break;
            case R.id.emoji_view:
                onEmojiClick();
                break;
            case R.id.hide_input_view:
                hideEmojiAndInput();
                break;
        }
    }

    //重写这个方法实时改变标题右上角的numText显示内容
    public void setNumText(boolean isRight, int num, String tempToShow) {
        // Does nothing when isRight is false; otherwise StringUtil.getHtmlText formats tempToShow
        // with num and the limit, for example num 120 with the default maximum 500.
        if (isRight) {
            rightNum.setVisibility(View.VISIBLE);
            rightNum.setText(StringUtil.getHtmlText(tempToShow, num, getMaxContentSize()));
        }
    }

    /**
     * Toggles the flag and its string form together; dynamicSelIcon and dynamicTv are not found in
     * this class, so a subclass must assign them before this runs.
     */
    protected void onDynamicViewClick() {
        if (isDynamicSeleted) {
            dynamicSelIcon.setSelected(false);
            dynamicTv.setSelected(false);
            dynamicValue = "0";
        } else {
            dynamicSelIcon.setSelected(true);
            dynamicTv.setSelected(true);
            dynamicValue = "1";
        }
        isDynamicSeleted = !isDynamicSeleted;
    }

    /**
     * Final so the hook always runs before the picker opens; subclasses change picking through
     * onPostImgClick and createPicSelModel.
     */
    protected final void onPicClick() {
        onPostImgClick();
        performSelPic();
    }

    private void performSelPic() {
        // Board and keyboard close before the picker screen opens.
        hideEmojiAndInput();
        // The request code routes the result to the CHOOSE_REQUEST branch of onActivityResult.
        createPicSelModel().forResult(PictureConfig.CHOOSE_REQUEST);
    }

    //选择表情
    protected void onEmojiClick() {
        // When the board is up, the keyboard is brought back and the board is hidden only after
        // 200 ms, so the layout does not collapse before the keyboard arrives.
        if (isEmotionPanelShowing()) {
            LogPrintUtil.thduan("emojivie will be gone");
            emojiIcon.setImageResource(R.drawable.upload_expression_seletor);
            InputMethodUtils.toggleSoftInput(getCurrentFocus());
            emojiBoard.postDelayed(mHideEmotionPanelTask, 200);
        } else {
            // The icon becomes a keyboard picture while the board shows, since a second tap brings
            // the keyboard back.
            emojiIcon.setImageResource(R.mipmap.rc_menu_keyboard);
            showEmotionPanel();
            LogPrintUtil.thduan("emojiview set visible了");
            LogPrintUtil.thduan("emojiview view statue: " + emojiBoard.getVisibility());
        }
    }


    /**
     * Toggles anonymity: from unselected, the icon and label are selected and the value becomes
     * "1"; a second tap restores "0". The flag flips last, after the views and value match its new
     * state.
     */
    protected void onAnonymousClick() {
        if (isAnonymousSeleted) {
            anonySelIcon.setSelected(false);
            anonyTv.setSelected(false);
            anonymousValue = "0";
        } else {
            anonySelIcon.setSelected(true);
            anonyTv.setSelected(true);
            anonymousValue = "1";
        }
        isAnonymousSeleted = !isAnonymousSeleted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so onPicSelResult sees only completed picks.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    onPicSelResult(selectList);
                    break;

            }
        }
    }


    /**
     * Any view in the window gives the same token; postTitle is used because the base always finds
     * it.
     */
    protected void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(postTitle.getWindowToken(), 0);
    }

    public static void showInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    /**
     * Opens the keyboard when it is hidden and closes it when it is shown.
     */
    protected void toggleInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Only VISIBLE counts; an INVISIBLE board would read as not showing.
     */
    public boolean isEmotionPanelShowing() {
        return emojiBoard.getVisibility() == View.VISIBLE;
    }

    protected void showEmotionPanel() {
        // Cancels a pending delayed hide, so an earlier 200 ms hide cannot close the board just
        // shown.
        emojiBoard.removeCallbacks(mHideEmotionPanelTask);
        // The window stops resizing before the keyboard closes, so the board takes the keyboard's
        // space without the content shifting.
        InputMethodUtils.updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        emojiBoard.setVisibility(View.VISIBLE);
        emojiBoard.setVisibility(View.VISIBLE);
        InputMethodUtils.hideKeyboard(getCurrentFocus());
    }

    /**
     * The guard restores resize mode only when the board really goes from shown to hidden; a
     * second call changes nothing.
     */
    protected void hideEmotionPanel() {
        if (emojiBoard.getVisibility() != View.GONE) {
            emojiBoard.setVisibility(View.GONE);
            // Resizing comes back, so the keyboard again pushes the content up.
            InputMethodUtils.updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * One shared instance, so removeCallbacks in showEmotionPanel can cancel exactly the task
     * posted earlier.
     */
    private Runnable mHideEmotionPanelTask = new Runnable() {
        @Override
        public void run() {
            hideEmotionPanel();
        }
    };

    /**
     * Applies only when params exist and the height differs: a measured 800 against a board of 600
     * sets both the board's own height and its params to 800, while a second measure of 800 does
     * nothing.
     */
    public void updateEmotionPanelHeight(int height) {
        ViewGroup.LayoutParams layoutParams = emojiBoard.getLayoutParams();
        if (layoutParams != null && layoutParams.height != height) {
            emojiBoard.setHeight(height);
            layoutParams.height = height;
            emojiBoard.setLayoutParams(layoutParams);
            LogPrintUtil.thduan("updateEmotionPanelHeight: " + height);
        }
    }

    /**
     * Closes the board at once rather than after a delay, then the keyboard, and resets the icon.
     */
    protected void hideEmojiAndInput() {
        emojiIcon.setImageResource(R.drawable.upload_expression_seletor);
        hideEmotionPanel();
        InputMethodUtils.hideKeyboard(getCurrentFocus());
    }

    /**
     * For subclasses to call when their content field is tapped: it tells inputMethodMgr the
     * keyboard is showing and hides a shown board after 200 ms rather than at once.
     */
    protected void onEditTextClick() {
        LogPrintUtil.thduan("onEditTextClick");
        inputMethodMgr.setKeyboardShowing(true);
        emojiIcon.setImageResource(R.drawable.upload_expression_seletor);
        if (isEmotionPanelShowing()) {
            emojiBoard.postDelayed(mHideEmotionPanelTask, 200);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press goes to onBack, whose result is returned as it is, without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the title back button and the back key; subclasses override it to change what
     * leaving does.
     */
    protected boolean onBack() {
        finish();
        return false;
    }

}

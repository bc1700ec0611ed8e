/*
 * Builds a title bar from the common_title_bar layout with a back image, a title, an optional
 * share button and a right-hand slot for extra views. All constructors funnel into init, which
 * reads XML attributes to set the icon, the title, the back behavior and whether the share button
 * is shown. A single onClick serves both buttons: back either finishes the hosting
 * FragmentActivity or calls the back listener, and share calls the share listener.
 */
package com.valvatro.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valvatro.base.R;

public class ActTitleBar extends RelativeLayout implements View.OnClickListener {

	private ImageView backImg;
	private TextView titleTv;
	private ImageButton shareBtn;

	/**
	 * True finishes the activity on back. It is set only from XML attributes, where it defaults to
	 * true; a bar built from code without attributes leaves it false, so back goes to
	 * IBackClickLis.
	 */
	private boolean isBackClickFinishAct;

	private IShareClickLis mShareClickLis;

	private FrameLayout rightFl;

	private IBackClickLis mLis;

	public void setBackClickLis(IBackClickLis lis) {
		mLis = lis;
	}

	public ActTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ActTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ActTitleBar(Context context) {
		super(context);
		init(context,null);
	}

	protected Context mContext;

	private void init(Context context,AttributeSet attrs) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.common_title_bar, this);
		backImg = findViewById(R.id.back_iv);
		titleTv = findViewById(R.id.title_tv);
		shareBtn = findViewById(R.id.share_btn);
		rightFl = findViewById(R.id.title_right);
		// With no attributes, the layout's own icon, title and share visibility are kept, and the
		// share button gets no click listener.
		if(null != attrs){
			TypedArray  ta =getContext().obtainStyledAttributes(attrs, R.styleable.title_bar_style);
			int bkImgId = ta.getResourceId(R.styleable.title_bar_style_back_img, 0);
			String titleTxt = ta.getString(R.styleable.title_bar_style_title_txt);
			isBackClickFinishAct = ta.getBoolean(R.styleable.title_bar_style_is_back_click_finish_act,true);
			boolean isShowShareBtn = ta.getBoolean(R.styleable.title_bar_style_show_share_btn,false);
			ta.recycle();
			// Zero means the attribute is absent, so the layout's icon stays.
			if(0 != bkImgId) {
				backImg.setImageResource(bkImgId);
			}
			if(!TextUtils.isEmpty(titleTxt)) {
				titleTv.setText(titleTxt);
			}
			if(isShowShareBtn) {
				shareBtn.setVisibility(View.VISIBLE);
				shareBtn.setOnClickListener(this);
			}else{
				shareBtn.setVisibility(View.GONE);
			}
		}
		backImg.setOnClickListener(this);
	}

	public interface IShareClickLis {
		void onShareBtnClicked();
	}

	public void setShareClickLis(IShareClickLis l) {
		mShareClickLis = l;
	}

	public void addRightView(View v) {
		rightFl.addView(v);
	}

	@Override
	public void onClick(View clickedView) {
		if (clickedView == backImg) {
			if(isBackClickFinishAct) {
				finishActivity();
			}else{
				// When finishing is off and no listener is set, a back tap has no effect.
				if(null != mLis) {
					mLis.onBackClicked();
				}
			}
		} else if (clickedView == shareBtn) {
			if (null != mShareClickLis) {
				mShareClickLis.onShareBtnClicked();
			}
		}
	}

	/**
	 * Does nothing when the context is not a FragmentActivity, for example an application context.
	 */
	private void finishActivity() {
		if(mContext instanceof FragmentActivity){
			((FragmentActivity)mContext).finish();
		}
	}

	public void setTitle(String title) {
		titleTv.setText(title);
	}

   public interface IBackClickLis{
        void onBackClicked();
    }

}

/*
 * Full-screen image preview that pages through a list of image strings. The static startActivity
 * packs the list and a start index into the Intent. onCreate registers a page listener that keeps
 * the title in sync, then init reads the extras back, installs the adapter and jumps to the start
 * page. Each page loads its image through GlideUtil, and tapping any image closes the activity.
 */
package com.valvatro.datenote.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.PreviewViewPager;
import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseActivity;
import com.valvatro.datenote.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 * ImgPreviewAcitivity
 */
public class ImgPreviewAcitivity extends BaseActivity {

    /**
     * Extra keys shared by startActivity and init, so the two must stay in step.
     */
    private static final String IMG_LIST_KEY = "img_list_key";
    private static final String IMG_CUR_INDEX_KEY = "img_cur_index_key";

    private TextView titleTv;
    private PreviewViewPager viewPager;

    private int curIndex; // 当前所在位置
    private ArrayList<String> imgList;

    /**
     * 启动Activity
     *
     * @param context
     * @param imgList
     * @param curIndex
     */
    public static void startActivity(Context context, ArrayList<String> imgList, int curIndex) {
        Intent intent = new Intent(context, ImgPreviewAcitivity.class);
        intent.putStringArrayListExtra(IMG_LIST_KEY, imgList);
        intent.putExtra(IMG_CUR_INDEX_KEY, curIndex);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before init reads the real index from the Intent.
        curIndex = 0;
        setContentView(R.layout.img_preview_activity);
        viewPager = findViewById(R.id.view_pager);
        titleTv = findViewById(R.id.title_tv);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The pager position is zero-based, so position 2 of a 5-image list shows as 3 and
                // 5 in the title.
                setTitleTxt(position + 1, imgList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        Intent data = getIntent();
        if (data != null) {
            curIndex = data.getIntExtra(IMG_CUR_INDEX_KEY, 0);
            imgList = data.getStringArrayListExtra(IMG_LIST_KEY);
            // On a null or empty list no adapter is set and the title is left as the layout
            // defines it.
            if (imgList != null && imgList.size() > 0) {
                // The title starts at image 1. A later setCurrentItem to a different page fires
                // onPageSelected and corrects it: a start index of 3 in 5 images gives 4 and 5.
                setTitleTxt(1, imgList.size());
                viewPager.setAdapter(new ImgPagerAdapter(mContext, imgList));
                // An out-of-range start index is ignored and the pager stays on the first page.
                if (curIndex >= 0 && curIndex < imgList.size()) {
                    viewPager.setCurrentItem(curIndex);
                }
            }
        } else {
            // Keeps imgList non-null when no Intent is available.
            imgList = new ArrayList<>();
        }
    }

    /**
     * 设置标题
     *
     * @param curIndex
     * @param imgListSize
     */
    private void setTitleTxt(int curIndex, int imgListSize) {
        // Fills the two format arguments of the img_preview_title resource with the one-based
        // current page and the total count.
        titleTv.setText(String.format(mContext.getString(R.string.img_preview_title), curIndex, imgListSize));
    }

    /**
     * 适配器
     */
    private static class ImgPagerAdapter extends PagerAdapter {
        private List<String> imgList;
        private LayoutInflater inflater;
        private FragmentActivity context;

        public ImgPagerAdapter(FragmentActivity context, List<String> imgList) {
            this.imgList = imgList;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent because instantiateItem adds it to the
            // container itself.
            View contentView = inflater.inflate(R.layout.img_preview_item, null);
            PhotoView photoView = contentView.findViewById(R.id.photo_view);
            photoView.setAdjustViewBounds(true);
            GlideUtil.loadPicNoDef(context, photoView, imgList.get(position));
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.finish();
                }
            });
            container.addView(contentView);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged
            // instead of reusing existing ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == o;
        }
    }
}

/*
 * A base Fragment that inflates its layout once and hands back the same root view every time the
 * view is recreated, detaching it from any old parent first. Visibility is tracked in
 * isViewVisible from onHiddenChanged, onResume and onPause, and viewHiddenChange is called after
 * each update. Subclasses supply the layout through getLayoutId and set up views in initialViews.
 */
package com.valvatro.datenote.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 描述：基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The cast throws ClassCastException if the fragment is attached to a context that is not a
     * FragmentActivity.
     */
    protected FragmentActivity mContext;
    protected View rootView;
    protected boolean isViewVisible;//Fragment是否可见
    /**
     * Stays true until the first onPause, so viewHiddenChange can tell the first showing apart
     * from later ones.
     */
    protected boolean firstLoad = true;//是否第一次加载

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialViews therefore runs once per fragment instance; later view creations reuse the
        // views it set up.
        if (null == rootView) {
            // Inflated without a parent, so the layout root's own layout_ attributes are not
            // turned into layout params here.
            rootView = inflater.inflate(getLayoutId(), null);
            initialViews(rootView, inflater);
        } else {
            // A reused view can still sit in the previous container, and adding a view that
            // already has a parent throws IllegalStateException, so it is removed first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void initialViews(View view, LayoutInflater inflater);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup parent = (ViewGroup) rootView.getParent();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isViewVisible = !hidden;
        viewHiddenChange();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false for a hidden fragment, so resuming while hidden leaves isViewVisible
        // unchanged.
        if (isVisible()) {
            isViewVisible = true;
            viewHiddenChange();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before the callback, so viewHiddenChange already sees firstLoad as false during
        // the first pause.
        firstLoad = false;
        isViewVisible = false;
        viewHiddenChange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected String getMenuCode() {
        return "";
    }

    protected boolean showFloatAdView() {
        return false;
    }

    protected boolean showReportFloatView() {
        return false;
    }

    /**
     * Hook called after every change to isViewVisible; the default does nothing.
     */
    protected void viewHiddenChange() {

    }
}

/*
 * Form row built as a LinearLayout that inflates a label, an EditText, a clear button, a down
 * arrow and a cover view, then configures them from XML attributes. When the field is disabled the
 * cover view sits over it and takes the taps. A tap either opens a ListPopUp built from getPopList
 * and getContentViewClickListener, which subclasses override, or is forwarded to an
 * OnItemClickListener set by the host. Subclasses can route a chosen item to onPopItemClick, which
 * copies its text into the EditText, and getEditContent returns the trimmed text to the form.
 */
package com.valvatro.datenote.note.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.datenote.R;
import com.valvatro.datenote.utils.StringUtil;
import com.valvatro.datenote.view.popwindow.BaseListPopUpBean;
import com.valvatro.datenote.view.popwindow.ListPopUp;

import java.util.List;

public class AddNoteItemView<T extends BaseListPopUpBean> extends LinearLayout implements View.OnClickListener {

    protected Context mContext;
    protected TextView lableTv;
    protected EditText editText;
    protected ImageButton clearBtn;
    protected View downArrow;
    protected View coverView;

    public AddNoteItemView(Context context) {
        super(context);
        init(context, null);
    }

    public AddNoteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AddNoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Views are looked up right after inflating into this, so every constructor must go through
     * here before the getters are used.
     */
    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.add_note_edittext_layout, this);
        lableTv = findViewById(R.id.lable);
        editText = findViewById(R.id.edit);
        clearBtn = findViewById(R.id.clear_btn);
        downArrow = findViewById(R.id.down_arrow);
        coverView = findViewById(R.id.cover_view);
        // Built from code with no attributes, the row skips all of this and keeps the layout
        // defaults for length, lines, arrow and cover.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AddNormalNoteItemView);
            String lable = typedArray.getString(R.styleable.AddNormalNoteItemView_item_lable);
            String hint = typedArray.getString(R.styleable.AddNormalNoteItemView_item_hint);
            String defaultText = typedArray.getString(R.styleable.AddNormalNoteItemView_item_edit);
            // Defaults: 1000 characters, one line, text input, no arrow, enabled, no cover
            // listener.
            int textLenth = typedArray.getInt(R.styleable.AddNormalNoteItemView_item_length, 1000);
            int maxLines = typedArray.getInt(R.styleable.AddNormalNoteItemView_item_lines, 1);
            boolean numOnly = typedArray.getBoolean(R.styleable.AddNormalNoteItemView_item_is_num, false);
            boolean showDownArrow = typedArray.getBoolean(R.styleable.AddNormalNoteItemView_item_arrow, false);
            boolean showEnable = typedArray.getBoolean(R.styleable.AddNormalNoteItemView_item_is_enable, true);
            boolean showCoverView = typedArray.getBoolean(R.styleable.AddNormalNoteItemView_item_show_cover, false);
            boolean hasClickItem = typedArray.getBoolean(R.styleable.AddNormalNoteItemView_item_on_click, false);
            // Recycled once every attribute has been copied into locals; the TypedArray must not
            // be read after this.
            typedArray.recycle();
            if (!StringUtil.isEmpty(lable)) {
                lableTv.setText(lable);
            }
            if (!StringUtil.isEmpty(hint)) {
                this.editText.setHint(hint);
            }
            if (!StringUtil.isEmpty(defaultText)) {
                this.editText.setText(defaultText);
            }
            // Replaces any filters set in the layout with a single length limit.
            this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLenth)});
            this.editText.setMaxLines(maxLines);
            // TYPE_CLASS_NUMBER alone allows only digits, with no sign or decimal point.
            if (numOnly) {
                this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            downArrow.setVisibility(showDownArrow ? View.VISIBLE : GONE);
            this.editText.setEnabled(showEnable);
            // The cover is visible only when the field is disabled, so a click listener on it has
            // an effect only for rows with item_is_enable set to false.
            if (!showEnable) {
                coverView.setVisibility(VISIBLE);
            } else {
                coverView.setVisibility(GONE);
            }
            if (showCoverView) {
                coverView.setOnClickListener(this);
            }
            // A view keeps a single OnClickListener, so when both item_show_cover and
            // item_on_click are true this one replaces the popup handler set above.
            if (hasClickItem) {
                coverView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so setClickListener may be called
                        // after inflation; without one the tap does nothing.
                        if (mItemClickLis != null) {
                            mItemClickLis.onItemClick();
                        }
                    }
                });
            }
        }
        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

    }

    private OnItemClickListener mItemClickLis;

    public void setClickListener(OnItemClickListener listener) {
        mItemClickLis = listener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    public void setLableTv(String lable) {
        this.lableTv.setText(lable);
    }

    public void setEditTextHibnt(String hint) {
        this.editText.setHint(hint);
    }

    public void setEditText(String editText) {
        this.editText.setText(editText);
    }

    public TextView getLableTextView() {
        return lableTv;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getEditContent() {
        return editText.getText().toString().trim();
    }

    /**
     * The base getPopList and getContentViewClickListener return null, so a subclass must override
     * both before this popup is shown.
     */
    protected void onContentViewClick() {
        new ListPopUp<>(mContext, getPopList(), getContentViewClickListener()).show(coverView);
    }

    protected void onPopItemClick(T bean, int position) {
        editText.setText(bean.getText());
    }

    @Override
    public void onClick(View v) {
        // Only the cover view has this object as its listener, so only its id is handled.
        switch (v.getId()) {
            case R.id.cover_view:
                onContentViewClick();
                break;
        }
    }

    protected ListPopUp.OnPopItemClickListener<T> getContentViewClickListener() {
        return null;
    }

    protected List<T> getPopList() {
        return null;
    }
}

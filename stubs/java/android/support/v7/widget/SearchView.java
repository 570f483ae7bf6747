// Stand-in for the Android support library's SearchView: a row with a search button that expands it, a text box with a clear button, and a submit button (hidden), reporting text changes and submits to its OnQueryTextListener.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.appcompat.R;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchView extends LinearLayout {

    private final View editFrame;
    private final TextView searchText;
    private final CharSequence queryHint;
    private OnQueryTextListener listener;
    private boolean clearingFocus;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.abc_search_view, this, true);
        editFrame = findViewById(R.id.search_edit_frame);
        searchText = findViewById(R.id.search_src_text);
        final View closeButton = findViewById(R.id.search_close_btn);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchView, defStyleAttr, 0);
        queryHint = a.getText(R.styleable.SearchView_queryHint);
        a.recycle();
        searchText.setHint(queryHint);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                closeButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            submitQuery();
            return true;
        });
        findViewById(R.id.search_button).setOnClickListener(v -> onActionViewExpanded());
        findViewById(R.id.search_go_btn).setOnClickListener(v -> submitQuery());
        closeButton.setOnClickListener(v -> searchText.setText(""));
    }

    /**
     * Submits even empty or blank text, unlike the library's SearchView, which reports a submit
     * only when the query has non-blank characters.
     */
    private void submitQuery() {
        if (listener != null) {
            listener.onQueryTextSubmit(searchText.getText().toString());
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public CharSequence getQueryHint() {
        return queryHint;
    }

    /**
     * Focus goes to the text box, except while clearFocus runs, so the window cannot hand focus
     * straight back to it.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return !clearingFocus && searchText.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void clearFocus() {
        clearingFocus = true;
        super.clearFocus();
        clearingFocus = false;
    }

    /**
     * Iconified hides the text box; the view starts expanded.
     */
    public void setIconified(boolean iconify) {
        editFrame.setVisibility(iconify ? GONE : VISIBLE);
    }

    public void onActionViewExpanded() {
        editFrame.setVisibility(VISIBLE);
    }

    public interface OnQueryTextListener {

        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}

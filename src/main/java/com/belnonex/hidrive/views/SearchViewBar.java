/*
 * Search header that switches between a search toolbar with a text field and a NavigationBar used
 * in selection mode. Callers follow focus and text changes through Rx observables and plug in
 * back, close and submit actions. Submitting, whether from the keyboard's search key or a picked
 * history entry, runs the submit action, takes focus off the field and hides the keyboard.
 * updateState pushes the title, toolbar strategy, input enablement and select mode from an
 * EntityViewDisplayBundle.
 */
package com.belnonex.hidrive.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.jakewharton.rxbinding3.view.RxView;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullParamAction;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.navigation.listeners.OnMenuClickListener;
import com.belnonex.hidrive.views.navigation.NavigationBar;

import io.reactivex.Observable;

public class SearchViewBar extends FrameLayout {

    private Toolbar searchToolbar;
    private EditText etSearch;
    private ImageView ivClose;
    private ImageView ivBack;
    private NavigationBar navigationBar;

    /**
     * The actions start as null objects and the setters map null back to them, so the click
     * handlers can call execute without checks.
     */
    private Action onBackClickAction = NullAction.INSTANCE;
    private Action onCloseClickAction = NullAction.INSTANCE;
    private ParamAction<String> onSearchQuerySubmitAction = new NullParamAction<>();

    public SearchViewBar(Context context) {
        this(context, null);
    }

    public SearchViewBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchViewBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.view_search_bar, this);

        findViews();
        configure();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The navigation bar receives the new configuration as well.
        navigationBar.onConfigurationChanged(newConfig);
    }

    public void setOnBackClickAction(Action onBackClickAction) {
        this.onBackClickAction = onBackClickAction == null ? NullAction.INSTANCE : onBackClickAction;
    }

    public Observable<Boolean> searchFocusChangedObservable() {
        return RxView.focusChanges(etSearch);
    }

    public void setOnCloseClickAction(Action onCloseClickAction) {
        this.onCloseClickAction = onCloseClickAction == null ? NullAction.INSTANCE : onCloseClickAction;
    }

    public Observable<String> searchQueryChangedObservable() {
        // Each text change is mapped to a String copy of the field's content.
        return RxTextView.textChanges(etSearch).map(CharSequence::toString);
    }

    public void setOnSearchQuerySubmitAction(ParamAction<String> onSearchQuerySubmitAction) {
        this.onSearchQuerySubmitAction = onSearchQuerySubmitAction == null ? new NullParamAction<>() : onSearchQuerySubmitAction;
    }

    public final void setToolbarItemClickListener(ToolbarItemClickListener toolbarItemClickListener) {
        navigationBar.setToolbarItemClickListener(toolbarItemClickListener);
    }

    public final void updateState(EntityViewDisplayBundle displayBundle, boolean enableSearchInput) {
        navigationBar.setTitle(displayBundle.navigationBarTitle);
        navigationBar.setToolbarStrategy(displayBundle.cabConfigurationStrategy);
        etSearch.setEnabled(enableSearchInput);
        configureSelectMode(displayBundle.inSelectMode);
    }

    private void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        searchToolbar = (Toolbar) findViewById(R.id.searchToolbar);
        // The input, close and back views are looked up inside the search toolbar rather than the
        // whole bar.
        etSearch = (EditText) searchToolbar.findViewById(R.id.tvSearchInput);
        ivClose = (ImageView) searchToolbar.findViewById(R.id.ivClose);
        ivBack = (ImageView) searchToolbar.findViewById(R.id.imageViewBack);
    }

    private void configure() {
        // The field asks for focus at creation, and the navigation bar stays hidden until select
        // mode is entered.
        etSearch.requestFocus();
        navigationBar.setVisibility(View.GONE);
        ivClose.setOnClickListener(v -> {
            // A tap on close while there is text only clears the field; a tap on an empty field
            // runs the close action.
            if (etSearch.length() != 0) {
                etSearch.setText("");
            } else {
                onCloseClickAction.execute();
            }
        });
        ivBack.setOnClickListener(v -> onBackClickAction.execute());
        navigationBar.setOnMenuClickListener(new OnMenuClickListener() {
            // Menu clicks are ignored; only back is forwarded to the back action.
            @Override
            public void onMenuClicked() {
            }

            @Override
            public void onBackClicked() {
                onBackClickAction.execute();
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action submits and is consumed. Other editor actions
            // return false and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch(etSearch.getText().toString());
                return true;
            }
            return false;
        });
        etSearch.setOnTouchListener((view, event) -> {
            // Touching the field makes it focusable in touch mode again after
            // clearSearchInputFocus turned that off. Returning false lets the touch still reach
            // the EditText.
            etSearch.setFocusableInTouchMode(true);
            return false;
        });
    }

    private void submitSearch(String searchQuery) {
        onSearchQuerySubmitAction.execute(searchQuery);
        clearSearchInputFocus();
        hideKeyboard();
    }

    private void clearSearchInputFocus() {
        // Making the bar focusable and the field non-focusable moves focus off the field.
        setFocusable(true);
        etSearch.setFocusable(false);
        etSearch.setFocusableInTouchMode(false);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void configureSelectMode(boolean inSelectMode) {
        if (inSelectMode) {
            // setIsInSelectMode is called only when entering select mode; leaving it just hides
            // the bar and brings back the toolbar.
            navigationBar.setIsInSelectMode();
        }
        // Select mode shows the navigation bar on the accent color and hides the search toolbar;
        // otherwise the toolbar shows and the bar hides.
        navigationBar.setBackgroundResource(inSelectMode ? R.color.accent_color : R.color.primary_color);
        navigationBar.setVisibility(inSelectMode ? VISIBLE : GONE);
        searchToolbar.setVisibility(inSelectMode ? GONE : VISIBLE);
    }

    public String getSearchPattern() {
        return etSearch.getText().toString();
    }

    public void onSearchHistoryPatternSelected(String searchPattern) {
        // Setting the text first lets text-change subscribers see the history pattern before it is
        // submitted.
        etSearch.setText(searchPattern);
        submitSearch(searchPattern);
    }
}

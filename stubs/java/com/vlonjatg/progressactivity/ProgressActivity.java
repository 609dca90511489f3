/*
 * Stand-in for com.vlonjatg.progressactivity.ProgressActivity, which no registry serves: a layout
 * whose XML children are its content, switched with a loading, an empty or an error state.
 */
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressActivity extends FrameLayout {

    private final FrameLayout content;
    private final LinearLayout stateLayout;
    private final ProgressBar progressBar;
    private final ImageView stateImage;
    private final TextView stateTitle;
    private final TextView stateMessage;
    private final Button stateButton;

    public ProgressActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new FrameLayout(context);
        stateLayout = new LinearLayout(context);
        stateLayout.setOrientation(LinearLayout.VERTICAL);
        stateLayout.setGravity(Gravity.CENTER);
        // Colours and sizes are fixed here. The library's ProgressActivity takes its state styling
        // from layout attributes, which this stub only passes on to FrameLayout.
        stateLayout.setBackgroundColor(0xFF607D8B);
        progressBar = new ProgressBar(context);
        stateImage = new ImageView(context);
        stateTitle = new TextView(context);
        stateTitle.setTextColor(0xFFFFFFFF);
        stateTitle.setTextSize(20);
        stateMessage = new TextView(context);
        stateMessage.setTextColor(0xFFFFFFFF);
        stateMessage.setGravity(Gravity.CENTER);
        stateButton = new Button(context);
        stateLayout.addView(progressBar);
        stateLayout.addView(stateImage);
        stateLayout.addView(stateTitle);
        stateLayout.addView(stateMessage);
        stateLayout.addView(stateButton);
        stateLayout.setVisibility(GONE);
    }

    /**
     * The children inflated from XML move into the content frame, so a state hides them without
     * touching their own visibility.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            content.addView(child);
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(stateLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showContent() {
        content.setVisibility(VISIBLE);
        stateLayout.setVisibility(GONE);
    }

    public void showLoading() {
        showState(true, null, null, null, null, null);
    }

    public void showEmpty(Drawable icon, String title, String message) {
        showState(false, icon, title, message, null, null);
    }

    public void showError(Drawable icon, String title, String message, String buttonText,
                          View.OnClickListener listener) {
        showState(false, icon, title, message, buttonText, listener);
    }

    private void showState(boolean loading, Drawable icon, String title, String message,
                           String buttonText, View.OnClickListener listener) {
        // Hides the content as one frame, whereas the library sets each content child's visibility
        // itself.
        content.setVisibility(GONE);
        stateLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        stateImage.setImageDrawable(icon);
        stateImage.setVisibility(icon == null ? GONE : VISIBLE);
        stateTitle.setText(title);
        stateTitle.setVisibility(title == null ? GONE : VISIBLE);
        stateMessage.setText(message);
        stateMessage.setVisibility(message == null ? GONE : VISIBLE);
        stateButton.setText(buttonText);
        stateButton.setOnClickListener(listener);
        stateButton.setVisibility(buttonText == null ? GONE : VISIBLE);
    }
}

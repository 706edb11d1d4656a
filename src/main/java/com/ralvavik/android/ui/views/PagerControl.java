package com.ralvavik.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator for a ViewPager: one cell per page in a centred row. The cell of the current
 * page is shown at full size, the others smaller.
 */
public class PagerControl extends FrameLayout {

    /**
     * How the cells show the current page. SCALING grows the current cell and shrinks the others.
     */
    public enum AnimationType {
        SCALING
    }

    private static final float SELECTED_SCALE = 1.0f;
    private static final float UNSELECTED_SCALE = 0.6f;
    private static final long ANIMATION_DURATION = 200L;

    public LinearLayout cells;
    public AnimationType animationType;
    public int currentPage;

    public PagerControl(Context context) {
        super(context);
        initialize(context);
    }

    public PagerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        cells = new LinearLayout(context);
        cells.setOrientation(LinearLayout.HORIZONTAL);
        cells.setGravity(Gravity.CENTER);
        addView(cells, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Builds one cell per page of the pager's adapter, using cellResId as each cell's drawable,
     * marks initialPage and follows the pager from then on. The adapter must be set first.
     */
    public void bindToPager(final ViewPager pager, int initialPage, int cellResId, AnimationType animationType) {
        this.animationType = animationType;
        cells.removeAllViews();

        int pageCount = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            ImageView cell = new ImageView(getContext());
            cell.setImageResource(cellResId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            cells.addView(cell, params);
        }

        currentPage = initialPage;
        for (int i = 0; i < cells.getChildCount(); i++) {
            float scale = i == currentPage ? SELECTED_SCALE : UNSELECTED_SCALE;
            cells.getChildAt(i).setScaleX(scale);
            cells.getChildAt(i).setScaleY(scale);
        }

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });
    }

    /**
     * Moves the mark from the current cell to the cell of position.
     */
    public void selectPage(int position) {
        if (position < 0 || position >= cells.getChildCount() || position == currentPage) {
            return;
        }
        if (currentPage >= 0 && currentPage < cells.getChildCount()) {
            animateCell(cells.getChildAt(currentPage), UNSELECTED_SCALE);
        }
        animateCell(cells.getChildAt(position), SELECTED_SCALE);
        currentPage = position;
    }

    private void animateCell(View cell, float scale) {
        if (animationType == AnimationType.SCALING) {
            cell.animate().scaleX(scale).scaleY(scale).setDuration(ANIMATION_DURATION).start();
        } else {
            cell.setScaleX(scale);
            cell.setScaleY(scale);
        }
    }
}

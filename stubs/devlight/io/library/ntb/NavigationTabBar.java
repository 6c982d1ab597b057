// Stand-in for devlight.io.library.ntb.NavigationTabBar (Devlight's tab bar, not served): a plain bar
// that draws one tab per model (icon and title, the selected tab in its colour), selects the
// ViewPager's page on a tap, follows the pager, and reports the start and end of every selection,
// also when the selected tab is tapped again. Only the members the app calls.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends View {
    private final List<Model> models = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private OnTabBarSelectedIndexListener listener;
    private int index = -1;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModels(List<Model> models) {
        this.models.clear();
        this.models.addAll(models);
        invalidate();
    }

    public void setViewPager(ViewPager pager, int index) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != NavigationTabBar.this.index) select(position);
            }
        });
        select(index);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    private void select(int i) {
        Model model = models.get(i);
        if (listener != null) listener.onStartTabSelected(model, i);
        index = i;
        if (viewPager.getCurrentItem() != i) viewPager.setCurrentItem(i, true);
        invalidate();
        if (listener != null) listener.onEndTabSelected(model, i);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !models.isEmpty() && getWidth() > 0) {
            select(Math.max(0, Math.min(models.size() - 1, (int) (event.getX() * models.size() / getWidth()))));
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (models.isEmpty()) return;
        int w = getWidth() / models.size(), h = getHeight(), s = h / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(h / 5f);
        for (int i = 0; i < models.size(); i++) {
            Model m = models.get(i);
            if (i == index) {
                paint.setColor(m.color);
                canvas.drawRect(i * w, 0, (i + 1) * w, h, paint);
            }
            m.icon.setBounds(i * w + (w - s) / 2, h / 10, i * w + (w + s) / 2, h / 10 + s);
            m.icon.draw(canvas);
            paint.setColor(Color.WHITE);
            // Titles are always drawn here; Devlight's bar shows them only after
            // setIsTitled(true).
            canvas.drawText(m.title, i * w + w / 2f, h * 0.9f, paint);
        }
    }

    public interface OnTabBarSelectedIndexListener {
        // called when a selection starts, before the page changes
        void onStartTabSelected(Model model, int index);

        // called when a selection ends
        void onEndTabSelected(Model model, int index);
    }

    public static class Model {
        final Drawable icon;
        final int color;
        final String title;

        Model(Builder builder) {
            icon = builder.icon;
            color = builder.color;
            title = builder.title;
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private String title = "";

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            // sets the title
            public Builder title(String title) {
                this.title = title;
                return this;
            }

            // builds the model
            public Model build() {
                return new Model(this);
            }
        }
    }
}

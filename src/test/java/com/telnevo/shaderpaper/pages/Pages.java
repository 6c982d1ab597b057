/*
 * Starts ConfigActivity and reaches its pager pages and FastAdapter rows for the page tests. Each
 * step that posts work is followed by settle(). settle() runs paused main-looper time in short
 * rounds, with real sleeps between them so background threads can deliver too. row() finds an
 * item's position through items(), then lays out the list so that position has a view holder.
 */
package com.telnevo.shaderpaper.pages;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.preferences.ConfigActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;

/** Starts ConfigActivity as the host does and reaches its pages and list rows as a user would. */
class Pages {
    /**
     * With a condition that never holds, settle always runs all 40 rounds: 2.4 s of looper time
     * and about 0.4 s of real sleep.
     */
    ConfigActivity start() {
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        settle(() -> false);
        return activity;
    }

    /** Lets delayed posts, the list filter thread and background subscribers finish. */
    void settle(BooleanSupplier done) {
        // Stops early once done holds, but never fails when done stays false. Callers make their
        // own assertions afterwards.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever other threads posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends View> T page(ConfigActivity activity, int index, Class<T> type) {
        ViewPager pager = activity.findViewById(R.id.config_pager);
        pager.setCurrentItem(index, false);
        settle(() -> false);
        // A ViewPager keeps neighbouring pages as children too, so the wanted page is found by
        // type rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) return type.cast(pager.getChildAt(i));
        }
        throw new AssertionError("page " + index + " not shown");
    }

    static RecyclerView list(View page) {
        View rv = page.findViewById(R.id.rv);
        // The presets page names its list presets_view, while the other pages use rv.
        return (RecyclerView) (rv != null ? rv : page.findViewById(R.id.presets_view));
    }

    @SuppressWarnings("unchecked")
    static <T extends IItem> List<T> items(View page) {
        // The caller chooses T and nothing checks it, so a wrong T only fails where an item is
        // used as T.
        FastAdapter<T> adapter = (FastAdapter<T>) list(page).getAdapter();
        List<T> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) items.add(adapter.getItem(i));
        return items;
    }

    /** The laid-out row of the first item matching, as the user sees it. */
    <T extends IItem> RecyclerView.ViewHolder row(View page, Predicate<T> which) {
        List<T> items = items(page);
        // There is no bound check: when no item matches, the loop ends in an
        // IndexOutOfBoundsException.
        int position = 0;
        while (!which.test(items.get(position))) position++;
        RecyclerView rv = list(page);
        // An exact 1080 by 4000 layout gives view holders to the rows that fit in that height.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** The text view showing text somewhere under root. */
    static TextView find(View root, String text) {
        // Searches depth first, children in order, and returns the first view whose whole text
        // equals text, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

// Stand-in for the Yalantis tag filter view (com.yalantis.filter, not served): a scrolling row with
// a "Tags" button, then one toggle per item showing its text (hidden until expand() or a tap on
// the button); a tap on a toggle selects or deselects it and tells the listener the item, then the
// selected list, or that nothing is selected.
package com.yalantis.filter.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.filter.listener.FilterListener;
import com.yalantis.filter.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

public class Filter<T extends FilterModel> extends HorizontalScrollView {
  private final LinearLayout row;
  private final ArrayList<T> selected = new ArrayList<>();
  private FilterListener<T> listener;
  private boolean revealed;

  public Filter(Context context, AttributeSet attrs) {
    super(context, attrs);
    row = new LinearLayout(context);
    addView(row);
  }

  public void setListener(FilterListener<T> listener) {
    this.listener = listener;
  }

  public void setItems(List<T> items) {
    row.removeAllViews();
    selected.clear();
    TextView menu = new TextView(getContext());
    menu.setText("Tags");
    menu.setPadding(24, 12, 24, 12);
    menu.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        expand();
      }
    });
    row.addView(menu);
    for (final T item : items) {
      final TextView view = new TextView(getContext());
      view.setText(item.getText());
      view.setPadding(24, 12, 24, 12);
      show(view, false);
      view.setVisibility(revealed ? VISIBLE : GONE);
      view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          toggle(view, item);
        }
      });
      row.addView(view);
    }
  }

  public void expand() {
    revealed = true;
    for (int i = 0; i < row.getChildCount(); i++) {
      row.getChildAt(i).setVisibility(VISIBLE);
    }
  }

  private void show(TextView view, boolean on) {
    view.setSelected(on);
    view.setBackgroundColor(on ? Color.parseColor("#3F51B5") : Color.parseColor("#E0E0E0"));
    view.setTextColor(on ? Color.WHITE : Color.BLACK);
  }

  private void toggle(TextView view, T item) {
    boolean on = !selected.contains(item);
    show(view, on);
    if (on) {
      selected.add(item);
      if (listener != null) listener.onFilterSelected(item);
    } else {
      selected.remove(item);
      if (listener != null) listener.onFilterDeselected(item);
    }
    if (listener == null) return;
    if (selected.isEmpty()) {
      listener.onNothingSelected();
    } else {
      listener.onFiltersSelected(new ArrayList<>(selected));
    }
  }
}

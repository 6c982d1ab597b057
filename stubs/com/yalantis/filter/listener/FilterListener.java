// Stand-in for the Yalantis tag filter's listener (com.yalantis.filter, not served): told of an
// item deselected or selected, then of the whole selected list, or that nothing is selected.
package com.yalantis.filter.listener;

import java.util.ArrayList;

public interface FilterListener<T> {
  void onFilterDeselected(T item);

  void onFilterSelected(T item);

  void onFiltersSelected(ArrayList<T> items);

  void onNothingSelected();
}

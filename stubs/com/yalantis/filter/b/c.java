// Stand-in for the Yalantis tag filter's listener (com.yalantis.filter, not served), under the
// shrunk names the app calls: a(item) deselected, b(item) selected, a(list) all selected, c() none.
package com.yalantis.filter.b;

import java.util.ArrayList;

public interface c<T> {
  void a(T item);

  void b(T item);

  void a(ArrayList<T> items);

  void c();
}

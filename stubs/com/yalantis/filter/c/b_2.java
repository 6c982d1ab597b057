// Stand-in for the Yalantis tag filter's item model (com.yalantis.filter, not served): c() gives the
// text the filter shows for the item.
package com.yalantis.filter.c;

public interface b_2 {
  String c();
}

// Stand-in for the Yalantis tag filter's item model (com.yalantis.filter, not served): getText()
// gives the text the filter shows for the item.
package com.yalantis.filter.model;

public interface FilterModel {
  String getText();
}

// Stand-in for BoomMenu (com.nightonke.boommenu, not served): a plain menu button that holds
// buttons built from builders and reports clicks by index. Only the members the app calls.
package com.nightonke.boommenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * A click opens the menu (shows its buttons); a click on a button closes it and reports the
 * button's index; a click on the open menu itself closes it without a choice.
 */
public class BoomMenuButton extends LinearLayout {
  private final List<BoomButton> buttons = new ArrayList<>();
  private OnBoomListener onBoomListener;
  private ButtonEnum buttonEnum;
  private PiecePlaceEnum piecePlaceEnum;
  private ButtonPlaceEnum buttonPlaceEnum;
  private boolean open;

  public BoomMenuButton(Context context) {
    this(context, null);
  }

  public BoomMenuButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        if (open) {
          showButtons(false);
          // Only onClicked and onBackgroundClick are ever called here; BoomMenu also reports the
          // menu showing and hiding.
          if (onBoomListener != null) onBoomListener.onBackgroundClick();
        } else {
          showButtons(true);
        }
      }
    });
  }

  /** Adds a button built from the builder; it shows when the menu opens. */
  public void addBuilder(BoomButtonBuilder builder) {
    final BoomButton button = builder.build(getContext());
    final int index = buttons.size();
    button.setVisibility(open ? VISIBLE : GONE);
    button.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        showButtons(false);
        if (onBoomListener != null) onBoomListener.onClicked(index, button);
      }
    });
    buttons.add(button);
    addView(button);
  }

  private void showButtons(boolean show) {
    open = show;
    for (BoomButton button : buttons) button.setVisibility(show ? VISIBLE : GONE);
  }

  /**
   * This and the piece and place settings are only stored and never change how buttons show,
   * unlike BoomMenu, which lays buttons out by them.
   */
  public void setButtonEnum(ButtonEnum buttonEnum) {
    this.buttonEnum = buttonEnum;
  }

  public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
    this.piecePlaceEnum = piecePlaceEnum;
  }

  public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
    this.buttonPlaceEnum = buttonPlaceEnum;
  }

  public void setOnBoomListener(OnBoomListener onBoomListener) {
    this.onBoomListener = onBoomListener;
  }
}

/*
 * Lists every shader program from ShaderStore and narrows the list through one item filter, fed by
 * a search box and a tag filter widget. Typed text filters by program name or tag name and offers
 * tag suggestions, while selected tags are joined with commas, which the filter treats as a tag
 * match. Tapping or long pressing a program collapses the search, hides the keyboard and sets that
 * program on ShaderStore's current preset as a sticky PresetRequest, followed by HIDE_BS or
 * SHOW_OPTIONS. The context must be an Activity, because hiding the keyboard casts it.
 */
package com.telnevo.shaderpaper.preferences;

import android.app.Activity;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.events.PresetRequest;
import com.telnevo.shaderpaper.events.ShaderCommand;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderProgram;
import com.telnevo.shaderpaper.data.ShaderProgramTag;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.utils.ShaderProgramItem;
import com.mikepenz.fastadapter.IAdapter;
import com.yalantis.filter.listener.FilterListener;
import com.yalantis.filter.widget.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

public class ShaderProgramView extends LinearLayout
    implements FilterListener<ShaderProgramTag> {
  /**
   * Holds the program items, and every filter call, from the search box or the tag widget, goes
   * through it.
   */
  private com.mikepenz.fastadapter.adapters.ItemAdapter<ShaderProgramItem> programAdapter;
  @BindView(R.id.rv)
  RecyclerView recyclerView;
  /**
   * Assigned in setupRecyclerView by findViewById, so it is null until then.
   */
  SearchView searchView;
  /**
   * The cursor's "tag" column is what each suggestion row displays.
   */
  final String[] fromColumns = { "tag" };
  final int[] toViews = { android.R.id.text1 }; // text view inside simple_list_item_1
  @BindView(R.id.tag_filter)
  Filter<ShaderProgramTag> tagFilter = null;
  /**
   * Built in a field initializer, which runs after the superclass constructor, so getContext
   * already works. It has no cursor until updateSuggestions supplies one.
   */
  SimpleCursorAdapter suggestionAdapter = new SimpleCursorAdapter(this.getContext(),
      android.R.layout.simple_list_item_1,
      null,
      fromColumns, toViews,
      android.widget.CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
  private Context context;

  /**
   * Forwards to onTagDeselected, and onFilterSelected forwards to onTagSelected; both handlers are
   * empty.
   */
  @Override
  public void onFilterDeselected(ShaderProgramTag item) {
    onTagDeselected(item);
  }

  @Override
  public void onFilterSelected(ShaderProgramTag item) {
    onTagSelected(item);
  }

  /**
   * All setup happens in initView.
   */
  public ShaderProgramView(Context context, AttributeSet attrs) {

    super(context, attrs);
    this.context = context;
    this.initView();
  }

  public ShaderProgramView(Context context) {
    this(context, null);
  }

  /**
   * Creates one item per stored program, with identifiers numbered from 1 in store order, so each
   * reload renumbers them.
   */
  public static List<ShaderProgramItem> getShaderProgramItems() {
    ArrayList<ShaderProgramItem> progItems = new ArrayList<>();

    int identifier = 1;
    for (ShaderProgram program : ShaderStore.getInstance().getAllPrograms()) {
      progItems.add(new ShaderProgramItem().withIdentifier(identifier)
          .bindProgram(program)
      );
      identifier++;
    }
    return progItems;
  }

  /**
   * Uses the window token of the activity's content view and does nothing if that view is absent.
   */
  public static void hideKeyboard(Activity activity) {
    View view = activity.findViewById(android.R.id.content);
    if (view != null) {
      InputMethodManager imm =
          (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Needs the inflated layout. The tag widget gets this view as its listener and all tags from
   * ShaderStore as its choices.
   */
  protected void bindViews() {
    ButterKnife.bind(this);
    tagFilter.setListener(this);
    tagFilter.setItems(ShaderStore.getInstance().getAllTags());
  }

  /**
   * The layout is inflated and the view registered on EventBus before binding, so the bound views
   * exist before the list and search box are set up.
   */
  public void initView() {
    this.setOrientation(LinearLayout.VERTICAL);
    LayoutInflater inflater = Objects.requireNonNull((LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE));
    inflater.inflate(R.layout.shader_program_view, this);
    org.greenrobot.eventbus.EventBus.getDefault().register(this);
    bindViews();
    setupRecyclerView();
    setupSearch();
  }

  /**
   * Changes the store's current preset object in place and renames it "_current". The sticky post
   * keeps the request for subscribers that register later.
   */
  public void setProgram(ShaderProgramItem item) {
    ShaderPreset preset = ShaderStore.getInstance().getCurrentPreset();
    preset.setProgram(item.getShaderProgram());
    preset.setName("_current");
    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new PresetRequest(preset, PresetRequest.Target.PROGRAM));
  }

  private void setupRecyclerView() {
    programAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();

    com.mikepenz.fastadapter.FastAdapter<ShaderProgramItem> fastAdapter =
        com.mikepenz.fastadapter.FastAdapter.with(Collections.singletonList(programAdapter));
    // Several items can be selected at once, and a long press does not select.
    fastAdapter.withSelectable(true);
    fastAdapter.withMultiSelect(true);
    fastAdapter.withSelectOnLongClick(false);
    fastAdapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener<ShaderProgramItem>() {
      @Override
      public boolean onClick(View view, IAdapter<ShaderProgramItem> adapter,
          ShaderProgramItem item,
          int position) {

        // A tap collapses the search first, then sets the program and asks for HIDE_BS. The cast
        // needs an Activity context.
        ShaderProgramView.this.searchView.setIconified(true);
        ShaderProgramView.hideKeyboard((Activity) ShaderProgramView.this.context);
        ShaderProgramView.this.setProgram(item);
        org.greenrobot.eventbus.EventBus.getDefault().post(new ShaderCommand(ShaderCommand.Command.HIDE_BS));
        return true;
      }
    });
    fastAdapter.withOnLongClickListener(new com.mikepenz.fastadapter.listeners.OnLongClickListener<ShaderProgramItem>() {
      @Override
      public boolean onLongClick(View v, IAdapter<ShaderProgramItem> adapter,
          ShaderProgramItem item,
          int position) {
        // Does the same as a tap, except the program is set before the search collapses and
        // SHOW_OPTIONS is posted instead.
        ShaderProgramView.this.setProgram(item);
        ShaderProgramView.this.searchView.setIconified(true);
        ShaderProgramView.hideKeyboard((Activity) ShaderProgramView.this.context);
        org.greenrobot.eventbus.EventBus.getDefault().post(new ShaderCommand(ShaderCommand.Command.SHOW_OPTIONS));
        return true;
      }
    });
    // a comma separated constraint filters by tags, anything else by name or tag name
    programAdapter.getItemFilter().withFilterPredicate(new com.mikepenz.fastadapter.IItemAdapter.Predicate<ShaderProgramItem>() {
      @Override
      public boolean filter(ShaderProgramItem item, CharSequence constraint) {
        // An empty constraint, as sent by onNothingSelected, lets every item through.
        if (constraint == "") {
          return true;
        }
        // With tags A and B selected the constraint is "A,B", split into A and B, and the item
        // passes if hasTag accepts either one. The pieces are passed as written, not lowercased. A
        // single selected tag gives no comma and falls through to the text search below.
        if (constraint.toString().toLowerCase().contains(",")) {
          for (String tag : (
              TextUtils.split(
                  Objects.requireNonNull(constraint).toString(), ","))) {
            if (item.getShaderProgram().hasTag(tag)) {
              return true;
            }
          }
          return false;
        }

        ShaderProgram program = item.getShaderProgram();
        // Case-insensitive substring match on the name, so "sea" matches "Deep Sea".
        if (program.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
          return true;
        }
        // Otherwise each space-separated word is tried as a case-insensitive substring of each tag
        // name, so "blue fr" passes an item tagged "Fractal".
        for (String tag : (
            TextUtils.split(
                Objects.requireNonNull(constraint).toString(), " "))) {
          for (ShaderProgramTag programTag : program.getTags()) {
            // TextUtils.split keeps the empty words around extra spaces; they match nothing.
            if (!tag.isEmpty() && programTag.getName().toLowerCase().contains(tag.toLowerCase())) {
              return true;
            }
          }
        }

        return false;
      }
    });
    recyclerView = findViewById(R.id.rv);
    // Phones get a single-column list and tablets a two-column grid, chosen by the isTablet
    // boolean resource.
    if (!getResources().getBoolean(R.bool.isTablet)) {
      recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
    } else {
      recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
    }
    recyclerView.setAdapter(fastAdapter);
    recyclerView.setItemAnimator(new com.mikepenz.itemanimators.SlideDownAlphaAnimator());
    recyclerView.getItemAnimator().setAddDuration(200L);
    recyclerView.getItemAnimator().setRemoveDuration(200L);
    fastAdapter.withEventHook(new ShaderProgramItem.LovedClickHook());

    // The search box shares suggestionAdapter and stays collapsed to an icon until it is opened.
    searchView = findViewById(R.id.shader_filter);
    searchView.setSuggestionsAdapter(suggestionAdapter);
    searchView.setIconifiedByDefault(true);
    searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

      // Column 1 is the "tag" column of the cursor built in updateSuggestions, so picking a
      // suggestion filters by that tag's text. Returning false keeps SearchView's default
      // handling.
      public boolean onSuggestionSelect(int position) {
        programAdapter.filter(((android.database.Cursor) suggestionAdapter.getItem(position))
            .getString(1));
        return false;
      }

      public boolean onSuggestionClick(int position) {
        programAdapter.filter(((android.database.Cursor) suggestionAdapter.getItem(position))
            .getString(1));
        return false;
      }
    });
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      // Filters by the submitted text, and returning false lets SearchView run its default submit
      // action.
      public boolean onQueryTextSubmit(String query) {
        programAdapter.filter(query);
        return false;
      }

      // Each keystroke rebuilds the suggestions and refilters the list, and returning true marks
      // the change as handled.
      public boolean onQueryTextChange(String newText) {
        updateSuggestions(newText);
        programAdapter.filter(newText);

        return true;
      }
    });
    searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        // The search box collapses whenever it loses focus.
        if (!hasFocus) {
          ShaderProgramView.this.searchView.setIconified(true);
        }
      }
    });
    // Items are added 50 ms after setup, through a Handler on this thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        programAdapter.add(getShaderProgramItems());
      }
    }, 50);
  }

  /**
   * Builds a new cursor of the tags whose text starts with the query, ignoring case, with each
   * tag's index in getAllTags as its _id. For "ab", "Abstract" is kept but "Drab" is not.
   * changeCursor closes the previous cursor.
   */
  private void updateSuggestions(String newText) {
    MatrixCursor cursor = new MatrixCursor(
        new String[] { BaseColumns._ID, "tag" });
    List<ShaderProgramTag> tags = ShaderStore.getInstance()
        .getAllTags();

    for (int i = 0; i < tags.size(); i++) {
      if (tags.get(i).toString().toLowerCase().startsWith(newText.toLowerCase()))
        cursor.addRow(new Object[] { i, tags.get(i) });
    }
    suggestionAdapter.changeCursor(cursor);
  }

  public void onTagSelected(ShaderProgramTag tag) {
  }

  public void onTagDeselected(ShaderProgramTag tag) {
  }

  /**
   * No thread mode is given, so this runs on the posting thread. RELOAD_PROGRAMS empties the list
   * at once and refills it 50 ms later with renumbered items. HIDE_BS or BACK_BS collapse the
   * search and hide the keyboard.
   */
  @Subscribe
  public void onUIChangeEvent(ShaderCommand command) {

    if (command.command == ShaderCommand.Command.RELOAD_PROGRAMS) {
      programAdapter.clear();
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          programAdapter.add(getShaderProgramItems());
        }
      }, 50);
    }
    if (command.command == ShaderCommand.Command.HIDE_BS ||
        command.command == ShaderCommand.Command.BACK_BS) {
      this.searchView.setIconified(true);
      ShaderProgramView.hideKeyboard((Activity) this.context);
    }
  }

  /**
   * Joins the selected tags' text with commas so the predicate takes its tag branch. A single tag
   * produces no comma; see that case in the predicate.
   */
  @Override
  public void onFiltersSelected(ArrayList<ShaderProgramTag> items) {
    programAdapter.filter(TextUtils.join(",", items));
  }

  /**
   * Nothing selected sends an empty constraint, which shows every program.
   */
  @Override
  public void onNothingSelected() {
    programAdapter.filter("");
  }

  private void setupSearch() {
  }
}

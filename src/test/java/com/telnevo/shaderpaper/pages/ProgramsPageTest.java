/*
 * Opens ConfigActivity over a filled store with "Cloudy" current and works the first pager page,
 * the programs list. It drives the search box, the tag filter, the rows and the favourite button.
 * shown() reads the names from the list's adapter in display order. The search and tag steps
 * settle until that list matches before asserting, because filtering finishes off the test thread.
 * Program state is checked in the store, in the renderer's activePreset field and in the program
 * name label.
 */
package com.telnevo.shaderpaper.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.TestStore;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderProgram;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.preferences.ConfigActivity;
import com.telnevo.shaderpaper.preferences.ShaderProgramView;
import com.telnevo.shaderpaper.utils.ShaderProgramItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The programs page of the main screen: list, name and tag search, tag filter, tap, long tap, favourite. */
@RunWith(RobolectricTestRunner.class)
public class ProgramsPageTest {
    private final Pages pages = new Pages();
    private ShaderStore store;
    private ConfigActivity activity;
    private ShaderProgramView view;

    @Before
    public void setUp() {
        store = TestStore.filled();
        store.getCurrentPreset().setProgramByName("Cloudy");
        // Done in setUp, so every test starts with the programs page already shown.
        activity = pages.start();
        view = pages.page(activity, 0, ShaderProgramView.class);
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (ShaderProgramItem item : Pages.<ShaderProgramItem>items(view)) {
            names.add(item.getShaderProgram().getName());
        }
        return names;
    }

    private RecyclerView.ViewHolder row(String name) {
        return pages.<ShaderProgramItem>row(view, item -> item.getShaderProgram().getName().equals(name));
    }

    private void search(String text, String... expected) {
        ((SearchView) view.findViewById(R.id.shader_filter)).setQuery(text, false);
        // Sets the query without submitting it and waits for the list to match. The query text is
        // the assertion's message, so a failure names the query.
        pages.settle(() -> shown().equals(Arrays.asList(expected)));
        assertEquals(text, Arrays.asList(expected), shown());
    }

    private void tapTag(String name) {
        // Tags sit behind a "Tags" header, which is clicked first when the tag is hidden. find
        // returns null for a tag that is not there, and the test then fails at isShown.
        TextView tag = Pages.find(view.findViewById(R.id.tag_filter), name);
        if (!tag.isShown()) Pages.find(view.findViewById(R.id.tag_filter), "Tags").performClick();
        assertTrue(tag.isShown());
        tag.performClick();
    }

    /**
     * The store's program order, which the unfiltered list keeps.
     */
    private static final String[] ALL = {"01 Flame", "Braid", "Cloudy", "Color Ball Fest 2018", "Fireworks",
            "Super Lightnings"};

    @Test
    public void listsEveryProgramAndSearchFiltersByNameOrTags() {
        List<String> stored = new ArrayList<>();
        for (ShaderProgram program : store.getAllPrograms()) stored.add(program.getName());
        assertEquals(Arrays.asList(ALL), stored);
        assertEquals(stored, shown());

        // Search ignores case and matches part of a name ("clo") or a tag ("TWIST" finds Braid). A
        // comma separates terms whose matches are added together, and an empty query brings every
        // program back.
        search("clo", "Cloudy");
        search("TWIST", "Braid");
        search("twist,balls", "Braid", "Color Ball Fest 2018");
        search("", ALL);
    }

    @Test
    public void tappingATagSuggestionFiltersByThatTag() {
        SearchView search = view.findViewById(R.id.shader_filter);
        // A partial tag name, so the suggestions offer that tag.
        search.setQuery("twi", false);
        pages.settle(() -> false);
        // Calls the SearchView's private suggestion listener for the first suggestion, as a tap on
        // it would. The result must be the tag filter, not a name search for "twi".
        ReflectionHelpers.<SearchView.OnSuggestionListener>getField(search, "mOnSuggestionListener").onSuggestionClick(0);
        pages.settle(() -> shown().equals(Arrays.asList("Braid")));
        assertEquals(Arrays.asList("Braid"), shown());
    }

    @Test
    public void previewUrlEncodesSpacesInTheObjectName() {
        // The preview address encodes the slash inside the object path as %2F and each space in
        // the program name as %20.
        ShaderProgramItem item = new ShaderProgramItem().bindProgram(store.findProgramByName("Color Ball Fest 2018"));
        assertTrue(ReflectionHelpers.<String>getField(item, "imageUrl").contains("/o/previews%2FColor%20Ball%20Fest%202018_none.png?"));
    }

    @Test
    public void selectingTagsInTheFilterFiltersTheList() {
        // Selected tags add up: one tag shows its program and two show both. Tapping each tag
        // again deselects it, and the full list returns.
        tapTag("balls");
        pages.settle(() -> shown().size() == 1);
        assertEquals(Arrays.asList("Color Ball Fest 2018"), shown());
        tapTag("twist");
        pages.settle(() -> shown().size() == 2);
        assertEquals(Arrays.asList("Braid", "Color Ball Fest 2018"), shown());
        tapTag("balls");
        tapTag("twist");
        pages.settle(() -> shown().size() == ALL.length);
        assertEquals(Arrays.asList(ALL), shown());
    }

    @Test
    public void tapMakesProgramCurrentAndLongTapOpensOptions() {
        assertFalse(labelShows("Fireworks"));
        // A tap makes the program current in the store, in the label and in the renderer's
        // activePreset.
        row("Fireworks").itemView.performClick();
        pages.settle(() -> labelShows("Fireworks"));
        assertEquals("Fireworks", store.getCurrentPreset().getProgram().getName());
        assertTrue(labelShows("Fireworks"));
        ShaderPreset active = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity, "renderer"), "activePreset");
        assertEquals("Fireworks", active.getProgram().getName());

        ViewPager pager = activity.findViewById(R.id.config_pager);
        assertEquals(0, pager.getCurrentItem());
        // A long tap moves the pager to the options page at index 1 and also makes that program
        // current.
        row("Braid").itemView.performLongClick();
        pages.settle(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Braid", store.getCurrentPreset().getProgram().getName());
    }

    /**
     * Robolectric's ViewAnimator shadow keeps its own displayed index, so getCurrentView() does not follow
     * TextSwitcher.setText: look for the text among the switcher's views.
     */
    private boolean labelShows(String name) {
        // Searches every view under the switcher, so an outgoing label that still holds the name
        // also counts.
        return Pages.find(activity.findViewById(R.id.program_name), name) != null;
    }

    @Test
    public void favouriteTogglePersists() {
        assertFalse(store.findProgramByName("Cloudy").isFavorite());
        row("Cloudy").itemView.findViewById(R.id.item_image_loved_container).performClick();
        // restart() builds the store afresh, so the flag is read back from what was persisted, not
        // from the object the tap changed.
        assertTrue(TestStore.restart().findProgramByName("Cloudy").isFavorite());

        // The second tap, on a row laid out again, clears the flag.
        row("Cloudy").itemView.findViewById(R.id.item_image_loved_container).performClick();
        assertFalse(TestStore.restart().findProgramByName("Cloudy").isFavorite());
    }
}

/*
 * Checks the offsets two item decorations give to the children of a laid-out RecyclerView. Each
 * test builds a vertical and a horizontal list of three fixed-size items, then calls
 * getItemOffsets directly for one child at a time. It compares the resulting rect with a fixed
 * spacing (InnerSpacingItemDecoration) or with a dimension resource (EqualSpacingItemDecoration).
 */
package com.telmezo.android.studio.common.recyclerview.itemdecoration;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpacingItemDecorationTest {

    private final Context _context = RuntimeEnvironment.getApplication();

    /**
     * Builds a list whose LinearLayoutManager runs in the given orientation and holds three 10x10
     * items, so getChildAt(position) matches the adapter position.
     */
    private RecyclerView _list(int orientation) {
        RecyclerView list = new RecyclerView(_context);
        list.setLayoutManager(new LinearLayoutManager(_context, orientation, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // A fixed 10x10 size keeps all three items inside the 1000x1000 box, so none is
                // recycled away.
                view.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Measuring and laying out the list makes it create its children; without this, getChildAt
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /**
     * Calls the decoration directly with a fresh State and an empty rect, so the result holds only
     * what this decoration adds.
     */
    private static Rect _offsets(RecyclerView.ItemDecoration decoration, RecyclerView list, int position) {
        Rect rect = new Rect();
        decoration.getItemOffsets(rect, list.getChildAt(position), list, new RecyclerView.State());
        return rect;
    }

    /**
     * Inner spacing goes before every item but the first, along the list's orientation.
     */
    @Test
    public void innerSpacingOnlyBetweenItems() {
        // Seven pixels between items, used by both orientations below.
        InnerSpacingItemDecoration decoration = new InnerSpacingItemDecoration(7);

        RecyclerView vertical = _list(RecyclerView.VERTICAL);
        // The first item gets no offset; item 1 gets 7 above it in a vertical list.
        assertEquals(new Rect(), _offsets(decoration, vertical, 0));
        assertEquals(new Rect(0, 7, 0, 0), _offsets(decoration, vertical, 1));

        RecyclerView horizontal = _list(RecyclerView.HORIZONTAL);
        // In a horizontal list the 7 moves to the left side, here checked on the last item.
        assertEquals(new Rect(), _offsets(decoration, horizontal, 0));
        assertEquals(new Rect(7, 0, 0, 0), _offsets(decoration, horizontal, 2));
    }

    /**
     * Equal spacing gives the edges and the gaps between items the same space.
     */
    @Test
    public void equalSpacingAtEdgesAndBetween() {
        // The expected spacing is read from the same dimension resource, so the test holds
        // whatever its value is.
        int s = _context.getResources().getDimensionPixelSize(R.dimen.margin_default_horizontal);
        EqualSpacingItemDecoration decoration = new EqualSpacingItemDecoration(_context);

        RecyclerView vertical = _list(RecyclerView.VERTICAL);
        // The first vertical item gets s on all four sides; item 1 gets no top, since the item
        // above already has s at its bottom.
        assertEquals(new Rect(s, s, s, s), _offsets(decoration, vertical, 0));
        assertEquals(new Rect(s, 0, s, s), _offsets(decoration, vertical, 1));

        RecyclerView horizontal = _list(RecyclerView.HORIZONTAL);
        // Horizontally the shared gap is the left side, so item 1 gets no left offset.
        assertEquals(new Rect(0, s, s, s), _offsets(decoration, horizontal, 1));
    }
}

package com.telmezo.android.studio.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class RxPagerListViewAdapterTest {

    /**
     * Pages of two items, three pages in all; the page after the last is null.
     */
    private static class NumbersAdapter extends RxPagerListViewAdapter<Integer> {
        int firstPageRequests = 0;
        final List<List<Integer>> nextPageRequests = new ArrayList<>();

        @Override
        protected Observable _getFirstPageObservable() {
            firstPageRequests++;
            return Observable.just(Arrays.asList(1, 2));
        }

        @Override
        protected Observable _getNextPageObservable(List<Integer> items) {
            nextPageRequests.add(items);
            int last = items.get(items.size() - 1);
            return last >= 6 ? null : Observable.just(Arrays.asList(last + 1, last + 2));
        }

        @Override
        protected long _getItemId(Integer item) {
            return item;
        }

        @Override
        protected int _getResource(Integer item) {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void _hydrateView(Integer item, View view) {
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Showing the last row loads the next page until there is none; loading the first page again
     * keeps what is loaded and asks for nothing, until the list is cleared.
     */
    @Test
    public void pagesOnLastRowAndLoadsFirstPageOnce() {
        NumbersAdapter adapter = new NumbersAdapter();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertTrue(adapter.loadFirstPage());
        idle();
        assertEquals(2, adapter.getCount());

        // A row that is not the last asks for nothing.
        adapter.getView(0, null, parent);
        idle();
        assertEquals(0, adapter.nextPageRequests.size());

        adapter.getView(1, null, parent);
        idle();
        assertEquals(Arrays.asList(1, 2), adapter.nextPageRequests.get(0));
        assertEquals(4, adapter.getCount());

        adapter.getView(3, null, parent);
        idle();
        assertEquals(6, adapter.getCount());

        // The page after 5, 6 is null: the list stays as it is, and is not asked again.
        adapter.getView(5, null, parent);
        idle();
        assertEquals(6, adapter.getCount());
        assertFalse(adapter.loadNextPage());
        assertEquals(3, adapter.nextPageRequests.size());

        assertFalse(adapter.loadFirstPage());
        idle();
        assertEquals(1, adapter.firstPageRequests);
        assertEquals(6, adapter.getCount());

        // After a clear it starts over from the first page.
        adapter.clear();
        assertTrue(adapter.loadFirstPage());
        idle();
        assertEquals(Arrays.asList(1, 2), Arrays.asList(adapter.getItem(0), adapter.getItem(1)));
        assertEquals(2, adapter.getCount());
    }
}

/*
 * A one-page Pager over a show's distributions. The list is filtered once at construction and
 * emitted once. hasNextPage then stays false until reset, which refresh also calls.
 */
package com.telmezo.android.studio.show.distributions;

import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowDistribution;
import com.telmezo.data.pager.Pager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class DistributionPager implements Pager {
    private List _items;
    private boolean _emitted;

    public DistributionPager(Show show, boolean primaryOnly) {
        // A show with no distribution list yields an empty page rather than failing.
        _items = show.getDistributions() != null ? _filter(show.getDistributions(), primaryOnly) : new ArrayList(0);
        _emitted = false;
    }

    private static List _filter(final List<ShowDistribution> distributions, final boolean primaryOnly) {
        // When all platforms are wanted, the show's own list is used as is, without a copy.
        if(!primaryOnly) { return distributions; }

        final List<ShowDistribution> result = new ArrayList<>(distributions.size());
        for(ShowDistribution distribution : distributions) {
            if(distribution.getPlatform().isPrimary()) {
                result.add(distribution);
            }
        }

        return result;
    }

    @Override
    public boolean hasNextPage() {
        return !_emitted;
    }

    @Override
    public Observable nextPage() {
        if(!hasNextPage()) {
            return Observable.empty();
        }

        // _emitted is set only when the list is delivered on the main thread. Until a subscriber
        // receives it, hasNextPage stays true and another call builds another observable.
        return Observable.just(_items)
            .observeOn(RxSchedulers.mainThread())
            .doOnNext(new DefaultConsumer<List>() {
                @Override
                protected void _accept(final List value) {
                    _emitted = true;
                }
            });
    }

    @Override
    public Observable refresh() {
        // Clearing the flag first makes nextPage emit the same filtered list again.
        reset();

        return nextPage();
    }

    @Override
    public void reset() {
        _emitted = false;
    }
}

package com.telmezo.android.studio.show.distributions;

import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowDistribution;

/**
 * Host of a distributions list: opens the submission or the status of a show's distribution.
 */
public interface DistributionsCoordinator {
    void openShowDistribution(Show show, ShowDistribution distribution);
}

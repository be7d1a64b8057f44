package com.telmezo.lib.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic implementation of a paged response.
 */
public class ApiPager<T> {
    
    /**
     * Defaults describe a single empty page: pages 1 to 1 and zero results.
     */
    private int _current_page = 1;
    private int _first_page = 1;
    private int _last_page = 1;
    private int _results_count = 0;
    
    /**
     * Starts empty; setResults stores the given list itself, not a copy.
     */
    private List<T> _results = new ArrayList<>(0);


    /**
     * Return the current page.
     * @return the current page
     */
    public int getCurrentPage() {
        return _current_page;
    }
    
    /**
     * Set the current page.
     * @param currentPage The current page to set
     */
    public void setCurrentPage(int currentPage) {
        _current_page = currentPage;
    }
    
    /**
     * Set the first page.
     * @param firstPage The first page to set
     */
    public void setFirstPage(int firstPage) {
        _first_page = firstPage;
    }


    /**
     * Return the last page.
     * @return the last page
     */
    public int getLastPage() {
        // Comparing getCurrentPage() with this tells whether more pages follow; both default to 1.
        return _last_page;
    }

    /**
     * Set the last page.
     * @param lastPage The last page to set
     */
    public void setLastPage(int lastPage) {
        _last_page = lastPage;
    }


    /**
     * Set the results count.
     * @param resultsCount The results count to set
     */
    public void setResultsCount(int resultsCount) {
        _results_count = resultsCount;
    }
    
    
    /**
     * Return the results.
     * @return the results
     */
    public List<T> getResults() {
        return _results;
    }
    
    /**
     * Set the results.
     * @param results The results to set
     */
    public void setResults(List<T> results) {
        _results = results;
    }

}

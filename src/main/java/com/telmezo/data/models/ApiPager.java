package com.telmezo.data.models;

import java.util.List;

/**
 * One page of an API list: its items of type T and the absolute URL of the next page, null on the
 * last one. E names the entity the list belongs to, where callers give one (a show's episodes).
 */
public class ApiPager<T, E> {

    private List<T> _items;
    private String _nextUrl;

    public List<T> getItems() {
        return _items;
    }

    public String getNextUrl() {
        return _nextUrl;
    }

    public ApiPager<T, E> setItems(List<T> items) {
        _items = items;
        return this;
    }

    public ApiPager<T, E> setNextUrl(String nextUrl) {
        _nextUrl = nextUrl;
        return this;
    }
}

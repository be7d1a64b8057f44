/*
 * Looks up tags matching a text query through the search client's "search_tags" route. Results are
 * parsed with TagJsonParser.
 */
package com.telmezo.recording.repositories;

import com.telmezo.data.api.ApiResponseListParser;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.lib.search.SearchClient;
import com.telmezo.recording.models.Tag;
import com.telmezo.recording.parsers.TagJsonParser;

import io.reactivex.Observable;

import java.util.List;

public class TagRepository {

    private final SearchClient _api;


    public TagRepository(SearchClient api) {
        _api = api;
    }


    public Observable<List<Tag>> searchTag(String query) {
        // Each call builds a new GET request with the query sent as the "q" parameter.
        // ApiResponseListParser is given TagJsonParser.PARSER and the key "tags".
        return  _api.request(new SearchClient.RequestBuilder<List<Tag>>()
                .get()
                .route("search_tags")
                .urlParams(ObjectUtil.mapStrings("q", query))
                .parser(new ApiResponseListParser<Tag>(TagJsonParser.PARSER, "tags")));
    }

}

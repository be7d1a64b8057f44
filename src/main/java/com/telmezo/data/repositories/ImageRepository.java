/*
 * Sends image files to the API through the shared ApiClient and parses the "image" entity of the
 * response.
 */
package com.telmezo.data.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.models.Image;
import com.telmezo.data.parsers.ImageJsonParser;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;

public class ImageRepository {

    private final ApiClient _api;

    public ImageRepository(ApiClient api) {
        _api = api;
    }

    /**
     * Uploads an image file to the user's images (multipart field "image_file") and emits the
     * stored image.
     */
    public Observable<Image> createImage(int userId, File imageFile) {
        // Object-typed so the map can hold the File itself rather than a string.
        HashMap<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("image_file", imageFile);

        // The user id goes in the route's url params; the body holds only the file.
        return _api
            .request(new ApiClient.RequestBuilder()
            .post()
            .route("user_images")
            .urlParams(ObjectUtil.mapStrings("user_id", userId))
            .bodyParams(bodyParams)
            .parser(new ApiResponseEntityParser<>(ImageJsonParser.PARSER, "image")));
    }
}

/*
 * Sets TagsPickerDialog's tag repository through the static method; injectMembers itself leaves
 * the instance untouched.
 */
package com.telmezo.android.studio.editing.tags;

import com.telmezo.recording.repositories.TagRepository;

import dagger.MembersInjector;

public final class TagsPickerDialog_MembersInjector implements MembersInjector<TagsPickerDialog> {
    @Override
    public void injectMembers(TagsPickerDialog instance) {
    }

    /**
     * Assigns the field directly, so it must be visible from this package.
     */
    public static void inject_tagRepository(TagsPickerDialog instance, TagRepository _tagRepository) {
        instance._tagRepository = _tagRepository;
    }
}

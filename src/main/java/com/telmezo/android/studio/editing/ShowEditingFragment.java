/*
 * Provides a form fragment that creates a new show when no show is passed in and edits an existing
 * one otherwise, and a null _show is the only test for which mode applies. newInstance puts the
 * show and an optional field to focus into the arguments. onAttach reads them and runs injection,
 * and onCreate restores the show and the spinner positions. onCreateView wires the widgets and
 * listeners, then onViewCreated binds data, loads categories and languages, and subscribes to the
 * event bus. Saving validates every field and hands ShowManager an Editor that reads the widgets;
 * the resulting state events return on the bus and are forwarded to the inherited listener.
 */
package com.telmezo.android.studio.editing;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.editing.categories.CategoriesAdapter;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.edit.Editor;
import com.telmezo.data.edit.ShowChanges;
import com.telmezo.data.events.CreateShowStateChangeEvent;
import com.telmezo.data.events.EditShowStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.ShowManager;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowCategory;
import com.telmezo.data.repositories.ShowRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.LocaleUtil;
import com.telmezo.lib.util.StringUtil;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.lib.validators.CommonValidators;
import com.telmezo.lib.validators.ShowValidators;
import com.telmezo.lib.validators.ViewValidators;
import com.telmezo.lib.widgets.EnhancedSpinner;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class ShowEditingFragment extends EditingFragment
{
    /**
     * Fields that newInstance can ask to focus; _getFieldView maps each constant to its widget.
     */
    public static enum Field
    {
        TITLE       ,
        CATEGORY    ,
        LANGUAGE    ,
        DESCRIPTION ,
        TWITTER     ,
        EMAIL       ,
        WEBSITE     ,
        SKYPE       ,
        PHONE       ,
        SMS
    }
    
    /**
     * Returned by getPictureSelectionRequestCode; it is computed once when the class is
     * initialised, so every instance shares the same code.
     */
    private static final int REQUEST_PICTURE_ID = ViewUtil.nextRequestCode();
    
    
    /**
     * The injected fields are package-private so ShowEditingFragment_MembersInjector can assign
     * them; they are filled by the injector call at the end of onAttach and cannot be used before
     * it.
     */
    @Inject
    EventBus _bus;
    
    @Inject
    ShowManager _showManager;
    
    @Inject
    ShowRepository _repository;
    
    private EditText _titleText;
    private EnhancedSpinner _languageSpinner;
    private EnhancedSpinner _categoriesSpinner;
    private EditText _descriptionText;
    private EditText _emailText;
    private EditText _websiteText;
    private EditText _twitterText;
    private EditText _skypeText;
    private EditText _phoneText;
    private EditText _smsText;
    private Button _categoriesRetryButton;
    private CategoriesAdapter _categoriesAdapter;
    private ShowLanguageAdapter _languageAdapter;
    private TextView _titleCharCounter;
    private TextView _descriptionCharCounter;
    
    /**
     * A null value means create mode; it decides the mode in every place the fragment branches on
     * it.
     */
    private Show _show;
    /**
     * Spinner positions restored from saved state, where -1 means none was saved; a saved position
     * wins over the position worked out from the show or the device.
     */
    private int _languageSelected = -1;
    private int _categorySelected = -1;
    
    /**
     * Holds the two bus subscriptions made in onViewCreated; onDestroyView disposes and clears it
     * so events stop arriving once the view is gone.
     */
    private Disposable _subscription;
    
    /*
     ** EditingFragment
     */
    @Override
    protected String _getAnalyticsViewName()
    {
        return _isCreateMode() ? "/show/create" : "/show/edit";
    }
    
    /**
     * Focus the provided field.
     * 
     * @param field
     */
    private void _focusField(final Field field)
    {
        View view = _getFieldView(field);
        
        // _getFieldView returns null only from its default branch, so this guards a Field constant
        // that has no case there.
        if (view == null) {
            return;
        }
        
        // Focus the form field
        view.requestFocus();
        
        // Show keyboard
        _showKeyboard(view);
    }
    
    /**
     * Get the editor with the show changes.
     * 
     * @return
     */
    private Editor _getChanges()
    {
        // The anonymous editor reads every widget when edit runs, not when the editor is built, so
        // the values sent are the ones on screen at that moment. Text fields are always added,
        // even when blank; the picture, language and category are added only when present.
        return new Editor<ShowChanges>()
        {
            @Override
            public void edit(ShowChanges changes)
            {
                changes.addTitle(_titleText.getText().toString());
                changes.addDescription(_descriptionText.getText().toString());
                changes.addContactEmail(_emailText.getText().toString());
                changes.addContactWeb(_websiteText.getText().toString());
                changes.addContactTwitter(_twitterText.getText().toString());
                changes.addContactSkype(_skypeText.getText().toString());
                changes.addContactPhone(_phoneText.getText().toString());
                changes.addContactSms(_smsText.getText().toString());
    
                // Selected picture
                if (hasSelectedPicture()) {
                    changes.addProfileImage(getSelectedPicture());
                }
                
                // Selected language
                Locale language = (Locale) _languageSpinner.getSelectedItem();
                // A locale is sent by its language code only; for example, Locale("fr", "") adds
                // "fr".
                if (language != null && language.getLanguage() != null) {
                    changes.addLanguage(language.getLanguage());
                }
    
                // Selected category
                ShowCategory category = (ShowCategory) _categoriesSpinner.getSelectedItem();
                // Placeholder categories carry id 0 (added in _loadCategories) or -1 (added in
                // _updateView), so the > 0 test keeps both out of the changes.
                if (category != null && category.getCategoryId() > 0) {
                    changes.addCategory(category.getCategoryId());
                }
            }
        };
    }
    
    /**
     * Get the field view corresponding to the provided field type.
     * 
     * @param field
     * @return
     */
    private View _getFieldView(Field field)
    {
        switch (field) {
            case TITLE:
                return _titleText;
            case CATEGORY:
                return _categoriesSpinner;
            case LANGUAGE:
                return _languageSpinner;
            case DESCRIPTION:
                return _descriptionText;
            case TWITTER:
                return _twitterText;
            case EMAIL:
                return _emailText;
            case WEBSITE:
                return _websiteText;
            case SKYPE:
                return _skypeText;
            case PHONE:
                return _phoneText;
            case SMS:
                return _smsText;
            default:
                return null;
        }
    }
    
    /**
     * Return true if at least one field has been changed from the original value.
     * 
     * @return
     */
    private boolean _hasChangedFields()
    {
        // Check if the user has changed a language
        Locale selectedLanguage = (Locale) _languageSpinner.getSelectedItem();
        // Edit mode only: each check compares a widget with the matching field of _show, and the
        // first difference returns true. Language and category count only when the spinner holds a
        // real selection, so an unset spinner never reports a change.
        if (!StringUtil.areEquivalentsStrings(_show.getTitle(), _titleText.getText())) return true;
        // For example, selecting Locale("de") for a show whose language is "en" returns true.
        if (_languageSpinner.getSelectedItem() != null && selectedLanguage.getLanguage() != null && !selectedLanguage.getLanguage().equals(_show.getLanguage())) return true;
        // The category is compared with ShowCategory.equals, and only when the selected item id is
        // positive, which excludes both placeholders.
        if (_categoriesSpinner.getSelectedItem() != null && _categoriesSpinner.getSelectedItemId() > 0 && !_categoriesSpinner.getSelectedItem().equals(_show.getCategory())) return true;
        if (!StringUtil.areEquivalentsStrings(_show.getDescription(), _descriptionText.getText())) return true;
        if (!StringUtil.areEquivalentsStrings(_show.getTwitterName(), _twitterText.getText())) return true;
        if (!StringUtil.areEquivalentsStrings(_show.getEmail(), _emailText.getText())) return true;
        if (!StringUtil.areEquivalentsStrings(_show.getWebsiteUrl(), _websiteText.getText())) return true;
        if (!StringUtil.areEquivalentsStrings(_show.getSkypeName(), _skypeText.getText())) return true;
        if (!StringUtil.areEquivalentsStrings(_show.getTelephoneNumber(), _phoneText.getText())) return true;
        if (!StringUtil.areEquivalentsStrings(_show.getSmsNumber(), _smsText.getText())) return true;
        
        // If we reach this point, all fields contains the same value as the
        // original shows so let's return false which means no changes have been
        // made
        return false;
    }
    
    /**
     * True if at least one field of the form has been filled.
     *
     * @return
     */
    private boolean _hasFilledFields()
    {
        // Check if the user has selected a category
        if (_categoriesSpinner.getSelectedItem() != null && _categoriesSpinner.getSelectedItemId() > 0) return true;
        // Trimmed length ignores whitespace, so a field holding only spaces does not count as
        // filled. Language is not checked, so picking a language alone does not make a new form
        // count as changed.
        if (TextUtils.getTrimmedLength(_titleText.getText()) > 0) return true;
        if (TextUtils.getTrimmedLength(_descriptionText.getText()) > 0) return true;
        if (TextUtils.getTrimmedLength(_twitterText.getText()) > 0) return true;
        if (TextUtils.getTrimmedLength(_emailText.getText()) > 0) return true;
        if (TextUtils.getTrimmedLength(_websiteText.getText()) > 0) return true;
        if (TextUtils.getTrimmedLength(_skypeText.getText()) > 0) return true;
        if (TextUtils.getTrimmedLength(_phoneText.getText()) > 0) return true;
        if (TextUtils.getTrimmedLength(_smsText.getText()) > 0) return true;
        
        // If we reach this point, no fields have been filled
        return false;
    }
    
    /**
     * Return true if is CREATE mode.
     * 
     * @return
     */
    private boolean _isCreateMode()
    {
        return _show == null;
    }
    
    /**
     * Load show categories from remote.
     */
    private void _loadCategories()
    {
        // Request show categories
        _categoriesRetryButton.setVisibility(View.GONE);
        // Together with the line above, this reverses the state _onError sets, so each retry
        // starts from the spinner view.
        _categoriesSpinner.setVisibility(View.VISIBLE);
        // The repository is queried on the io scheduler and results are delivered on the main
        // thread, where widgets may be touched.
        _repository.getShowCategories()
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver<List<ShowCategory>>()
        {
            @Override
            protected void _onNext(List<ShowCategory> response)
            {
                // The response can arrive after the view is destroyed; returning here keeps the
                // callback from touching the widgets of a dead view.
                if (getView() == null) {
                    return;
                }
                
                // Remove previously added categories
                _categoriesAdapter.clear();
                
                // Use the show category, or add a placeholder category when there is none
                ShowCategory placeholder = null;
                // Edit mode uses the show's own category as the selection target. Create mode, or
                // a show without a category, gets an unnamed placeholder with id 0 placed first in
                // the list.
                if (_show != null) {
                    placeholder = _show.getCategory();
                }
                if (placeholder == null) {
                    placeholder = new ShowCategory(0);
                    placeholder.setName(null);
                    _categoriesAdapter.add(placeholder);
                 }
                
                // Add loaded categories
                _categoriesAdapter.add(response);
    
                // Enable spinner and select category
                _categoriesSpinner.setEnabled(true);
                // A saved position wins; otherwise the placeholder's adapter position is used. In
                // create mode without saved state, the placeholder sits at 0 and the empty entry
                // is selected. In edit mode, getPosition looks up the show's category in the
                // loaded list.
                _categoriesSpinner.setSelection(_categorySelected != -1 ? _categorySelected : _categoriesAdapter.getPosition(placeholder));
            }
            
            @Override
            protected void _onError(Throwable error)
            {
                if (getView() == null) {
                    return;
                }
                
                // Show retry button
                _categoriesRetryButton.setVisibility(View.VISIBLE);
                // Swaps the spinner for the retry button, whose click runs _loadCategories again.
                _categoriesSpinner.setVisibility(View.GONE);
                
                String message = error.getMessage();
    
                // The error's own message is shown to the user as it is.
                NotificationsHelper.showNotification(getActivity(), message);
            }
        });
    }
    
    /**
     * Load the show languages.
     */
    private void _loadLanguages()
    {
        String language = null;
        
        // Populate languages
        if (_languageAdapter.isEmpty()) {
            // The adapter is created in onAttach and outlives the view, so it is filled only once
            // even when the view is recreated.
            _languageAdapter.add(LocaleUtil.getLanguages());
        }
    
        // Attempt to retrieve the show iso language if it is available
        if (_show != null) {
            language = _show.getLanguage();
        }
        
        // When there isn't a language yet, Fallback on the device language
        if (language == null) {
            // The language comes from the show's code first and the device locale second; for
            // example, a new show on a device set to Spanish preselects "es".
            language = getResources().getConfiguration().locale.getLanguage(); }
        
        // Select the language
        Locale languageLocale = new Locale(language, "");
        // A saved position takes priority over the lookup, which builds a Locale from the code
        // with no country.
        _languageSpinner.setSelection(_languageSelected == -1 ? _languageAdapter.getPosition(languageLocale) : _languageSelected);
    }
    
    /**
     * Save the show using the Show Manager.
     */
    private void _saveShow()
    {
        // Both paths hand over an Editor rather than values; progress and results come back as bus
        // events, not as return values.
        if (_show != null) {
            _showManager.edit(_show, _getChanges());
        } else {
            _showManager.create(_getChanges());
        }
    }
    
    /**
     * Update the description text counter.
     */
    private void _updateDescriptionCharCounter()
    {
        // Counts trimmed length, so "  Hi  " shows "2/10000"; the limit is only displayed and
        // nothing here blocks longer input.
        int numChars = TextUtils.getTrimmedLength(_descriptionText.getText());
        _descriptionCharCounter.setText(("" + numChars) + "/" + 10000);
    }
    
    /**
     * Update the title text counter.
     */
    private void _updateTitleCharCounter()
    {
        int numChars = TextUtils.getTrimmedLength(_titleText.getText());
        // Same trimmed count against 40; for example, "  Hi  " shows "2/40".
        _titleCharCounter.setText(("" + numChars) + "/" + 40);
    }
    
    /**
     * Update the view with the show data.
     */
    private void _updateView(Show show, Bundle savedInstanceState)
    {
        // Update show photo
        if (hasSelectedPicture()) {
            // A picture picked in this session takes priority over the show's stored image URL.
            setPicture(getSelectedPicture());
        }
        else if (show != null) {
            setPicture(show.getImageOriginalUrl());
        } 
        
        // Selected language
        if (_languageSelected != -1) {
            _languageSpinner.setSelection(_languageSelected);
        }
        
        // Create a disabled placeholder category when adapter is empty
        if (_categoriesAdapter.isEmpty()) {
            // Until categories arrive, the spinner holds one disabled placeholder with id -1; on
            // success _loadCategories clears it and re-enables the spinner.
            ShowCategory placeholder = new ShowCategory(-1);
            _categoriesAdapter.add(placeholder);
            _categoriesSpinner.setEnabled(false);
        }
        // Selected category
        else if (_categorySelected != -1) {
            // Applied only when categories are already in the adapter, for example after the view
            // is recreated while the fragment and its adapter are kept.
            _categoriesSpinner.setSelection(_categorySelected);
        }
        
        
        // Bind form fields with Show data
        if (show != null && savedInstanceState == null) {
            _titleText.setText(show.getTitle());
            _descriptionText.setText(show.getDescription());
            _emailText.setText(show.getEmail());
            _websiteText.setText(show.getWebsiteUrl());
            _twitterText.setText(show.getTwitterName());
            _skypeText.setText(show.getSkypeName());
            _phoneText.setText(show.getTelephoneNumber());
            _smsText.setText(show.getSmsNumber());
        }
        
        _updateTitleCharCounter();
        _updateDescriptionCharCounter();
    }
    
    private boolean _validateForm()
    {
        boolean valid = true;
        
        // Uses &= rather than && so every validator runs and each widget gets its own error state,
        // even after an earlier field has failed.
        valid &= ViewValidators.validateText(_titleText, ShowValidators.checkTitle(_titleText.getText()));
        valid &= ViewValidators.validateText(_descriptionText, ShowValidators.checkDescription(_descriptionText.getText()));
    
        ShowCategory category = (ShowCategory) _categoriesSpinner.getSelectedItem();
    
        // A missing selection is passed as -1, the same id the disabled placeholder carries.
        valid &= ViewValidators.validateSpinner(_categoriesSpinner, CommonValidators.checkCategory(category != null ? category.getCategoryId() : -1L));
        valid &= ViewValidators.validateText(_twitterText, CommonValidators.checkTwitter(_twitterText.getText()));
        valid &= ViewValidators.validateText(_emailText, CommonValidators.checkEmail(_emailText.getText()));
        valid &= ViewValidators.validateText(_websiteText, CommonValidators.checkWebsite(_websiteText.getText()));
        valid &= ViewValidators.validateText(_skypeText, CommonValidators.checkSkype(_skypeText.getText()));
        valid &= ViewValidators.validateText(_phoneText, CommonValidators.checkPhone(_phoneText.getText()));
        valid &= ViewValidators.validateText(_smsText, CommonValidators.checkSms(_smsText.getText()));
    
        return valid;
    }
    
    /*
     ** Getters / setters
     */
    @Override
    public int getPictureSelectionRequestCode()
    {
        return REQUEST_PICTURE_ID;
    }
    
    @Override
    public boolean hasChanges()
    {
        // The base check is combined with a mode test: create mode asks whether anything was
        // entered, and edit mode asks whether anything differs from _show.
        return super.hasChanges() || (_isCreateMode() ? _hasFilledFields() : _hasChangedFields());
    }
    
    @Override
    public int maxPictureSize()
    {
        return 1400;
    }
    
    @Override
    public int minPictureSize()
    {
        return 1400;
    }
    
    /**
     * Create a new instance of the Fragment.
     * 
     * @return
     */
    public static ShowEditingFragment newInstance(Show show, ShowEditingFragment.Field focusField)
    {
        ShowEditingFragment instance = new ShowEditingFragment();
    
        // Create initialization data
        Bundle data = new Bundle();
        // A null show opens the fragment in create mode, and a null field makes onViewCreated
        // focus the title instead.
        data.putSerializable("show", show);
        data.putSerializable("field", focusField);
        instance.setArguments(data);
       
        return instance;
    }
    
    
    /*
     ** Overrides
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        
        // Retrieve the show passed to this Fragment
        _show = (Show) getArguments().getSerializable("show");
        
        // Initialize adapters
        _categoriesAdapter = new CategoriesAdapter();
        // The adapters are built here rather than in onCreateView so their contents survive view
        // recreation, which _loadLanguages relies on.
        _languageAdapter = new ShowLanguageAdapter();
        
        // Initialize dagger injections
        Application.injector().inject(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Attempt to restore the show being edited
        final Bundle bundle = savedInstanceState;
        // Without saved state, the values read from the arguments in onAttach stand.
        if (bundle == null) return;
        
        // In create mode no show was saved, so this leaves _show null; the -1 defaults mean no
        // position was saved.
        _show = (Show) bundle.getSerializable("show");
        _languageSelected = bundle.getInt("language_selected", -1);
        _categorySelected = bundle.getInt("category_selected", -1);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.editing_show, container, false);
        
        _titleText = (EditText) rootView.findViewById(R.id.editing_show_title);
        _languageSpinner = (EnhancedSpinner) rootView.findViewById(R.id.editing_show_language);
        _categoriesSpinner = (EnhancedSpinner) rootView.findViewById(R.id.editing_show_category);
        _categoriesRetryButton = (Button) rootView.findViewById(R.id.editing_show_category_retry);
        _descriptionText = (EditText) rootView.findViewById(R.id.editing_show_description);
        _emailText = (EditText) rootView.findViewById(R.id.editing_show_email);
        _websiteText = (EditText) rootView.findViewById(R.id.editing_show_website);
        _twitterText = (EditText) rootView.findViewById(R.id.editing_show_twitter);
        _skypeText = (EditText) rootView.findViewById(R.id.editing_show_skype);
        _phoneText = (EditText) rootView.findViewById(R.id.editing_show_telephone);
        _smsText = (EditText) rootView.findViewById(R.id.editing_show_sms);
        _titleCharCounter = (TextView) rootView.findViewById(R.id.editing_show_title_length_counter);
        _descriptionCharCounter = (TextView) rootView.findViewById(R.id.editing_show_description_length_counter);
        
        // Setup categories retry listener
        _categoriesRetryButton.setOnClickListener(new CategoriesRetryListener());
        
        // Setup form fields validation listener
        FormFieldFocusChangeListener validationListener = new FormFieldFocusChangeListener();
        // One shared listener validates the whole form whenever any field loses focus.
        _titleText.setOnFocusChangeListener(validationListener);
        _categoriesSpinner.setOnFocusChangeListener(validationListener);
        _languageSpinner.setOnFocusChangeListener(validationListener);
        _descriptionText.setOnFocusChangeListener(validationListener);
        _emailText.setOnFocusChangeListener(validationListener);
        _websiteText.setOnFocusChangeListener(validationListener);
        _twitterText.setOnFocusChangeListener(validationListener);
        _skypeText.setOnFocusChangeListener(validationListener);
        _phoneText.setOnFocusChangeListener(validationListener);
        _smsText.setOnFocusChangeListener(validationListener);
        
        // Set adapters to spinners
        _languageSpinner.setAdapter(_languageAdapter);
        _categoriesSpinner.setAdapter(_categoriesAdapter);
        
        // Setup title / description characters counter listeners
        _titleText.addTextChangedListener(new TitleTextChangeListener());
        // The counters update on every text change.
        _descriptionText.addTextChangedListener(new DescriptionTextChangeListener());
        
        return rootView;
    }
    
    @Override
    public void onDestroyView()
    {
        // Dispose subscription
        if (_subscription != null) {
            // Disposing stops bus events from reaching the listener after the view is gone, and
            // clearing the field avoids a second dispose.
            _subscription.dispose();
            _subscription = null;
        }
        
        super.onDestroyView();
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // In create mode only the language position is saved, with no show and no category
        // position, so after restore _show stays null and the category placeholder is selected
        // again.
        super.onSaveInstanceState(savedInstanceState);
        
        // Store show being edited
        if (!_isCreateMode()) {
            savedInstanceState.putSerializable("show", _show);
        }
        
        // Store spinners selection
        savedInstanceState.putInt("language_selected", _languageSpinner.getSelectedItemPosition());
        
        if (!_isCreateMode()) {
            savedInstanceState.putInt("category_selected", _categoriesSpinner.getSelectedItemPosition());
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Order matters here: _updateView runs first so the disabled category placeholder is in
        // place before _loadCategories starts its request.
        super.onViewCreated(view, savedInstanceState);
    
        // Update view bind data
        _updateView(_show, savedInstanceState);
        
        // Should we focus a specific field?
        Field field = (Field) getArguments().getSerializable("field");
        if (field != null) {
            _focusField(field);
        }
        else {
            _titleText.requestFocus();
        }
    
        // Load categories from remote
        _loadCategories();
        
        // Populate languages spinner
        _loadLanguages();
        
        // Subscribe to Event Bus
        _subscription = new CompositeDisposable(
                _bus.queue(EventQueues.EDIT_SHOW_STATE_CHANGE)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new HandleEditStateChange()),
                _bus.queue(EventQueues.CREATE_SHOW_STATE_CHANGE)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new HandleCreateStateChange()));
    }
    
    @Override
    public void save(EditorListener.Action action)
    {
        // Validation has already marked each failing widget, and the notification only summarises
        // that. The action argument plays no part, and results are reported as MAIN.
        if (!_validateForm()) {
            NotificationsHelper.showNotification(getActivity(), getString(R.string.form_invalid_fields));
            return;
        }
        
        _saveShow();
    }
    
    /*
     ** Listeners
     */
    private class CategoriesRetryListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Repeats the same request, and _loadCategories resets the retry and spinner
            // visibility first.
            _loadCategories();
        }
    }
    
    /**
     * Listen to form focus change event to trigger validation.
     */
    private class FormFieldFocusChangeListener implements View.OnFocusChangeListener
    {
        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            // Only losing focus triggers validation, so a field is not flagged while the user is
            // still typing in it.
            if (!hasFocus) {
                _validateForm();
            }
        }
    }
    
    /**
     * Handle edit broadcasts.
     */
    private class HandleEditStateChange extends DefaultConsumer<EditShowStateChangeEvent>
    {
        @Override
        protected void _accept(EditShowStateChangeEvent event)
        {
            // Each edit state is forwarded to the inherited _listener as a MAIN action, with the
            // show on success and the error on failure.
            switch (event.getState()) {
                case EDITING:
                    _listener.onOperationPending(EditorListener.Action.MAIN);
                    break;
                case EDIT_SUCCESS:
                    _listener.onOperationSucceded(EditorListener.Action.MAIN, event.getShow());
                    break;
                case EDIT_FAILURE:
                    _listener.onOperationFailed(EditorListener.Action.MAIN, event.getError());
                    break;
            }
        }
    }
    
    /**
     * Handle create broadcasts.
     */
    private class HandleCreateStateChange extends DefaultConsumer<CreateShowStateChangeEvent>
    {
        @Override
        protected void _accept(CreateShowStateChangeEvent event)
        {
            // Same mapping for creation events; both queues stay subscribed, so a form in either
            // mode forwards events from both.
            switch (event.getState()) {
                case CREATING:
                    _listener.onOperationPending(EditorListener.Action.MAIN);
                    break;
                case CREATE_SUCCESS:
                    _listener.onOperationSucceded(EditorListener.Action.MAIN, event.getShow());
                    break;
                case CREATE_FAILURE:
                    _listener.onOperationFailed(EditorListener.Action.MAIN, event.getError());
                    break;
            }
        }
    }
    
    /**
     * Update the title counter whenever the title field changes. 
     */
    private class TitleTextChangeListener implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
        
        }
        
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count)
        {
        
        }
        
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {
            // Fires on each change, including the setText calls in _updateView.
            _updateTitleCharCounter();
        }
    }
    
    /**
     * Update the description counter whenever the description change.
     */
    private class DescriptionTextChangeListener implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
        
        }
        
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count)
        {
        
        }
        
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {
            _updateDescriptionCharCounter();
        }
    }
}

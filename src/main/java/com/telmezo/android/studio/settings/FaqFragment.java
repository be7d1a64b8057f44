/*
 * Shows the settings FAQ screen inside a ScrollView. Each visible index entry scrolls smoothly to
 * its question, and entries not meant for the current screen form are hidden. A "more" button
 * opens an authenticated help link. The Faq table from _getFaqs names the three view ids and the
 * device filter for each entry. FaqIndexButtonListener finds a question's offset in the ScrollView
 * by summing getTop values up the parent chain. Injection in onCreate must run before the "more"
 * button is tapped, because its handler reads _userManager.
 */
package com.telmezo.android.studio.settings;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import javax.inject.Inject;

public class FaqFragment extends BaseFragment {

    /**
     * Assigned in onCreateView and read by every index listener when scrolling.
     */
    private ScrollView _scrollView;
    @Inject UserManager _userManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Application.injector().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.settings_faq, container, false);
        // The layout's root view must be a ScrollView, or this cast throws ClassCastException.
        _scrollView = (ScrollView) result;

        result.findViewById(R.id.settings_faq_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authenticated URL is fetched on the io scheduler, and the link is opened on
                // the main thread. Each tap starts a new request.
                _userManager.getAuthenticatedUrl(getString(R.string.settings_faq_more_link))
                        .subscribeOn(RxSchedulers.io())
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new DefaultConsumer<String>() {
                            @Override
                            protected void _accept(String url) {
                                NavigationHelper.openGenericUrl(getActivity(), url);
                            }
                        });
            }
        });

        // The table is rebuilt on every call, which parses the two HTML answers again each time
        // the view is created.
        Faq[] faqs = _getFaqs();

        for (Faq faq : faqs) {
            View index = result.findViewById(faq.indexId);
            TextView question = (TextView) result.findViewById(faq.questionId);
            TextView answer = (TextView) result.findViewById(faq.answerId);

            // An entry whose views are absent from this layout is skipped entirely, neither wired
            // nor hidden, so the layout may leave out any entry.
            if(index == null || question == null || answer == null) {
                continue;
            }

            if (faq.isVisible()) {
                index.setOnClickListener(new FaqIndexButtonListener(question));
                // Only entries that carry answerHtml get new text. Others get the layout's
                // existing answer text set back unchanged.
                answer.setText(faq.answerHtml != null ? faq.answerHtml : answer.getText());
                // Makes links inside the answer text respond to taps.
                answer.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                // All three views of a filtered-out entry are hidden, so it takes up no space.
                index.setVisibility(View.GONE);
                question.setVisibility(View.GONE);
                answer.setVisibility(View.GONE);
            }
        }

        return result;
    }

    @Override
    protected String _getScreenTitle() {
        return getString(R.string.settings_faq_title);
    }

    /**
     * The array order sets processing order only; the on-screen order comes from the layout. The
     * broadcast-time and listen answers are built from HTML string resources, and every other
     * entry keeps its layout text.
     */
    @SuppressWarnings("Deprecation")
    private Faq[] _getFaqs() {
        return new Faq[] {
                new Faq(R.id.settings_faq_index_ptt,      R.id.settings_faq_question_ptt,      R.id.settings_faq_answer_ptt,      FaqFilter.ALL),
                new Faq(R.id.settings_faq_index_loopback, R.id.settings_faq_question_loopback, R.id.settings_faq_answer_loopback, FaqFilter.ALL),
                new Faq(R.id.settings_faq_index_autodj,   R.id.settings_faq_question_autodj,   R.id.settings_faq_answer_autodj,   FaqFilter.ALL),
                new Faq(R.id.settings_faq_index_song,     R.id.settings_faq_question_song,     R.id.settings_faq_answer_song,     FaqFilter.ALL),
                new Faq(R.id.settings_faq_index_effect,   R.id.settings_faq_question_effect,   R.id.settings_faq_answer_effect,   FaqFilter.ALL),
                new Faq(R.id.settings_faq_index_google_play_music, R.id.settings_faq_question_google_play_music, R.id.settings_faq_answer_google_play_music,   FaqFilter.ALL),

                // Tablet only
                new Faq(R.id.settings_faq_index_decks,    R.id.settings_faq_question_decks,    R.id.settings_faq_answer_decks,    FaqFilter.TABLET),

                new Faq(R.id.settings_faq_index_broadcast_beforehand, R.id.settings_faq_question_broadcast_beforehand, R.id.settings_faq_answer_broadcast_beforehand, FaqFilter.ALL),
                new Faq(R.id.settings_faq_index_broadcast_time, R.id.settings_faq_question_broadcast_time, R.id.settings_faq_answer_broadcast_time, FaqFilter.ALL, Html.fromHtml(getString(R.string.settings_faq_answer_broadcast_time))),
                new Faq(R.id.settings_faq_index_chat,     R.id.settings_faq_question_chat,     R.id.settings_faq_answer_chat,     FaqFilter.ALL),
                new Faq(R.id.settings_faq_index_listen,   R.id.settings_faq_question_listen,   R.id.settings_faq_answer_listen,   FaqFilter.ALL, Html.fromHtml(getString(R.string.settings_faq_answer_listen))),
                new Faq(R.id.settings_faq_index_shareoff, R.id.settings_faq_question_shareoff, R.id.settings_faq_answer_shareoff, FaqFilter.ALL),
        };
    }

    @Override
    protected String _getAnalyticsViewName() {
        // Name reported for this screen by the base fragment's analytics.
        return "/settings/faq";
    }

    /**
     * Selects where an entry shows: ALL on every device, TABLET only when R.bool.is_landscape is
     * true, MOBILE only when it is false.
     */
    private enum FaqFilter {
        ALL,
        MOBILE,
        TABLET
    }

    /**
     * Declared as an inner class because isVisible reads the enclosing fragment's resources. There
     * is one instance per FAQ entry.
     */
    private class Faq {
        public final int indexId;
        public final int questionId;
        public final int answerId;
        public final FaqFilter filter;
        public final Spanned answerHtml;

        /**
         * Entries built this way have a null answerHtml and keep the layout's answer text.
         */
        public Faq(int indexId, int questionId, int answerId, FaqFilter filter) {
            this(indexId, questionId, answerId, filter, null);
        }

        public Faq(int indexId, int questionId, int answerId, FaqFilter filter, Spanned answerHtml) {
            this.indexId = indexId;
            this.questionId = questionId;
            this.answerId = answerId;
            this.filter = filter;
            this.answerHtml = answerHtml;
        }

        public boolean isVisible() {
            // The is_landscape resource decides the tablet case here. For example, where it is
            // true the decks entry shows; where it is false the decks entry is hidden.
            boolean isTablet = getResources().getBoolean(R.bool.is_landscape);
            return (this.filter == FaqFilter.ALL) ||
                   (isTablet && this.filter == FaqFilter.TABLET) ||
                   (!isTablet && this.filter == FaqFilter.MOBILE);
        }
    }

    private class FaqIndexButtonListener implements View.OnClickListener {

        private final View _questionText;

        public FaqIndexButtonListener(View question) {
            this._questionText = question;
        }

        @Override
        public void onClick(View v) {
            // Scrolls only vertically; the x target is always 0.
            _scrollView.smoothScrollTo(0, _getRelativeTop(_scrollView, this._questionText));
        }

        /**
         * Adds each view's getTop to its ancestors' until the parent is topmost. For example, a
         * question at top 40 inside a container at top 10 in the ScrollView gives 50. If a null
         * parent is reached first, the sum so far is returned.
         */
        private int _getRelativeTop(View topmost, View myView) {
            if (myView.getParent() == topmost || myView.getParent() == null) {
                // getTop is measured from the direct parent, so once the parent is topmost this
                // value is the final term.
                return myView.getTop();
            }else{
                int y = myView.getTop();
                y += _getRelativeTop(topmost, (View)myView.getParent());
                return y;
            }
        }
    }
}

package com.evdedex.infra.messaging_ui.fragment;

/**
 * Callbacks of the feedback (CSAT) screen
 */
public interface FeedbackScreenCallbacks {
    /**
     * Called to send the CSAT rating: the number of stars and the yes/no value.
     */
    void sendCSAT(int starsNumber, int yesNoValue);

    /**
     * Called when the survey of the given conversation has been submitted
     */
    void onSurveySubmitted(String conversationId);

    /**
     * Called when needs to be slid out from view
     */
    void slideOutFragment();

    /**
     * Empty implementation of the feedback screen callbacks
     */
    class NullFeedbackScreenCallbacks implements FeedbackScreenCallbacks {

        /**
         * Every callback here does nothing, so a caller holding this instead of a real listener
         * can invoke any callback without a null check.
         */
        @Override
        public void sendCSAT(int starsNumber, int yesNoValue) {
            //nop
        }

        @Override
        public void onSurveySubmitted(String conversationId) {
            //nop
        }

        @Override
        public void slideOutFragment() {
            //nop
        }
    }
}

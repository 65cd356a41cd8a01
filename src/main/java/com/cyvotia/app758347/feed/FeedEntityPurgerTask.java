/*
 * Background task that trims the stored feed entries. It builds a FeedEntryPurger from the first
 * Context argument and passes it the max.entries system property, or 100 if that property is not
 * set.
 */
package com.cyvotia.app758347.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.error.ErrorHandler;

import java.sql.SQLException;

/**
 * Purges all but the latest X-number of news items.
 */

public class FeedEntityPurgerTask extends AsyncTask<Context, Void, Void> {

    @Override
    protected Void doInBackground(Context... args) {

        try {
            // execute must be given at least one Context, or args[0] throws
            // ArrayIndexOutOfBoundsException.
            FeedEntryPurger entryPurger = new FeedEntryPurger(args[0]);
            int feedEntityLimit =  SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("max.entries", 100);

            entryPurger.purge(feedEntityLimit);

        } catch (SQLException e) {
            // An SQL failure is reported and swallowed. The task returns null in both cases, so
            // the caller gets no signal of success or failure.
            ErrorHandler.handleException(e);
        }

        return null;
    }

}

/*
 * Handles the error page's button. It first calls the history system's sneakPrevious, and only
 * when that returns false does it show another view. That view is chosen from the error page's tag
 * and defaults to the feed view.
 */
package com.cyvotia.app758347.error;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.activity.BaseActivity;

public class ErrorPageButtonClickListener implements View.OnClickListener {

    private BaseActivity context;

    public ErrorPageButtonClickListener(BaseActivity context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        boolean sneakedPrevious = SystemManager.getInstance().getHistorySystem().sneakPrevious(context);

        if (!sneakedPrevious) {
            
            int targetView = R.id.feedview;

            View errorPage = SystemManager.getInstance().getViewSystem().getView(R.id.errorview);

            if (errorPage != null && errorPage.getTag() != null) {

                // The tag must be an Object[] whose first element is an Integer view id and whose
                // optional second element is a String for slider_text; any other shape throws
                // ClassCastException.
                Object[] data = (Object[]) errorPage.getTag();

                targetView = ((Integer) data[0]).intValue();

                if (data.length > 1) {
                    String text = (String) data[1];
                    TextView txt = (TextView) context.findViewById(R.id.slider_text);

                    txt.setText(text);
                }
            }

            SystemManager.getInstance().getViewSystem().showView(targetView);
        }

    }
}

package com.unionpay.uppay.widget;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Click handler for the "more" button: replaces the short list with one holding every item.
 */
final class x
    implements android.view.View.OnClickListener
{

    final Activity activity;
    final RelativeLayout listHolder;

    @Override
    public final void onClick(View view)
    {
        listHolder.removeAllViews();
        // owner.list is updated too, so it always points to the list that is shown.
        owner.list = owner.buildList(owner.items.length, activity);
        listHolder.addView(owner.list);
       
    }

    x(w owner, RelativeLayout listHolder, Activity activity)
    {
        this.owner = owner;
        this.listHolder = listHolder;
        
        this.activity = activity;
    }
    final w owner;
}

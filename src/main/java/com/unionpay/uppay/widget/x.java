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

    final Activity b;
    final RelativeLayout a;

    @Override
    public final void onClick(View view)
    {
        a.removeAllViews();
        // c.f is updated too, so it always points to the list that is shown.
        c.f = c.a(c.e.length, b);
        a.addView(c.f);
       
    }

    x(w owner, RelativeLayout relativelayout, Activity activity1)
    {
        c = owner;
        a = relativelayout;
        
        b = activity1;
    }
    final w c;
}

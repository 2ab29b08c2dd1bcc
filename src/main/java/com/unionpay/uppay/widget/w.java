package com.unionpay.uppay.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.unionpay.uppay.util.DeviceInfo;
import com.unionpay.uppay.util.c;
import com.unionpay.uppay.util.h;
import com.unionpay.uppay.util.l;

/**
 * A titled list of items that shows at most 5 rows at first, with a button that shows them all.
 */
public final class w extends RelativeLayout {
	 private int b = 0;
	 private int a = 0;
	 private String d;
	 ViewGroup f;
	 String e[];
	 private int c_3;
	 
	 public w(Context context, String title, String items[]) {
		 super(context);
		 this.d = title;
		 this.e = items;
		 a = c.a(30);
		 b = c.a(50);
		 z titleLabel;
		 android.widget.RelativeLayout.LayoutParams layoutparams;
		 // c_3 is the width of one column when two labels share a row: screen width minus both
		 // side margins, the gap b and 20 more, halved. For example a 720 width with a=30, b=50
		 // and 20 gives (720-60-50-20)/2 = 295.
		 c_3 = (DeviceInfo.getScreenWidth(((Activity)context)) - 2 * a - b - c.a(20)) / 2;
		 titleLabel = new z(context, 18, 0xff000000, this.d);
		 layoutparams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
		 layoutparams.leftMargin = c.a(20);
		 // The list container is placed below id 10030 with rule 3 (BELOW).
		 titleLabel.setId(10030);
		 addView(titleLabel, layoutparams);
		 String as[] = this.e;
		 if (as != null) {
			 RelativeLayout relativelayout1 = new RelativeLayout(context);
			 android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
			 layoutparams1.addRule(3, 10030);
			 layoutparams1.topMargin = c.b(10);
			 addView(relativelayout1, layoutparams1);
			 // rowCount is the number of items, capped at 5.
			 int rowCount = Math.min(this.e.length, 5);
			 String items_array[];
			 Button button;
			 android.widget.RelativeLayout.LayoutParams layoutparams3;
			 Activity activity;
			 f = a(rowCount, context);
			 relativelayout1.addView(f);
			 items_array = this.e;
			 // The "more" button appears only when items were left out.
			 if (items_array.length > rowCount) {
				 button = new Button(context);
				 button.setText(l.aI);
				 button.setTextSize(c.c(16));
				 button.setBackgroundColor(0);
				 button.setTextColor(h.a(new int[]{
						 0xff126baa, -65536
						 }));
				 button.setPaintFlags(8);
				 layoutparams3 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				 // Id 10031 is the list container built by a(int, Context), so the button sits
				 // under it.
				 layoutparams3.addRule(3, 10031);
				 layoutparams3.topMargin = c.b(-5);
				 layoutparams3.leftMargin = c.a(20);
				 button.setLayoutParams(layoutparams3);
				 relativelayout1.addView(button);
				 activity = (Activity)getContext();
				 // The listener rebuilds the list with every item when clicked.
				 button.setOnClickListener(
						 new x(this, relativelayout1,
								 activity));
			 }
		 }	 
	 } 
	 
	 /**
	  * Returns the pixel width of s as drawn with textpaint.
	  */
	 private static int a(String s, TextPaint textpaint)
	    {
	        Rect rect = new Rect();
	        textpaint.getTextBounds(s, 0, s.length(), rect);
	        return rect.width();
	    }

	 /**
	  * Lays out the first limit items. Two items share a row only when both fit in c_3; otherwise
	  * each gets its own row.
	  */
	 RelativeLayout a(int limit, Context context)
	    {
	        RelativeLayout relativelayout = new RelativeLayout(context);
	        relativelayout.setId(10031);
	        if(e != null)
	        {
	            int i = 0;
	            int n;
	            do
	            {
	                if(i >= limit)
	                    break;
	                z label = new z(getContext(), 16, 0xff898788, e[i]);
	                label.setSingleLine();
	                // Ids start at 10015 plus the item index, so rows can refer to the ids of
	                // earlier items.
	                label.setId(i + 10015);
	                TextPaint textpaint = label.getPaint();
	                n = a(e[i], textpaint);
	                if(i > 0)
	                {
	                    android.widget.RelativeLayout.LayoutParams layoutparams2 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
	                    layoutparams2.addRule(RelativeLayout.BELOW, -1 + label.getId());
	                    layoutparams2.topMargin = c.b(5);
	                    layoutparams2.bottomMargin = c.b(5);
	                    label.setLayoutParams(layoutparams2);
	                }
	                relativelayout.addView(label);
	                i++;
	                if(i >= limit)
	                    break;
	                String s = e[i];
	                int i2 = a(s, textpaint);
	                // If either text is too wide, the loop goes on without pairing, so the next
	                // item becomes its own row.
	                if(n > c_3 || i2 > c_3)
	                    continue;
	                label.setWidth(c_3);
	                z nextLabel = new z(getContext(), 16, 0xff898788, s);
	                nextLabel.setId(i + 10015);
	                android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
	                if(i > 1)
	                {
	                    // The right column is placed below the item two indexes back, which is the
	                    // left label of the row above.
	                    layoutparams.addRule(3, -1 + -1 + nextLabel.getId());
	                    layoutparams.topMargin = c.b(5);
	                    layoutparams.bottomMargin = c.b(5);
	                }
	                // Moves the right label past the left column and the gap.
	                layoutparams.leftMargin = b + c_3;
	                nextLabel.setLayoutParams(layoutparams);
	                nextLabel.setWidth(c_3);
	                relativelayout.addView(nextLabel);
	                i++;
	            } while(true);
	           
	            RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
	            layoutparams1.leftMargin = a;
	            layoutparams1.rightMargin = a;
	            relativelayout.setLayoutParams(layoutparams1);
	        }
	        return relativelayout;
	    }
}

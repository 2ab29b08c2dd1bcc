/*
 * Shows a black title label with up to five item labels below it, laid out by buildList in one or
 * two columns. If there are more than five items, an underlined button goes under the list. Its
 * listener x clears the holder and rebuilds the list with every item, so the button disappears
 * after it is used. buildList reads items, columnWidth, columnGap and sideMargin, so the
 * constructor sets all of them before the first build. The list field always refers to the list
 * currently shown.
 */
package com.unionpay.uppay.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.unionpay.uppay.util.DeviceInfo;
import com.unionpay.uppay.util.c;
import com.unionpay.uppay.util.h;
import com.unionpay.uppay.util.l;

public final class w extends RelativeLayout {
	 /**
	  * Space between the two columns; the second column starts at columnGap + columnWidth from the
	  * list's left edge.
	  */
	 private int columnGap = 0;
	 private int sideMargin = 0;
	 private String title;
	 /**
	  * The list view currently in the holder; x replaces it with the full list.
	  */
	 ViewGroup list;
	 String items[];
	 private int columnWidth;
	 
	 /**
	  * The context must be an Activity, because it is cast for the screen width and again for the
	  * button listener; any other Context throws ClassCastException.
	  */
	 public w(Context context, String title, String items[]) {
		 super(context);
		 this.title = title;
		 this.items = items;
		 sideMargin = c.a(30);
		 columnGap = c.a(50);
		 z titleLabel;
		 android.widget.RelativeLayout.LayoutParams layoutparams;
		 // columnWidth is the width of one column when two labels share a row: screen width minus
		 // both side margins, the column gap and 20 more, halved. For example a 720 width with side
		 // margins of 30, a gap of 50 and 20 gives (720-60-50-20)/2 = 295.
		 columnWidth = (DeviceInfo.getScreenWidth((Activity) context) - 2 * sideMargin - columnGap - c.a(20)) / 2;
		 titleLabel = new z(context, 18, Color.BLACK, this.title);
		 layoutparams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 layoutparams.leftMargin = c.a(20);
		 // The list container is placed below id 10030.
		 titleLabel.setId(10030);
		 addView(titleLabel, layoutparams);
		 // With null items only the title is added; list stays null and no button is made.
		 if (this.items != null) {
			 RelativeLayout listHolder = new RelativeLayout(context);
			 android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			 layoutparams1.addRule(BELOW, 10030);
			 layoutparams1.topMargin = c.b(10);
			 addView(listHolder, layoutparams1);
			 // This counts items, not rows: 8 items show the first 5 plus the button, and 3 items
			 // show all 3 with no button.
			 int rowCount = Math.min(this.items.length, 5);
			 Button button;
			 android.widget.RelativeLayout.LayoutParams layoutparams3;
			 Activity activity;
			 list = buildList(rowCount, context);
			 listHolder.addView(list);
			 if (this.items.length > rowCount) {
				 button = new Button(context);
				 button.setText(l.aI);
				 button.setTextSize(c.c(16));
				 button.setBackgroundColor(Color.TRANSPARENT);
				 button.setTextColor(h.a(new int[]{
						 0xff126baa, Color.RED
						 }));
				 button.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
				 layoutparams3 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				 // Id 10031 is the list container built by buildList, so the button sits under it.
				 layoutparams3.addRule(BELOW, 10031);
				 // A negative top margin pulls the button up toward the last list row.
				 layoutparams3.topMargin = c.b(-5);
				 layoutparams3.leftMargin = c.a(20);
				 button.setLayoutParams(layoutparams3);
				 listHolder.addView(button);
				 activity = (Activity)getContext();
				 // Because x calls removeAllViews on listHolder, the button is removed along with
				 // the short list.
				 button.setOnClickListener(
						 new x(this, listHolder,
								 activity));
			 }
		 }	 
	 } 
	 
	 /**
	  * Returns the width of the glyph bounds rather than the advance width, so it can be slightly
	  * narrower than the drawn line. An empty string gives 0.
	  */
	 private static int textWidth(String s, TextPaint textpaint)
	    {
	        Rect rect = new Rect();
	        textpaint.getTextBounds(s, 0, s.length(), rect);
	        return rect.width();
	    }

	 /**
	  * Lays out the first limit items. Two items share a row only when both fit in columnWidth; otherwise
	  * each gets its own row.
	  */
	 RelativeLayout buildList(int limit, Context context)
	    {
	        RelativeLayout relativelayout = new RelativeLayout(context);
	        relativelayout.setId(10031);
	        if(items != null)
	        {
	            // Each pass places item i in the left column. If item i+1 exists and both fit in
	            // columnWidth, it also places i+1 in the right column of the same row and advances
	            // by two; otherwise the next pass starts a new row.
	            int i = 0;
	            int width;
	            do
	            {
	                if(i >= limit)
	                    break;
	                z label = new z(getContext(), 16, 0xff898788, items[i]);
	                label.setSingleLine();
	                // Ids run from 10015 in item order, so each label can find the label above it
	                // by id arithmetic.
	                label.setId(i + 10015);
	                TextPaint textpaint = label.getPaint();
	                width = textWidth(items[i], textpaint);
	                if(i > 0)
	                {
	                    android.widget.RelativeLayout.LayoutParams layoutparams2 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	                    // A left-column label goes below the previous id. After a paired row that
	                    // is the right label, which shares its row with the left one.
	                    layoutparams2.addRule(BELOW, -1 + label.getId());
	                    layoutparams2.topMargin = c.b(5);
	                    layoutparams2.bottomMargin = c.b(5);
	                    label.setLayoutParams(layoutparams2);
	                }
	                relativelayout.addView(label);
	                i++;
	                if(i >= limit)
	                    break;
	                String s = items[i];
	                // The next item is measured with the current label's paint, so both are
	                // assumed to use the same text size.
	                int nextWidth = textWidth(s, textpaint);
	                // With columnWidth 295, widths of 200 and 310 fail the check. Item i keeps its
	                // natural width and item i+1 starts its own row on the next pass.
	                if(width > columnWidth || nextWidth > columnWidth)
	                    continue;
	                // Both labels of a pair get the same fixed width so the columns line up from
	                // row to row.
	                label.setWidth(columnWidth);
	                z nextLabel = new z(getContext(), 16, 0xff898788, s);
	                nextLabel.setId(i + 10015);
	                android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	                if(i > 1)
	                {
	                    // The right label goes below the id two back, which is the label the left
	                    // partner sits under, so both land on one row. For items 2 and 3, both go
	                    // below item 1. The first pair (i == 1) needs no rule because it is the
	                    // top row.
	                    layoutparams.addRule(BELOW, -1 + -1 + nextLabel.getId());
	                    layoutparams.topMargin = c.b(5);
	                    layoutparams.bottomMargin = c.b(5);
	                }
	                layoutparams.leftMargin = columnGap + columnWidth;
	                nextLabel.setLayoutParams(layoutparams);
	                nextLabel.setWidth(columnWidth);
	                relativelayout.addView(nextLabel);
	                i++;
	            } while(true);
	           
	            RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
	            // Side margins are applied through the list's layout params; the holder adds the
	            // list without params of its own.
	            layoutparams1.leftMargin = sideMargin;
	            layoutparams1.rightMargin = sideMargin;
	            relativelayout.setLayoutParams(layoutparams1);
	        }
	        return relativelayout;
	    }
}

package com.bralazo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

public class ChatListItemView extends RelativeLayout
{
	//detect the view is checked or not
	private boolean checked;

	/**
	 * Checked items get a gray background, others white, replacing any previous background.
	 */
	public void setCheckedStatus(boolean checked){
		this.checked = checked;
		if(this.checked){
			// highlight selected view
			this.setBackgroundColor(Color.GRAY);
		}
		else{
			this.setBackgroundColor(Color.WHITE);
		}
	}

	protected ChatListItemView(Context context) {
		super(context);
	}
}

/*
 * Shows short toasts one at a time, cancelling the previous toast before each new one; since
 * cancelToast clears the field, every call creates a fresh toast.
 */
package com.ralvenex.befriend.view;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper
{
	private Context context;
	private Toast toast;

	public ToastHelper(Context context)
	{
		this.context = context;
	}
	private void cancelToast()
	{
		if (toast != null )
		{
			toast.cancel();
			toast = null;
		}
	}

	
	
	public void showToast(String content)
	{
		cancelToast();
		if (toast == null )
		{
			toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(content);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();

	}
}

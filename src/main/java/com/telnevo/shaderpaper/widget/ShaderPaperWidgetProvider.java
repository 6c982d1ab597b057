/*
 * Makes each placed widget open ConfigActivity when its image is tapped: onUpdate walks every id
 * the system passes in and rebuilds that widget's remote views with a click intent.
 */
package com.telnevo.shaderpaper.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.preferences.ConfigActivity;

public class ShaderPaperWidgetProvider extends AppWidgetProvider {
	static void updateWidget(Context context,AppWidgetManager appWidgetManager,int appWidgetId) {
		// Request code 0 with the same explicit intent yields one shared PendingIntent for all
		// widgets, so every tap starts the same configuration screen.
		PendingIntent pendingIntent=PendingIntent.getActivity(context,0,new Intent(context,ConfigActivity.class),0);
		RemoteViews views=new RemoteViews(context.getPackageName(),R.layout.shaderpaper_appwidget);
		views.setOnClickPendingIntent(R.id.widgetImageView,pendingIntent);
		appWidgetManager.updateAppWidget(appWidgetId,views);
	}
	@Override
	public void onUpdate(Context context,AppWidgetManager appWidgetManager,int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context,appWidgetManager,appWidgetId);
		}
	}


}

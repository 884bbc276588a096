/*
 * Drives a home-screen widget that lists upcoming stays. Widget updates are handed to a separate
 * update service. StayWidgetService supplies StayRemoteViewsFactory, which reads the stays once
 * and builds one row per stay with call, map and overview click targets. Each click returns to
 * this provider as a broadcast with a custom action. onReceive turns that broadcast into an
 * activity launch before passing the intent to the base class.
 */
package com.draneria.spg.provider;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.draneria.spg.R;
import com.draneria.spg.SearchResultsMapActivity;
import com.draneria.spg.StaysActivity;
import com.draneria.spg.service.PropertyRetrievalService;
import com.draneria.spg.service.StaysWidgetUpdateService;
import com.draneria.spg.tools.UserTools;

@TargetApi(11)
public class StaysWidgetProvider extends AppWidgetProvider {
    public final static String TAG = StaysWidgetProvider.class.getSimpleName();
	public static final String ACTION_MAP = "com.draneria.spg.provider.StaysWidgetProvider.ACTION_MAP";
	private static final String URI_CALL = "tel:%1$s";
	public static final String ACTION_DIAL = "com.draneria.spg.provider.StaysWidgetProvider.ACTION_DIAL";
	public static final String ACTION_OVERVIEW = "com.draneria.spg.provider.StaysWidgetProvider.ACTION_OVERVIEW";
	public static final String EXTRA_STAY_INDEX = "stayIndex";
	public static final String EXTRA_PROPERTIES = "properties";
    private static final String EXTRA_PHONE = "phone";

	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        // The widget ids are not used; the service is started the same way for every update.
        context.startService(new Intent(context, StaysWidgetUpdateService.class));
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The actions are checked in turn. Each matching branch sets FLAG_ACTIVITY_NEW_TASK, which
		// is needed to start an activity from a receiver's context.
		if( intent.getAction().equals(ACTION_MAP) ){
			PropertyRetrievalService.SearchResults props = (PropertyRetrievalService.SearchResults) intent.getParcelableExtra(EXTRA_PROPERTIES);
			
			Intent i = new Intent(context, SearchResultsMapActivity.class);
		    i.putExtra("property list", props);
		    i.putExtra("single_property", true);
		    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(i);
		}
		if( intent.getAction().equals(ACTION_DIAL) ){
			String phone = intent.getStringExtra(EXTRA_PHONE);
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format(URI_CALL, phone)));
		    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
		if( intent.getAction().equals(ACTION_OVERVIEW) ){
			PropertyRetrievalService.SearchResults props = (PropertyRetrievalService.SearchResults) intent.getParcelableExtra(EXTRA_PROPERTIES);
			// The index is -1 when the extra is absent. props holds the single property built for
			// the tapped row, so get(0) is that stay's hotel.
			int stay_index = intent.getIntExtra(EXTRA_STAY_INDEX, -1);
			
			Intent i = new Intent(context, StaysActivity.class);
			i.putExtra("hotel", props.get(0).mName);
			i.putExtra("hotel_name", props.get(0).mName);
			i.putExtra("hotel_code", props.get(0).mId);
			i.putExtra("current_index", stay_index);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
		// Passing every intent on lets standard widget broadcasts still reach onUpdate and the
		// other callbacks.
		super.onReceive(context, intent);
	}
	
	public static class StayRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
		private Context mContext;
		private UserTools.StayCollection mStayCollection;

		public StayRemoteViewsFactory( Context context, Intent intent){
			mContext = context;
		}

		@Override
		public int getCount() {
			// Depends on onCreate, which the framework calls first, having loaded the collection.
			return mStayCollection.size();
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, which hasStableIds declares stable.
			return position;
		}

		@Override
		public RemoteViews getLoadingView() {
			return null;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			// A fresh row is built on each call. The fill-in intents set only action and extras,
			// which the framework merges into the list's click template when that control is
			// tapped.
			RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.list_item_widget_stay);
			UserTools.StayInfo stay = mStayCollection.get(position);
			rv.setTextViewText(R.id.txtTitle, stay.getHotelName());
			rv.setTextViewText(R.id.txtConfirmation, mContext.getString(R.string.confirm_code) + ": " + stay.getConfNum() );
			rv.setTextViewText(R.id.txtDates, stay.getDates());
			
			String phone = stay.getHotelPhone();
			Intent fillInIntent = new Intent(mContext, StaysWidgetProvider.class );
			fillInIntent.setAction(ACTION_DIAL );
			fillInIntent.putExtra(EXTRA_PHONE, phone);
			rv.setOnClickFillInIntent( R.id.btnCall, fillInIntent );
			
			Intent fillInIntent1 = new Intent(mContext, StaysWidgetProvider.class );
			// The map and overview targets share this one-property result, built from the stay's
			// hotel code and name.
			PropertyRetrievalService.SearchResults propertyList = new PropertyRetrievalService.SearchResults( new PropertyRetrievalService.SearchResultProp(mStayCollection.get(position).getHotelCode(), mStayCollection.get(position).getHotelName() ) );
			fillInIntent1.putExtra(EXTRA_PROPERTIES, propertyList);
			fillInIntent1.setAction(ACTION_MAP );
			rv.setOnClickFillInIntent( R.id.btnMap, fillInIntent1 );
			
			Intent fillInIntent2 = new Intent(mContext, StaysWidgetProvider.class );
			fillInIntent2.putExtra(EXTRA_PROPERTIES, propertyList);
			// For the third row the position is 2, which StaysActivity receives as current_index.
			fillInIntent2.putExtra(EXTRA_STAY_INDEX, position);
			fillInIntent2.setAction(ACTION_OVERVIEW);
			rv.setOnClickFillInIntent( R.id.layoutStay, fillInIntent2);
			
			return rv;
		}
        // In this case all views are the same so we can return 1
        @Override
        public int getViewTypeCount() {
            return 1;
        }

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onCreate() {
			Log.d(TAG, "Getting stay collection");
	    	// Loads the upcoming stays once, passing the largest int as the second argument.
	    	mStayCollection = UserTools.loadUpcomingStays( mContext.getContentResolver(), Integer.MAX_VALUE);
	    	Log.d(TAG, "Got stay collection with " + mStayCollection.size() + " rows");
		}

		/**
		 * The collection is left as loaded in onCreate, so rows do not change when the data is
		 * reported changed.
		 */
		@Override
		public void onDataSetChanged() {
			
		}

		@Override
		public void onDestroy() {
			
		}
	}
	
	public static class StayWidgetService extends RemoteViewsService {
	    @Override
	    public RemoteViewsFactory onGetViewFactory(Intent intent) {
	    	Log.d(TAG, "Returning new StayRemoteViewsFactory");
	        // Builds a new factory for each request with the application context. The intent
	        // reaches the constructor but is not stored.
	        return new StayRemoteViewsFactory(this.getApplicationContext(), intent);
	    }
	}
}

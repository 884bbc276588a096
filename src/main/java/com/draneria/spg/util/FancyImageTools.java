package com.draneria.spg.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draneria.spg.R;

import java.util.HashMap;
import java.util.Map;

public class FancyImageTools {

	/**
	 * Maps category ids, matched exactly and case-sensitively, to theme attributes. Several ids
	 * share one attribute: roomClass and roomAmenity both give R.attr.rooms.
	 */
	private static Map<String, Integer> mCategorieMap = new HashMap<String, Integer>();

	static {
		mCategorieMap.put("localarea", R.attr.local);
		mCategorieMap.put("Property Overview", R.attr.overview);
		mCategorieMap.put("roomClass", R.attr.rooms);
		mCategorieMap.put("roomAmenity", R.attr.rooms);
		mCategorieMap.put("featureactivity", R.attr.features);
		mCategorieMap.put("service", R.attr.features);
		mCategorieMap.put("dining", R.attr.dining);
		mCategorieMap.put("restaurantslounge", R.attr.dining);
		mCategorieMap.put("meetingspace", R.attr.meeting);
		mCategorieMap.put("feature", R.attr.facility);
	}

	/**
	 * Get the category description from the id
	 */
	public static String getCategoryDescription(Context context, String categoryId) {
		if (context == null) {
			return null;
		}
		Resources.Theme theme = context.getTheme();
		TypedValue ta = new TypedValue();
		Integer categoryRid = mCategorieMap.get(categoryId);
		if (categoryRid != null) {
			theme.resolveAttribute(categoryRid, ta, true);
		}
		return (String) ta.coerceToString();
	}

	/**
	 * Pass in data class for FancyImages. Known fields for the FancyImage are identifier and remoteUrl.
	 */
	public interface FancyImage {
		public Object getIdentifier();

		public String getCategory();

		public String getRemoteUrl();
	}

	/**
	 * The FancyRow defines a row of images
	 */
	public interface FancyRow {
		public FancyRow newInstance();

		public void onRowViewCreate(int position, View rowView, String category);

		public FancyViewHolder newViewHolder();

		public int getLayoutId();

		public int getImageCount();
	}

	/**
	 * The FancyViewHolder holds a row which contains a set of images
	 */
	public interface FancyViewHolder {
		public void setViews(ViewGroup row);
	}

	/**
	 * The FancyImageHandler processes each image for an ImageView.
	 */
	public interface FancyImageHandler {
		public void onProcessImage(ImageView imageView, FancyImage fancyImage);
	}

}

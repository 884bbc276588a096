/*
 * Fills a brand feed screen from SPGBrand data. getViews must run first, because both present
 * methods dereference the captured container and image without null checks. presentTopLevel loads
 * the brand image and reveals the description with a grow-and-fade animation the first time it
 * appears. Each presentSecondLevel call appends one expandable AccordionItem plus a one-pixel
 * separator to the container, so calling it once per brand builds the list. When the caller passes
 * sortedHM, basicHtmlParse turns simple paragraph and list markup into bulleted plain text.
 */
package com.draneria.spg.presenters;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torlator.tools.StringTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.home.agents.SPGBrand;
import com.draneria.spg.view.AccordionItem;

public class BrandFeedAccordionPresenter {

	/**
	 * Captured by getViews; mText and mTextSep may be absent from a layout and are null-checked,
	 * while mLayout and mImage are not.
	 */
	private LinearLayout mLayout;
	private ImageView mImage;
	private TextView mText;
	private View mTextSep;

	/**
	 * Sizes in dp, converted to pixels per device density when items are built.
	 */
	private static final int ACCORDION_HEADER_LEFT_RIGHT_PADDING_DP = 16;
	private static final int ACCORDION_HEADER_TOP_BOTTOM_PADDING_DP = 6;
	private static final int ACCORDION_SEPARATOR_LEFT_RIGHT_MARGIN_DP = 16;

	/**
	 * Obtain references to the views that this presenter manipulates
	 */
	public void getViews(View fragmentRoot) {
		mLayout = (LinearLayout) fragmentRoot
				.findViewById(R.id.brands_accordion_linear_layout);
		// The layout must declare a LayoutTransition (for example through animateLayoutChanges),
		// or getLayoutTransition returns null; enabling CHANGING animates the container's size
		// when an item expands or collapses, not only when views are added or removed.
		mLayout.getLayoutTransition().enableTransitionType(
				LayoutTransition.CHANGING);
		mImage = (ImageView) fragmentRoot
				.findViewById(R.id.brands_accordion_image);
		mText = (TextView) fragmentRoot.findViewById(R.id.brands_text);
		mTextSep = (View) fragmentRoot.findViewById(R.id.brands_text_separator);

	}

	/**
	 * Present the top level information.
	 * 
	 * @param brand
	 *            Incoming brand feed / brand data.
	 */
	public void presentTopLevel(SPGBrand brand) {
		Context context = mImage.getContext();
		// The brand's image path is relative and is appended to the base URL from UrlTools; an
		// empty path leaves whatever image is already shown.
		if(!TextUtils.isEmpty(brand.getImageUrl())){
			String url = UrlTools.getImageUrlBase(context) + brand.getImageUrl();
			PresenterTools.setImage(mImage, context, url);
		}
		
		if(mText != null && !TextUtils.isEmpty(brand.getDescription())){
			mText.setText(Html.fromHtml(StringTools.removeHtmlTags(brand.getDescription())));
			// Animates only on first reveal: the text starts at 1% height and fully transparent,
			// then grows to full size over 250 ms; if already visible, the text is simply
			// replaced.
			if (mText.getVisibility() != View.VISIBLE) {
				mText.setScaleY(.01f);
				mText.setAlpha(0);
				mText.setVisibility(View.VISIBLE);
				mText.animate().scaleY(1).alpha(1).setDuration(250).start();
			}
			if (mTextSep != null) {
				mTextSep.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Presents the second level information
	 * 
	 * @param brand
	 *            Incoming brand feed / brand data.
	 */
	public void presentSecondLevel(final SPGBrand brand, boolean sortedHM) {
		final Context context = mLayout.getContext();

		AccordionItem item = new AccordionItem(context);
		
		item.setHeaderHeight(LayoutParams.WRAP_CONTENT);
		item.setContentId(R.layout.accordion_item_brand_feed);
		item.setHeaderTextAllCaps(false);
		item.setHeaderTextStyle(R.style.BrandFeed_Title);
		
		// The font is loaded from assets on every call, once per appended item.
		Typeface myTypeface = Typeface.createFromAsset(
				context.getAssets(), "fonts/StagSans-Light.otf");
		item.setHeaderTextFont(myTypeface);
		
		// dp to px conversion, e.g. at density 2.0 the 16 dp sides become 32 px and the 6 dp top
		// and bottom become 12 px after rounding.
		float paddingLeftRight = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				ACCORDION_HEADER_LEFT_RIGHT_PADDING_DP, context.getResources()
						.getDisplayMetrics());
		float paddingTopBottom = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				ACCORDION_HEADER_TOP_BOTTOM_PADDING_DP, context
						.getResources().getDisplayMetrics());
		item.setHeaderTextPadding(Math.round(paddingLeftRight),
				Math.round(paddingTopBottom), Math.round(paddingLeftRight),
				Math.round(paddingTopBottom));
		
		item.setHeaderBackgroundColor(R.color.white);
		
		item.setHeaderText(brand.getTitle());
		item.setExpandCollapseIconTint(context.getResources().getColor(R.color.spg_primary));
		
		TextView description = ((TextView) item
				.findViewById(R.id.brand_feed_accordion_text));
		// For sortedHM, basicHtmlParse runs first, e.g. "<p>A</p><li>B</li>" becomes "A\n\n•
		// B\n\nA" minus the tail, i.e. "A\n\n•   B\n\n", and any other tags are then removed;
		// "</li> " is replaced before "</li>" so a trailing space is swallowed.
		if (sortedHM) {
			description.setText(StringTools.removeHtmlTags((basicHtmlParse(brand
					.getDescription()))));
		} else {
			// Html.fromHtml decodes entities in the tag-stripped text and toString drops any
			// styling spans, leaving plain text.
			description.setText(Html.fromHtml(
					StringTools.removeHtmlTags(brand.getDescription()))
					.toString());
		}

		TextView buttonLink = (TextView) item
				.findViewById(R.id.brand_feed_accordion_button);
		// The link button appears only for a non-empty link URL; a click opens it with ACTION_VIEW
		// using the container's context.
		if (!TextUtils.isEmpty(brand.getLinkUrl())) {
			buttonLink.setVisibility(View.VISIBLE);		
			buttonLink.setText(brand.getLinkCopy());
			buttonLink.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(brand.getLinkUrl()));
					context.startActivity(intent);
				}
			});
		} else {
			buttonLink.setVisibility(View.GONE);
		}

		mLayout.addView(item);

		// The separator is 1 px tall regardless of density; its 16 dp margins are truncated by the
		// int cast rather than rounded, e.g. 16 dp at density 1.5 gives 24 px.
		View separator = new View(mLayout.getContext());
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		float paddingLeftRightMarging = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				ACCORDION_SEPARATOR_LEFT_RIGHT_MARGIN_DP, context
						.getResources().getDisplayMetrics());
		params.leftMargin = (int) paddingLeftRightMarging;
		params.rightMargin = (int) paddingLeftRightMarging;
		separator.setLayoutParams(params);
		separator.setBackgroundColor(context.getResources().getColor(
				R.color.grey_CC));
		mLayout.addView(separator);

	}
	
	/**
	 * Turns basic HTML markup into plain text that looks like a bulleted list.
	 * 
	 * @param description
	 * Incoming description that need parsed to add a bullet (•) and new lines.
	 */
	public String basicHtmlParse(String description){
		//stripping the p tag.
		return description.replace("<p>", "").replace("</p>", "\n\n").replace("<li>", 
				"\u2022   ").replace("</li> ", "\n\n").replace("</li>", "\n\n").replace("&amp;", "&");
		
	}

}

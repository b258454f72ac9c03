/*
 * Adapter for brand search results: one row per Page, then a last row offering a search for the
 * query when the query is not blank. getItemViewType tells the two apart by position, with type 0
 * for a brand and 1 for the search row. getView builds each type with its own helper and reuses
 * convertView. setPages copies the given list into an internal list, so later changes to the
 * caller's list show only after setPages runs again.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.Page;
import com.elririo.ui.Colors;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BrandSearchAdapter extends BaseListAdapter {
	/**
	 * Never null: it is created here, and setPages only clears and refills it.
	 */
	private List<Page> pages = new ArrayList<Page>();
	private String query;
	private Context context;

	public BrandSearchAdapter(Context context) {
		super(context);
		this.context = context;
	}
	/**
	 * The row's tag holds the Page, so code handling a click can read it back from the view.
	 */
	private View getBrandView(int position, View convertView) {
		Page page = (Page)getItem(position);
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(Layout2.brand_search_list_item, null, false);
		}
		TextView tv = (TextView)convertView.findViewById(ViewIds.brand_name);
		tv.setText(page.getName());
		// The fan count is formatted with the default locale's number format before it is put into
		// the likes message.
		String likesLabel = TextHelper.formatMessage(context.getString(StringResources.howmany_likes), DecimalFormat.getInstance().format(page.getFanCount()));
		tv = (TextView)convertView.findViewById(ViewIds.brand_likes);
		tv.setText(likesLabel);
		tv = (TextView)convertView.findViewById(ViewIds.brand_category);
		// The category label is filled from getCategoryName and the logo from getPictureUrl;
		// the second argument to loadImage is 4.
		tv.setText(page.getCategoryName());
		LoaderImageView logoView = (LoaderImageView)convertView.findViewById(ViewIds.brand_logo);
		logoView.loadImage(page.getPictureUrl(), 4);
		logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		convertView.setTag(page);
		return convertView;
	}
	// last row: offers a search for the current query
	private View getSearchRowView(int position, View convertView) {
		TextView textView;
		// A new TextView is styled once; a recycled one keeps its styling and only gets new text
		// and a new tag.
		if (convertView==null) {
			textView = new TextView(context);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextColor(AppStateManager.getInstance().getApplicationContext().getResources().getColor(Colors.text_accent));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			textView.setPadding(0, 15, 0, 15);
		} else {
			textView = (TextView)convertView;
		}
		textView.setText(context.getString(StringResources.search_facebook_for)+" "+query+"...");
		// The tag holds the query string, so whoever handles the click can read what to search
		// for.
		textView.setTag(query);
		return textView;
	}
	public void setQuery(String query) {
		this.query = query;
	}
	public void setPages(List<Page> newPages) {
		if (this.pages!=null) {
			this.pages.clear();
		}
		if (newPages != null) {
			for (Page page : newPages) {
				pages.add(page);
			}
		}
	}
	@Override
	public int getCount() {
		// The search row counts only for a non-blank query: three pages with query "shoes" give 4,
		// and a blank query gives 3.
		int count = TextHelper.isBlank(query) ? 0 : 1;
		if (pages!=null) {
			count += pages.size();
		}
		return count;
	}
	@Override
	public Object getItem(int position) {
		// With a count of 4 and a non-blank query, position 3 is the search row; every lower
		// position indexes pages directly.
		if (position==getCount()-1 && TextHelper.isNotBlank(query)) {
			return query;
		}
		
		return pages.get(position);
	}
	@Override
	public int getItemViewType(int position) {
		if (position==getCount()-1 && TextHelper.isNotBlank(query)) {
			return 1;
		}
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type==0) {
			return getBrandView(position, convertView);
		} else if (type==1) {
			return getSearchRowView(position, convertView);
		}
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}

/*
 * Shows shops on a map and in a list, and lets the user search for a place by text. A typed query
 * is added to a history saved to a file and handed to GeocodeTask. A chosen place goes through
 * showSearchResult, which centres and zooms the map, derives a radius and calls searchAt.
 * onCreate, the current-location button and searchMapCenter go through searchAround instead, which
 * skips the search when the centre barely moved and the zoom did not go out. Both paths share
 * searchedPoint, lastZoomLevel and searchRadius. searchAt replaces any running SearchStores
 * request, and its callbacks post runnables back to the UI thread.
 */
package com.elririo.ui.activity;

import static com.elririo.utils.TextHelper.equalsNullSafe;
import static com.elririo.utils.TextHelper.formatMessage;
import static com.elririo.utils.TextHelper.getAppString;
import static com.elririo.utils.TextHelper.isBlank;
import static com.elririo.utils.TextHelper.notEqualsNullSafe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.store.Shop;
import com.elririo.services.BaseHttpService;
import com.elririo.services.SearchStores;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.R;
import com.elririo.ui.container.StoreLocatorAdapter;
import com.elririo.ui.view.MyLocationListener;
import com.elririo.utils.ViewUtils;
import com.elririo.utils.settings.AppStateManager;
import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class StoreLocatorActivity extends BaseAlertMapActivity
		implements View.OnClickListener, ServiceCallback, MyLocationListener {

	private static final String TAG = "storelocator";
	private static final String BLANK = "";

	/**
	 * Name of the app-private file that holds the serialized search history list.
	 */
	private static final String FILE_STORE_HISTORY = "alert_search_history";

	private static final String KEY_SHOP = "shop";
	private static final String KEY_MY_LOCATION = "my_location";

	/**
	 * Request code that onActivityResult treats specially.
	 */
	private static final int REQUEST_SETTINGS = 2;

	/**
	 * Dialog id shared by showDialog in onResume and onCreateDialog.
	 */
	private static final int DIALOG_LOCATION = 1;

	/**
	 * Smallest radius in miles sent to the search; any smaller computed radius is raised to this.
	 */
	private static final float FALLBACK_RADIUS_IN_MILES = 25f;
	/**
	 * Fraction of the last search radius the centre must move before searchAround searches again;
	 * a 40-mile radius needs a 10-mile move.
	 */
	private static final double RELOAD_THRESHOLD_RATIO = 0.25;

	StoreMapView mapView;
	private ViewGroup mapContainer;
	private ViewGroup mapContainerDirector;
	private ViewGroup listContainer;
	GeoPoint currentLocation = null;

	/**
	 * Centre of the last search, or null before the first one; when null, searchAround always
	 * searches.
	 */
	private GeoPoint searchedPoint = null;
	/**
	 * Starts at 11, the zoom onCreate sets, so the zoom-out test in searchAround compares against
	 * the initial view.
	 */
	private int lastZoomLevel = 11;
	/**
	 * Radius in miles of the last search; at 0 the move threshold is 0, so the first searchAround
	 * call always runs.
	 */
	private float searchRadius = 0f;

	Shop shop;
	boolean myLocation;

	private LocationManager locationManager;
	/**
	 * Starts true so that the first onResume with no provider on shows the location dialog; it
	 * stays false until a provider is on again.
	 */
	private boolean locationEnabled = true;
	private String shopId;
	private com.elririo.utils.TitleBar titleBar;

	private SearchStores searchRequest;

	private View mapListToggle;

	private InputMethodManager inputMethodManager;
	EditText searchBox;
	View clearButton;
	private View searchButton;
	ListView locationResultList;
	StoreLocatorPlaceAdapter locationAdapter;
	ListView searchHistoryList;
	View topSearchBar;
	/**
	 * Entry 0 is fixed (the current-location entry on a fresh list); searches are inserted from
	 * index 1 and the list is capped at 10.
	 */
	List<String> searchHistory;

	ViewGroup locationResult;
	private StoreNameAdapter historyAdapter;
	StoreLocatorAdapter shopAdapter;

	/**
	 * Blank text is ignored. Otherwise it shows the result panel with a spinner and a "searching
	 * for" message in its empty view, hides retry and the keyboard, then geocodes the text in
	 * GeocodeTask.
	 */
	void searchKeyword(String selectedSearch) {
		if (!isBlank(selectedSearch)) {
			addSearchHistory(selectedSearch);
			locationResult.setVisibility(View.VISIBLE);
			View emptyView = locationResultList.getEmptyView();
			emptyView.findViewById(R.id.empty_spinner).setVisibility(View.VISIBLE);
			TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
			emptyText.setText(formatMessage(getAppString(R.string.searching_for), new Object[] { selectedSearch }));
			emptyView.findViewById(R.id.retry).setVisibility(View.GONE);
			hideKeyboard(locationResultList.getWindowToken());
			new GeocodeTask(this).execute(selectedSearch);
		}
	}

	void hideKeyboard(IBinder windowToken) {
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	/**
	 * Needs setContentView to have run, since every view is looked up by id here.
	 */
	private void initViews() {
		searchBox = (EditText) findViewById(R.id.search_box);
		searchBox.setHint(R.string.search_location_hint);
		searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBox.setOnEditorActionListener(new StoreLocatorSearchActionListener(this));
		clearButton = findViewById(R.id.clear_button);
		clearButton.setOnClickListener(this);
		searchButton = findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		locationResult = (LinearLayout) findViewById(R.id.location_result);
		locationResultList = (ListView) findViewById(R.id.location_result_list);
		View emptyView = locationResult.findViewById(R.id.empty_view);
		locationResultList.setEmptyView(emptyView);
		locationAdapter = new StoreLocatorPlaceAdapter(this, this);
		locationResultList.setAdapter(locationAdapter);
		locationResultList.setOnItemClickListener(new StoreLocatorSuggestionClickListener(this));
		locationResult.setVisibility(View.GONE);
		searchHistory = loadSearchHistory();
		historyAdapter = new StoreNameAdapter(this, this);
		searchHistoryList = (ListView) findViewById(R.id.search_history_list);
		searchHistoryList.setAdapter(historyAdapter);
		searchHistoryList.setOnItemClickListener(new StoreLocatorSearchItemClickListener(this));
		searchBox.setOnClickListener(new StoreLocatorSearchClickListener(this));
		searchBox.addTextChangedListener(new ClearButtonVisibilityWatcher(this));
	}

	/**
	 * Reads the ArrayList written by saveSearchHistory. On a missing file or any read or class
	 * error, storeHistory stays null and the default list is built below.
	 */
	@SuppressWarnings("unchecked")
	private List<String> loadSearchHistory() {
		List<String> storeHistory = null;
		ObjectInputStream inputStream = null;
		try {
			inputStream = new ObjectInputStream(openFileInput(FILE_STORE_HISTORY));
			storeHistory = (ArrayList<String>) inputStream.readObject();
		} catch (IOException e) {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException ex) {
					// nothing
				}
			}
		} catch (ClassNotFoundException e) {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException ex) {
					// nothing
				}
			}
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException ex) {
					// nothing
				}
			}
		}
		// Also covers first launch: the list then holds only the current-location string, which
		// keeps index 0 occupied.
		if (null == storeHistory) {
			storeHistory = new ArrayList<String>();
			storeHistory.add(getAppString(R.string.current_location));
		}
		return storeHistory;
	}

	/**
	 * Overwrites the file with the whole list; write errors are dropped, so this session's history
	 * is then not kept.
	 */
	private void saveSearchHistory() {
		ObjectOutputStream outputStream = null;
		try {
			outputStream = new ObjectOutputStream(
					openFileOutput(FILE_STORE_HISTORY, MODE_PRIVATE));
			outputStream.writeObject(searchHistory);
		} catch (IOException e) {
			if (null != outputStream) {
				try {
					outputStream.close();
				} catch (IOException ex) {
					// nothing
				}
			}
		} finally {
			if (null != outputStream) {
				try {
					outputStream.close();
				} catch (IOException ex) {
					// nothing
				}
			}
		}
	}

	/**
	 * Starts at 1 so entry 0 is never removed; an earlier copy of the query is removed, then the
	 * query is reinserted at 1. For example, [Current, A, B] plus B gives [Current, B, A].
	 */
	private void addSearchHistory(String selectedSearch) {
		for (int i = 1; i < searchHistory.size(); i++) {
			if (equalsNullSafe(searchHistory.get(i), selectedSearch)) {
				searchHistory.remove(i);
				break;
			}
		}
		searchHistory.add(1, selectedSearch);
		// With 11 entries only the first 10 are kept, dropping the oldest search.
		if (searchHistory.size() > 10) {
			// copy so the list stays serializable
			searchHistory = new ArrayList<String>(searchHistory.subList(0, 10));
		}
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * Centres on the geocoded place, fits the map to its bounds when both corners are known, and
	 * caps the zoom at 11 so a small area does not zoom in further.
	 */
	void showSearchResult(PlaceResult result) {
		mapView.getController().setCenter(result.location);
		mapView.getController().animateTo(result.location);
		if (null != result.northeast && null != result.southwest) {
			mapView.getController()
					.zoomToSpan(result.northeast.getLatitudeE6() - result.southwest.getLatitudeE6(),
							result.northeast.getLongitudeE6() - result.southwest.getLongitudeE6());
		}
		if (mapView.getZoomLevel() > 11) {
			mapView.getController().setZoom(11);
		}
		// Half the visible latitude span in miles: microdegrees times 1e-6 gives degrees, times
		// 111 km per degree, halved, times 0.6214. A span of 800000 gives 0.8 times 111 / 2 = 44.4
		// km, so 27 miles; 500000 gives 17, raised to 25.
		float radiusInMiles = (int) ((mapView.getLatitudeSpan() * 1e-6) * 111 / 2 * 0.6214);
		if (!(radiusInMiles > FALLBACK_RADIUS_IN_MILES)) {
			radiusInMiles = FALLBACK_RADIUS_IN_MILES;
		}
		// Records this search so that a following searchAround near the same point does not repeat
		// it.
		searchedPoint = result.location;
		lastZoomLevel = mapView.getZoomLevel();
		searchRadius = radiusInMiles;
		Log.d(TAG, "searched address (" + (result.location.getLatitudeE6() * 1e-6) + ","
				+ (result.location.getLongitudeE6() * 1e-6) + ") with zoomLevel " + lastZoomLevel
				+ " with radius " + radiusInMiles);
		searchAt((result.location.getLatitudeE6() * 1e-6),
				(result.location.getLongitudeE6() * 1e-6), (int) radiusInMiles, 100);
	}

	/**
	 * Adds the user's own shop to the results when no result has the same name. This changes the
	 * passed list, and that same list goes to both the list adapter and the map.
	 */
	void showShops(List<Shop> shops) {
		Shop myShop = AppStateManager.getInstance().getShop();
		boolean hasShop = false;
		for (Shop shop : shops) {
			if (null != myShop && equalsNullSafe(shop.getName(), myShop.getName())) {
				hasShop = true;
				break;
			}
		}
		if (null != myShop && !hasShop) {
			shops.add(myShop);
		}
		shopAdapter.setData(shops);
		shopAdapter.notifyDataSetChanged();
		mapView.setData(shops);
	}

	/**
	 * The toggle's tag "map" means the map is showing; onClick flips the tag, the icon and the
	 * visible containers.
	 */
	private void initTitleBar() {
		titleBar = new com.elririo.utils.TitleBar(findViewById(R.id.unify_title_bar));
		titleBar.setHomeClickListener(new StoreLocatorBackClickListener(this));
		titleBar.setContentMode(com.elririo.utils.TitleBar.CONTENT_TITLE);
		titleBar.addTitleButton(StoreLocatorActivity.this, BLANK, R.drawable.icon_search_recipient,
				new StoreLocatorToggleClickListener(this), 2);
		mapListToggle = titleBar.addTitleButton(StoreLocatorActivity.this,
				getAppString(R.string.list), R.drawable.icon_store_list, this,
				2);
		mapListToggle.setTag("map");
		titleBar.setTitle(getAppString(R.string.store_locator));
	}

	/**
	 * A null centre is ignored. The radius is worked out as in showSearchResult, with the same
	 * 25-mile floor.
	 */
	void searchAround(GeoPoint center) {
		if (center != null) {
			float radiusInMiles = (int) ((mapView.getLatitudeSpan() * 1e-6) * 111.0 / 2 * 0.6214);
			if (!(radiusInMiles > FALLBACK_RADIUS_IN_MILES)) {
				radiusInMiles = FALLBACK_RADIUS_IN_MILES;
			}
			// Without a previous point this equals the threshold, so the skip test below fails and
			// a search runs.
			double movedRatio = searchRadius * RELOAD_THRESHOLD_RATIO;
			if (searchedPoint != null) {
				float results[] = new float[3];
				Location.distanceBetween(searchedPoint.getLatitudeE6() * 1e-6,
						searchedPoint.getLongitudeE6() * 1e-6, center.getLatitudeE6() * 1e-6,
						center.getLongitudeE6() * 1e-6, results);
				// distanceBetween gives metres; times 0.001 and 0.6214 gives miles. A 15 km move
				// is 9.3 miles, under the 10-mile threshold of a 40-mile radius.
				movedRatio = results[0] * 0.001 * 0.6214;
			}
			// Skips only when the move is under the threshold and the zoom level has not dropped.
			// Zooming out forces a new search even without moving.
			if ((movedRatio < searchRadius * RELOAD_THRESHOLD_RATIO)
					&& lastZoomLevel <= mapView.getZoomLevel()) {
				return;
			}
			searchedPoint = center;
			lastZoomLevel = mapView.getZoomLevel();
			searchRadius = radiusInMiles;
			Log.d(TAG,
					"searched (" + (center.getLatitudeE6() * 1e-6) + ","
							+ (center.getLongitudeE6() * 1e-6) + ") with zoomLevel "
							+ lastZoomLevel + " with radius " + radiusInMiles);
			searchAt((center.getLatitudeE6() * 1e-6), (center.getLongitudeE6() * 1e-6),
					(int) radiusInMiles, 100);
		}
	}

	public void searchMapCenter() {
		searchAround(mapView.getMapCenter());
	}

	/**
	 * Cancels any request still in flight, clears the list to show the loading message, then
	 * starts a new SearchStores with lastIndex as the result limit.
	 */
	private void searchAt(double latitude, double longitude, int radius, int lastIndex) {
		if (null != searchRequest) {
			searchRequest.cancel();
		}
		ViewUtils.setEmptyViewMessage((ListView) findViewById(android.R.id.list),
				getString(R.string.loading), true);
		shopAdapter.setData(null);
		shopAdapter.notifyDataSetChanged();
		searchRequest = ServiceFactory.getInstance().createSearchStores();
		((BaseHttpService) searchRequest).setCallback(this);
		searchRequest.setLatitude(latitude);
		searchRequest.setLongitude(longitude);
		searchRequest.setLimit(lastIndex);
		searchRequest.setRadius(radius);
		searchRequest.start();
	}

	/**
	 * Views may only be touched on the UI thread, so both callbacks post a runnable instead of
	 * updating views here.
	 */
	@Override
	public void onFailure(ServiceRequest request, Exception error) {
		runOnUiThread(new StoreLocatorNoShopsRunnable(this));
	}

	@Override
	public void onSuccess(ServiceRequest request, Object result) {
		runOnUiThread(new StoreLocatorShopsLoadedRunnable(this, result));
	}

	public void onExtrasReady(Bundle extras) {
	}

	/**
	 * Location updates from the map reach this method; the UI work is posted to the UI thread.
	 */
	@Override
	public void centerOn(GeoPoint geopoint) {
		runOnUiThread(new StoreLocatorLocationChangedRunnable(this, geopoint));
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Only RESULT_OK is handled. For REQUEST_SETTINGS, when not inside AlertMainActivity it
	 * returns RESULT_OK and closes; inside AlertMainActivity it stays and refreshes the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case REQUEST_SETTINGS:
				if (getParent() == null || !(getParent() instanceof AlertMainActivity)) {
					setResult(RESULT_OK);
					finish();
				} else {
					shopAdapter.notifyDataSetChanged();
				}
				break;
			default:
				shopAdapter.notifyDataSetChanged();
				break;
			}
			break;
		}
	}

	/**
	 * Closes overlays first: the history list, then the place results (clearing the search box).
	 * Only then does it pass Back to the parent activity when embedded, or to the default
	 * handling.
	 */
	public void onBackPressed() {
		if (searchHistoryList.getVisibility() == View.VISIBLE) {
			searchHistoryList.setVisibility(View.GONE);
		} else if (locationResult.getVisibility() == View.VISIBLE) {
			searchBox.setText(null);
			locationResult.setVisibility(View.GONE);
		} else if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	public void onClick(View view) {
		if (view.getId() == mapListToggle.getId()) {
			if ("map".equals(mapListToggle.getTag())) {
				((ImageView) mapListToggle.findViewById(R.id.icon))
						.setImageDrawable(getResources().getDrawable(R.drawable.icon_store_map));
				mapContainer.setVisibility(View.GONE);
				mapContainerDirector.setVisibility(View.GONE);
				listContainer.setVisibility(View.VISIBLE);
				mapListToggle.setTag("list");
			} else if ("list".equals(mapListToggle.getTag())) {
				((ImageView) mapListToggle.findViewById(R.id.icon))
						.setImageDrawable(getResources().getDrawable(R.drawable.icon_store_list));
				listContainer.setVisibility(View.GONE);
				mapContainer.setVisibility(View.VISIBLE);
				mapContainerDirector.setVisibility(View.VISIBLE);
				mapListToggle.setTag("map");
			}
			// After either switch, the search overlays and keyboard are closed so they do not
			// cover the newly shown view.
			searchHistoryList.setVisibility(View.GONE);
			locationResult.setVisibility(View.GONE);
			hideKeyboard(searchBox.getWindowToken());
		} else if (view.getId() == R.id.current_location) {
			// Searches around the current fix only if one has already arrived; otherwise it only
			// shows the location on the map.
			if (locationEnabled) {
				mapView.showMyLocation();
				if (null != currentLocation) {
					searchAround(currentLocation);
				}
			} else {
				Toast.makeText(this, R.string.please_enable_current_location, Toast.LENGTH_SHORT)
						.show();
			}
		} else if (view.getId() == R.id.search_button || view.getId() == R.id.retry) {
			String text = searchBox.getEditableText().toString();
			searchKeyword(text);
			searchHistoryList.setVisibility(View.GONE);
		} else if (view.getId() == R.id.clear_button) {
			searchBox.setText(BLANK);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before any view setup when the base class has sent a user without user info to
		// the login screen and finished this one.
		if (!AppStateManager.getInstance().hasUserInfo()) {
			return;
		}
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_locator);
		mapContainer = (ViewGroup) findViewById(R.id.map_container);
		mapContainerDirector = (ViewGroup) findViewById(R.id.map_container_director);
		listContainer = (ViewGroup) findViewById(R.id.list_container);
		StoreLocatorMapGestureListener gestureListener = new StoreLocatorMapGestureListener(this);
		mapView = new StoreMapView(this, gestureListener);
		mapView.setOnZoomListener(gestureListener);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Inserted at index 0 so the map sits beneath the container's other children.
		mapContainer.addView(mapView, 0, layoutParams);
		mapContainerDirector.findViewById(R.id.current_location).setOnClickListener(this);
		ListView list = (ListView) listContainer.findViewById(android.R.id.list);
		list.setEmptyView(listContainer.findViewById(R.id.empty_view));

		ViewUtils.setEmptyViewMessage((ListView) findViewById(android.R.id.list), getString(R.string.no_shops),
				false);
		shopAdapter = new StoreLocatorAdapter(this);
		myLocation = getIntent().getBooleanExtra(KEY_MY_LOCATION, false);
		mapView.setOnMyLocationChangedListener(this);
		list.setAdapter(shopAdapter);
		list.setOnItemClickListener(new StoreLocatorShopClickListener(this));
		mapView.getController().setZoom(11);
		// Seeds the map and list with the user's shop and the shop from the intent, adding the
		// intent shop only when its name differs, so it is not listed twice.
		List<Shop> shops = new ArrayList<Shop>();
		Shop myShop = AppStateManager.getInstance().getShop();
		if (myShop != null) {
			shops.add(myShop);
		}
		shop = (Shop) getIntent().getSerializableExtra(KEY_SHOP);
		if (shop != null) {
			shopId = shop.getName();
			mapView.setFocusShopId(shopId);
			if (myShop == null || notEqualsNullSafe(shopId, myShop.getName())) {
				shops.add(shop);
			}
		}
		if (shops.size() > 0) {
			mapView.setData(shops);
			shopAdapter.setData(shops);
			shopAdapter.notifyDataSetChanged();
		}
		// When opened for the user's location no search starts here. Otherwise the map centres on
		// the given shop or else the user's shop and searches around it.
		if (!myLocation) {
			if (shop != null) {
				mapView.getController().animateTo(shop.getLocation());
				searchAround(shop.getLocation());
			} else if (myShop != null) {
				mapView.getController().animateTo(myShop.getLocation());
				searchAround(myShop.getLocation());
			}
		}
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		topSearchBar = findViewById(R.id.top_search_bar);
		initViews();
		initTitleBar();
	}

	/**
	 * Builds the prompt asking to turn on location services; the two button listeners handle the
	 * user's choice.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_LOCATION:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.location_service);
			builder.setMessage(formatMessage(getAppString(R.string.request_current_location),
					new Object[] { getAppString(R.string.app_name) }));
			builder.setPositiveButton(android.R.string.ok,
					new StoreLocatorSettingsClickListener(this));
			builder.setNegativeButton(R.string.dont_allow,
					new StoreLocatorLocationDeniedListener(this));
			return builder.create();
		default:
		}
		return super.onCreateDialog(id);
	}

	protected void onPause() {
		super.onPause();
		mapView.pauseMap();
	}

	protected void onResume() {
		super.onResume();
		if (locationManager == null) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		// A provider that throws on the check counts as disabled.
		boolean gps_enabled = false, network_enabled = false;

		try {
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		// The dialog appears only when going from enabled to disabled, not on every resume with
		// location off. Either provider being on enables location again.
		if (!(gps_enabled || network_enabled) && locationEnabled) {
			locationEnabled = false;
			showDialog(DIALOG_LOCATION);
		} else if (gps_enabled || network_enabled) {
			locationEnabled = true;
		}
		mapView.setEnableMyLocation(this.locationEnabled);
		mapView.resumeMap();
	}

	/**
	 * Saves the history and cancels any running search so that no result arrives after the
	 * activity is stopped.
	 */
	public void onStop() {
		super.onStop();
		if (null != searchHistory) {
			saveSearchHistory();
		}
		if (null != searchRequest) {
			searchRequest.cancel();
			searchRequest = null;
		}
	}

}

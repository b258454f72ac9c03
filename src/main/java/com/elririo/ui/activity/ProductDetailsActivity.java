/*
 * Shows one product on a screen that can slide sideways to an options panel, and lets the user add
 * the product to the cart. onCreate or onNewIntent reads the product and page id from the intent,
 * fills the views from that product, then asks the product service for a fresh copy. Service
 * replies arrive in onSuccess or onFailure and are handed to tasks that run on the UI thread. Each
 * option type gets a ProductOptionGroup row; picking a value narrows the variants, and a single
 * match becomes the selected variant, which drives price, stock count and images. addToCart checks
 * the options and quantity before passing one item to CartManager.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.ImageSource;
import com.elririo.model.ModelFactory;
import com.elririo.model.shop.CartManager;
import com.elririo.model.shop.ShopConfig;
import com.elririo.model.shop.ShopProduct;
import com.elririo.model.shop.ShopProductOptionType;
import com.elririo.model.shop.ShopProductOptionValue;
import com.elririo.model.shop.ShopProductProperty;
import com.elririo.model.shop.ShopProductVariant;
import com.elririo.model.shop.ShoppingCartItem;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.shop.ProductService;
import com.elririo.services.shop.RelatedProductsService;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.TypefaceCache;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.HorizontalSwipeableScrollView;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.ui.view.MultiImageSwipeView;
import com.elririo.ui.view.NavigationHorizontalScrollView;
import com.elririo.ui.view.SwipeGestureListener;
import com.elririo.utils.CartBadgeUpdater;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.SpinnerUtils;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity that shows a product with its images, options, quantity, specs and related products,
 * and lets the user add it to the cart.
 */
public class ProductDetailsActivity extends BaseAlertActivity implements View.OnClickListener, ServiceCallback,
                                                                         SwipeGestureListener {

    /**
     * Current product. readIntent replaces it on each intent, and every populate and refresh step
     * reads from it.
     */
    ShopProduct        product;
    String             pageId;                   // page the product belongs to; sent with the service requests

    /**
     * Variant taken from the "selected_variant" extra, or the product's default variant if that
     * extra is absent. It preselects option values and the first images. refreshDetails sets it to
     * the first variant when the product has no option types.
     */
    private ShopProductVariant initialVariant;
    /**
     * Cached related products. Clearing it on a new intent makes refreshDetails request the list
     * again instead of reusing the old product's list.
     */
    List<ShopProduct>     relatedProducts;
    /**
     * Product request that is currently running. loadProduct cancels it before it starts a new
     * one.
     */
    ProductService     productService;

    /**
     * Set in setupToolbar. loadProduct and loadRelatedProducts call showProgress on it, so
     * setupToolbar must run before either of them.
     */
    TitleBar toolbarHelper;

    /**
     * Swipe-able image gallery view with the product images.
     */
    MultiImageSwipeView imageSwipeView;
    /**
     * Set when the image viewer is launched, and cleared when its result (request code 0) comes
     * back.
     */
    boolean    isImageViewerOpen = false;

    /**
     * Written only by updateVariant. addToCart sends it with the cart item, and it may be null for
     * a product without option types.
     */
    private ShopProductVariant selectedVariant;

    /**
     * Spinner for picking the quantity to add to the cart.
     */
    private Spinner quantitySpinner;
    /**
     * Cart button in the title bar. onStart refreshes its badge each time the screen becomes
     * visible.
     */
    View cartIcon;

    /**
     * Whether related products may be requested.
     */
    boolean isRelatedLoadingAllowed = false;

    /**
     * Scroll container holding the details page and the right-hand options page. Scrolling it by
     * the right view's width moves between the two pages.
     */
    private NavigationHorizontalScrollView topScrollView;
    /**
     * Options page. toggleOPtionsPanel uses its measured width as the scroll offset that opens the
     * panel.
     */
    private View rightView;
    private View detailsContent;
    /**
     * Cover laid over the details while the panel is open. A click on it closes the panel again
     * through onClick.
     */
    private View mainViewCover;
    private ImageView showOptionsArrow;
    LinearLayout optionsPanel;

    /**
     * Holds the views of the option rows. refreshDetails removes them before it builds new rows.
     */
    LinearLayout selectedOptionsLayout;
    Button addToCartButton;

    /**
     * One row per option type, in the product's order. It is rebuilt by refreshDetails and read by
     * the selection and validation methods.
     */
    private List<ProductOptionGroup> optionRows = new ArrayList<ProductOptionGroup>();

    /**
     * Filled in onCreate before setupNavigation, which uses widthPixels to size the details page.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private boolean isOptionsPanelOpen    = false;

    /**
     * Android requires requestWindowFeature before setContentView, and setupToolbar
     * (setFeatureInt) after it. The calls below keep that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requesting feature before layout is set
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        // readIntent calls getExtras without a null check, so it is only called when extras exist.
        if (getIntent().getExtras() != null) {
            readIntent(getIntent());
        }

        // close the screen if no product or page id is given
        if (product == null || TextHelper.isBlank(pageId)) {
            finish();
            return;
        }

        // The order matters: the metrics are needed by setupNavigation, and toolbarHelper must
        // exist before loadProduct shows progress.
        setContentView(Layout2.product_details);
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        setupToolbar();
        setupNavigation();
        populateProduct();
        // The screen first shows the data passed in the intent, and the service reply then
        // refreshes it.
        loadProduct(false);
    }

    /**
     * Reuses this screen for another product: it reads the new extras and rebuilds the navigation
     * and details in the same order as onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // read the new product from the intent
        readIntent(intent);
        relatedProducts = null;

        // reset the title
        TextView titleBar = (TextView) findViewById(ViewIds.title);
        // Puts back the default title string, in case the title was changed for the previous
        // product.
        titleBar.setText(getResources().getString(StringResources.details));
        setupNavigation();
        populateProduct();
        loadProduct(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CartBadgeUpdater.updateCartBadge(this, cartIcon);
    }

    /**
     * Looks up the pager views and resets the pager to its first page with the options panel
     * closed.
     */
    private void setupNavigation() {

        topScrollView = (NavigationHorizontalScrollView) findViewById(ViewIds.top_scroll_view);
        rightView = findViewById(ViewIds.right_view);
        detailsContent = findViewById(ViewIds.details_content);

        // The details page is made exactly one screen wide, so it fills the view and the right
        // page starts off-screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels,
                LinearLayout.LayoutParams.MATCH_PARENT);
        detailsContent.setLayoutParams(layoutParams);

        mainViewCover = detailsContent.findViewById(ViewIds.main_view_cover);
        mainViewCover.setOnClickListener(this);
        mainViewCover.setVisibility(View.GONE);

        topScrollView.initChildViews();
        detailsContent.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);
        // Two pages, index 0 for the details and index 1 for the options. The pager starts on the
        // details.
        topScrollView.setCurrentDisplayedChild(0);
        topScrollView.setMaximumVisibleChild(1);

        // Scroll events go to this activity, whose onShow and onHide do nothing.
        topScrollView.setOnScrollListener(this);
    }

    /**
     * Reads the extras "item", "pageID" and "selected_variant". Missing keys leave null values,
     * which onCreate checks.
     */
    private void readIntent(final Intent intent) {
        product = (ShopProduct) intent.getExtras().get("item");
        pageId = intent.getExtras().getString("pageID");
        initialVariant = (ShopProductVariant) intent.getExtras().getSerializable("selected_variant");

        if (product != null && initialVariant == null) {
            initialVariant = product.getDefaultVariant();
        }
    }

    /**
     * Wraps each URL through ModelFactory, keeping the order. An empty list gives an empty result.
     */
    private List<ImageSource> toImageSources(List<String> images){
        List<ImageSource> result = new ArrayList<ImageSource>();
        for (int i = 0; i < images.size(); i++) {
            result.add(ModelFactory.getInstance().createImageSource(images.get(i)));
        }
        return result;
    }

    private void populateProduct() {

        if (product != null) {
            HorizontalSwipeableScrollView scrollView = (HorizontalSwipeableScrollView) findViewById(ViewIds.scroll_view);
            imageSwipeView = ((MultiImageSwipeView) findViewById(ViewIds.product_img));
            // The gallery is registered with the outer scroll view, which then handles its
            // horizontal swipes.
            scrollView.addHorizontalView(imageSwipeView);
            imageSwipeView.getBottomCurtain().setVisibility(View.GONE);
            imageSwipeView.setGestureListener(new ProductDetailsGestureListener(this));

            // A variant with at least one image shows its own images. A variant with an empty
            // list, or no variant, shows the product's images.
            List<String> imageUrls = initialVariant != null && initialVariant.getImages().size() > 0
                    ? initialVariant.getImages() : product.getImageUrls();
            imageSwipeView.setImages(toImageSources(imageUrls));
            // The brand line is hidden but keeps its space; it is shown only when the product URL
            // is not blank.
            findViewById(ViewIds.product_brand).setVisibility(View.INVISIBLE);

            if (TextHelper.isNotBlank(product.getUrl())) {
                findViewById(ViewIds.product_brand).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ViewIds.product_brand)).setText(product.getUrl());
            }
            ((TextView) findViewById(ViewIds.product_name)).setText(product.getName2());
            ((TextView) findViewById(ViewIds.product_price)).setText(CurrencyFormatter.formatAmount(product.getPrice()));
            // The description is rendered as HTML. When it is blank, the view is removed from the
            // layout with GONE.
            if (TextHelper.isNotBlank(product.getDescription())) {
                ((TextView) findViewById(ViewIds.product_details)).setText(
                        Html.fromHtml(product.getDescription()));
            } else {
                ((TextView) findViewById(ViewIds.product_details)).setVisibility(View.GONE);
            }

            refreshDetails();
        }
    }

    /**
     * Rebuilds every view that depends on product: option rows, quantity spinner, price and
     * images, specs and related products. It can be called again because each section clears its
     * old views first.
     */
    final void refreshDetails(){

        showOptionsArrow = (ImageView) findViewById(ViewIds.show_options_arrow);

        selectedOptionsLayout = (LinearLayout) findViewById(ViewIds.selected_options);
        optionsPanel = (LinearLayout) findViewById(ViewIds.options_panel);
        optionsPanel.removeAllViews();
        // Old row views must leave selectedOptionsLayout before the list is cleared; otherwise
        // they would stay on screen next to the new rows.
        for(ProductOptionGroup row:optionRows){
            this.selectedOptionsLayout.removeView(row.getView());
        }
        optionRows.clear();

        List<ShopProductOptionType> optionTypes = product.getOptionTypes();
        if (optionTypes.size() > 0) {
            findViewById(ViewIds.qty_divider).setVisibility(View.VISIBLE);
            selectedOptionsLayout.setVisibility(View.VISIBLE);
            showOptionsArrow.setVisibility(View.VISIBLE);

            for (int i = 0; i < optionTypes.size(); i++) {
                ShopProductOptionType optionType = optionTypes.get(i);

                ShopProductOptionValue optionValue = null;
                if(initialVariant != null){
                    // A variant's option values are keyed by the hashCode of the option type id,
                    // so the lookup uses the same key. The result is null when the variant has no
                    // value for this type.
                    optionValue  = initialVariant.getOptionValueMap().get(optionType.getTypeId().hashCode());
                }

                // Each row gets every distinct value of its type across all variants, and the
                // preselected value (which may be null).
                ProductOptionGroup row = new ProductOptionGroup(this, optionType,
                        collectOptionValues(optionType, product.getVariants()), optionValue);
                optionRows.add(row);
            }
        } else {
             // With no option types there is nothing to choose, so the first variant, if any,
             // becomes the one sent to the cart.
             if(product.getVariants() != null && !product.getVariants().isEmpty()){
                 initialVariant = product.getVariants().get(0);
             }
        }

        // Option hints are refreshed only when a variant is preselected.
        if(initialVariant != null){
            refreshOptionHints();
        }

        quantitySpinner = (Spinner) findViewById(ViewIds.quantity);
        quantitySpinner.setOnTouchListener(new ProductDetailsTouchListener(this));

        if (!product.isInStock()) {
            TextView quantityLabel = (TextView) findViewById(ViewIds.quantity_label);
            quantityLabel.setVisibility(View.GONE);

            Spinner quantity = (Spinner) findViewById(ViewIds.quantity);
            quantity.setVisibility(View.GONE);

            TextView outOfStock = (TextView) findViewById(ViewIds.out_of_stock);
            outOfStock.setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(ViewIds.quantity_label)).setVisibility(View.VISIBLE);
            ((Spinner) findViewById(ViewIds.quantity)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds.out_of_stock)).setVisibility(View.GONE);

            // Fallback maximum of 99, used only when no shop config is loaded.
            int purchaseLimit = 99;

            // use the default purchase limit if it is present
            ShopConfig config = AppStateManager.getInstance().getShopConfig();
            if(config != null){
                purchaseLimit = config.getDefaultPurchaseLimit();
            }

            // The purchase limit is passed as the spinner's upper count. For a variant with stock
            // data, updateVariant may replace it later.
            SpinnerUtils.populateNumberSpinnerWithLayout(this, quantitySpinner, purchaseLimit,
                    1, Layout2.product_details_spinner_item, false);
        }

        // Runs after the spinner is filled, so a variant's own stock can override the count and
        // its price and images replace the product's.
        updateVariant(initialVariant);

        // Add product specs
        List<ShopProductProperty> specs = product.getProperties();
        LinearLayout specsLayout = (LinearLayout) findViewById(ViewIds.product_specs_detail);
        specsLayout.removeAllViews();
        // The specs section stays hidden unless the product has at least one property.
        findViewById(ViewIds.product_specs).setVisibility(View.GONE);

        if (specs != null && specs.size() > 0) {
            findViewById(ViewIds.product_specs).setVisibility(View.VISIBLE);
            for (ShopProductProperty property : specs) {
                addPropertyView(specsLayout, property);
            }
        }

        // Add related products
        View relatedProductsContainer = findViewById(ViewIds.related_products_container);
        // The container stays hidden here; populateRelatedProducts shows it once it has items.
        relatedProductsContainer.setVisibility(View.GONE);
        HorizontalScrollView relatedProductsScroll = (HorizontalScrollView)
                findViewById(ViewIds.related_products);
        relatedProductsScroll.removeAllViews();

        // Related products need at least one category id. A non-empty cached list is shown again;
        // otherwise a request is started.
        if (product.getCategoryIds() != null && product.getCategoryIds().size() > 0) {
            if (relatedProducts != null && relatedProducts.size() != 0) {
                populateRelatedProducts(relatedProductsScroll);
            } else {
                loadRelatedProducts();
            }
        }
        addToCartButton = (Button) findViewById(ViewIds.add_to_cart);
    }

    /**
     * Starts a product request for the current product and page. The reply comes back through
     * onSuccess or onFailure on this activity.
     */
    private void loadProduct(boolean loadAllImages) {
        toolbarHelper.showProgress();
        if (productService != null) {
            // Cancels the earlier request so that two product requests do not run for this screen
            // at once.
            productService.cancel();
        }
        productService = ServiceFactory.getInstance().createProductService();
        productService.setProductId(product.getId());
        productService.setLoadAllImages(loadAllImages);
        productService.setPageId(pageId);

        ((BaseHttpService) productService).setCallback(this);
        productService.start();
    }

    /**
     * Adds one spec line made of a bullet and the property value in 14sp light text. The default
     * font is kept when the typeface cannot be loaded.
     */
    private void addPropertyView(final LinearLayout parentContainer, final ShopProductProperty property) {
        TextView propertyLayout = new TextView(this);
        Typeface typeface = TypefaceCache.loadTypeface("fonts/Roboto-Light.ttf");
        if (typeface != null) {
            propertyLayout.setTypeface(typeface);
        }
        propertyLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        propertyLayout.setTextColor(getResources().getColor(Colors.text_secondary));
        propertyLayout.setGravity(Gravity.CENTER_VERTICAL);
        propertyLayout.setText(
                "   \u2022   " + property.getValue());
        parentContainer.addView(propertyLayout);
    }

    /**
     * Opens the full-screen viewer at the gallery's current position with request code 0, which
     * onActivityResult matches. Nothing is opened when the gallery is missing or has no images.
     */
    protected void openImageViewer(MultiImageSwipeView parentView){
        Gallery parentGallery = parentView.getImageContainer();
        ArrayList<ImageSource> imageSources = (ArrayList<ImageSource>) parentView.getImages();

        if (parentView != null && parentGallery != null && imageSources != null && imageSources.size() != 0){
            isImageViewerOpen = true;
            Intent settingsIntent = new Intent(this, ImageViewerActivity.class);
            settingsIntent.putExtra("Selection Position", parentGallery.getSelectedItemPosition());
            settingsIntent.putExtra("Images", imageSources);
            startActivityForResult(settingsIntent, 0);
        }
    }

    /**
     * Builds a horizontal row of related product cards inside the scroll view. An empty or null
     * list leaves the section as it is.
     */
    void populateRelatedProducts(HorizontalScrollView relatedProductsScroll) {
        relatedProductsScroll.removeAllViews();

        if (relatedProducts == null || relatedProducts.size() == 0) {
            return;
        }

        LinearLayout outerLayout = new LinearLayout(this);
        outerLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        outerLayout.setLayoutParams(params);

        int numProducts = 0;
        for (final ShopProduct relatedProduct : relatedProducts) {

            View relatedProductView = LayoutInflater.from(this).inflate(Layout2.related_product_item_view,
                    outerLayout, false);
            TextView productBrand = (TextView) relatedProductView.findViewById(ViewIds.product_brand);

            if (TextHelper.isNotBlank(relatedProduct.getUrl())) {
                productBrand.setText(relatedProduct.getUrl());
            } else {
                productBrand.setVisibility(View.GONE);
            }

            ((TextView) relatedProductView.findViewById(ViewIds.product_name)).setText(relatedProduct.getName2());
            ((TextView) relatedProductView.findViewById(ViewIds.product_price)).setText(CurrencyFormatter.formatAmount(relatedProduct.getPrice()));

            ShopProductVariant defaultVariant = relatedProduct.getDefaultVariant();
            // Uses the same image rule as the main product: the default variant's images if it has
            // any, else the product images. Only the first image's medium URL is used, or "" when
            // there is none.
            List<ImageSource> sources = toImageSources(defaultVariant != null && defaultVariant.getImages().size() > 0
                    ? defaultVariant.getImages() : relatedProduct.getImageUrls());
            String imageUrl = sources.size() > 0 ? sources.get(0).getMediumUrl() : "";

            LoaderImageView productImageView = (LoaderImageView)
                    relatedProductView.findViewById(ViewIds.product_image);
            productImageView.loadImage(imageUrl, 0);
            productImageView.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);

            outerLayout.addView(relatedProductView);

            // A click on a card passes that related product to the listener.
            relatedProductView.setOnClickListener(new RelatedProductClickListener(this, relatedProduct));

            numProducts++;
            // The count goes up after each card is added, so the loop stops after the ninth card,
            // even if more products were returned.
            if (numProducts >= 9) {
                break;
            }
        }

        relatedProductsScroll.addView(outerLayout);
        View relatedProductsContainer = findViewById(ViewIds.related_products_container);
        relatedProductsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a request for the related products of the current product, if allowed.
     */
    private void loadRelatedProducts() {

        // Nothing is requested while the flag is false, and the related section then stays hidden.
        if (isRelatedLoadingAllowed) {
            toolbarHelper.showProgress();
            RelatedProductsService service = ServiceFactory.getInstance().createRelatedProductsService();
            service.setPageId(pageId);
            service.setRelatedProductsMode(true);
            // Joins the category ids with commas, e.g. ["a","b"] gives "a,b,", and the substring
            // then drops the trailing comma to give "a,b". refreshDetails only calls this method
            // when there is at least one id, so the length is never zero here.
            StringBuilder sb = new StringBuilder();
            for (String id : product.getCategoryIds()) {
                sb.append(id);
                sb.append(",");
            }
            service.setCategoryIds(sb.toString().substring(0, sb.length() - 1));
            ((BaseHttpService) service).setCallback(this);
            service.start();
        }
    }

    /**
     * Installs the custom title bar, sets its title and home listener, and adds the cart button.
     */
    protected void setupToolbar(){
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        View TitleBarView = findViewById(ViewIds.unify_title_bar);
        toolbarHelper = new TitleBar(TitleBarView);
        toolbarHelper.setTitle(getResources().getString(StringResources.details));
        toolbarHelper.setHomeClickListener(new ProductDetailsCloseListener(this));
        cartIcon = toolbarHelper.addTitleButton(this, "",
                Drawable2.icon_cart, new ProductDetailsCartClickListener(this),
                2);
    }

    /**
     * Makes the variant current and shows its stock, price and images. It is called with the
     * initial variant and when the options narrow down to one variant.
     */
    private void updateVariant(final ShopProductVariant variant) {
        this.selectedVariant = variant;

        // Per-variant stock is applied only when the ad hoc native shop API setting is on;
        // otherwise the product-level spinner stays.
        if(selectedVariant != null && AppStateManager.getInstance().isUseAdhocNativeShopAPI()) {
            // A variant with quantity 5 limits the spinner to 5. A quantity of 0 or less hides the
            // spinner and shows the out-of-stock label.
            if(selectedVariant.getQuantity() > 0) {
                int selectedMax = selectedVariant.getQuantity();
                ((TextView) findViewById(ViewIds.quantity_label)).setVisibility(View.VISIBLE);
                ((Spinner) findViewById(ViewIds.quantity)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ViewIds.out_of_stock)).setVisibility(View.GONE);

                SpinnerUtils.populateNumberSpinnerWithLayout(this, quantitySpinner, selectedMax,
                        1, Layout2.product_details_spinner_item, false);
            } else {
                ((TextView) findViewById(ViewIds.quantity_label)).setVisibility(View.GONE);
                ((Spinner) findViewById(ViewIds.quantity)).setVisibility(View.GONE);
                ((TextView) findViewById(ViewIds.out_of_stock)).setVisibility(View.VISIBLE);
            }
        }

        double price;
        if (selectedVariant != null) {
            price = selectedVariant.getPrice();
        } else {
            price = product.getPrice();
        }

        // A variant price of exactly 0 is treated as unset, and the product price is shown
        // instead.
        if(price == 0){
            price = product.getPrice();
        }

        ((TextView) findViewById(ViewIds.product_price)).setText(CurrencyFormatter.formatAmount(price));

        List<String> imageUrls = selectedVariant != null && selectedVariant.getImages().size() > 0
                ? selectedVariant.getImages() : product.getImageUrls();
        imageSwipeView.setImages(toImageSources(imageUrls));
    }

    /**
     * Service callbacks are posted to the UI thread before touching views. A failure only hides
     * the progress indicator.
     */
    @Override
    public void onFailure(final ServiceRequest request, final Exception exception) {
        runOnUiThread(new ProductDetailsHideProgressTask(this));
    }

    @Override
    public void onSuccess(final ServiceRequest request, final Object data) {
        runOnUiThread(new ProductDetailsLoadedTask(this, request, data));
    }

    /**
     * Handles the result of the image viewer, which was started with request code 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                // Cleared whatever the result code, because the viewer has closed.
                isImageViewerOpen = false;
                if(resultCode == Activity.RESULT_OK){
                    if(data == null || data.getExtras() == null){
                        return;
                    }

                    if(imageSwipeView != null){
                        // Moves the gallery to the image that was last shown in the viewer.
                        int index = data.getExtras().getInt("Selection Position");
                        imageSwipeView.getImageContainer().setSelection(index);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.add_to_cart) {
            // A null spinner value gives 0, which addToCart rejects with a toast.
            int output = SpinnerUtils.getSelectedValue(quantitySpinner) != null
                    ? Integer.parseInt(SpinnerUtils.getSelectedValue(quantitySpinner)) : 0;
            addToCart(output);

        } else if (viewId == ViewIds.main_view_cover) {
            toggleOPtionsPanel(v);
        }
    }

    /**
     * Returns false, so the swipe is not consumed here.
     */
    @Override
    public boolean onSwipe(MotionEvent event, float velocity) {
        return false;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    /**
     * @param output quantity to add to the cart
     */
    private void addToCart(final int output) {
        // The checks run in order: every option chosen, which may open the panel, then a positive
        // quantity, then a variant for a product with options.
        if(!validateOptionsSelected()){
            return;
        }
        if(output <= 0){
            Toast.makeText(this, "Quantity should > 0.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks only products that have option types but no selected variant. A product without
        // options may go to the cart with a null variant.
        if (selectedVariant == null && product.getOptionTypes() != null && product.getOptionTypes().size() > 0) {
            Toast.makeText(this, "Can't add to cart", Toast.LENGTH_SHORT).show();
            return;
        }

        ShoppingCartItem cartItem = ModelFactory.getInstance().createShoppingCartItem(product, selectedVariant, output);

        List<ShoppingCartItem> items = new ArrayList<ShoppingCartItem>();
        items.add(cartItem);

        CartManager.getInstance().addItems(items,
                new CartActionListener(this));
    }

    /**
     * Gathers the distinct values of one option type across the given variants. E.g. variants
     * red/S, red/M and blue/S give {red, blue} for colour. A HashSet drops repeats and does not
     * keep their order, and a variant without that type adds null.
     */
    private List<ShopProductOptionValue> collectOptionValues(ShopProductOptionType optionType, List<ShopProductVariant> variants){
        Set<ShopProductOptionValue> optionValues = new HashSet<ShopProductOptionValue>();
        for(ShopProductVariant variant:variants){
            ShopProductOptionValue optionValue = variant.getOptionValueMap().get(optionType.getTypeId().hashCode());
            optionValues.add(optionValue);
        }
        return new ArrayList<ShopProductOptionValue>(optionValues);
    }

    /**
     * Keeps the variants whose option values contain every given value, and returns null for a
     * null list. E.g. [red] on red/S, red/M, blue/S keeps red/S and red/M, while an empty options
     * list keeps all variants.
     */
    private List<ShopProductVariant> filterVariantsByOptions(List<ShopProductVariant> list,
                                                             List<ShopProductOptionValue> options){
        List<ShopProductVariant> result = (List<ShopProductVariant>)(list==null?null:new ArrayList<ShopProductVariant>());
        if(list!=null){
            for(ShopProductVariant variant: list){
                if(variant.getOptionValues().containsAll(options)){
                    result.add(variant);
                }
            }
        }
        return result;
    }

    /**
     * Turns the panel arrow to the given angle. API 11 and later set the rotation directly; older
     * versions use a zero-length RotateAnimation that keeps its end state.
     */
    private void rotateArrow(final float rotation){
        if(SettingsManager.getInstance().supportsApi11()){
            showOptionsArrow.setRotation(rotation);
            return;
        }

        // For 180 the delta is 0, so the animation goes from 0 to 180. For 0 the delta is -180, so
        // it goes from 180 to 0. The pivot is the arrow's centre.
        float delta = rotation-180;
        float fromDegrees = Math.abs(delta);
        float toDegrees = rotation;

        int pivotX = showOptionsArrow.getWidth()/2;
        int pivotY = showOptionsArrow.getHeight()/2;

        RotateAnimation rotateAnim = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        rotateAnim.setFillAfter(true);
        rotateAnim.setDuration(0);
        showOptionsArrow.setAnimation(rotateAnim);
    }

    /**
     * Called when a row's value changes. It first narrows the variants to those with the new
     * value, then narrows them again by every selected value.
     */
    void onOptionSelected(ProductOptionGroup currentOption){
        List<ShopProductVariant> optionFilteredByCurrent =
                filterVariantsByOptions(product.getVariants(),
                        Arrays.asList(new ShopProductOptionValue[]{
                                currentOption.getSelectedValue()}));
        List<ShopProductVariant> optionsFilteredByAllAfterCurrent =
                filterVariantsByOptions(optionFilteredByCurrent,
                        getSelectedOptionValues());


        for(ProductOptionGroup option:optionRows){
            if(option.equals(currentOption)){
                // The changed row keeps every value of all variants, so the user can still switch.
                // Other rows are limited to values found with the new choice, and they receive
                // whether at least one variant matches every current selection.
                option.applySelection(collectOptionValues(option.getType(), product.getVariants()), true);
            } else {
                option.applySelection(
                        collectOptionValues(option.getType(), optionFilteredByCurrent),
                        (optionsFilteredByAllAfterCurrent != null && optionsFilteredByAllAfterCurrent.size() > 0));
            }
        }
        refreshOptionHints();
        // Only an exact single match becomes the selected variant. Zero or several matches leave
        // the previous variant in place.
        if(optionsFilteredByAllAfterCurrent!=null && optionsFilteredByAllAfterCurrent.size()==1){
            updateVariant(optionsFilteredByAllAfterCurrent.get(0));
        }
    }

    /**
     * Lists the chosen value of each row in row order, skipping rows with nothing chosen.
     */
    private List<ShopProductOptionValue> getSelectedOptionValues(){
        List<ShopProductOptionValue> selectedValues = new ArrayList<ShopProductOptionValue>();
        for(ProductOptionGroup option:optionRows){
            if(option.getSelectedValue()!=null){
                selectedValues.add(option.getSelectedValue());
            }
        }
        return selectedValues;
    }

    /**
     * Hides the generic options text and lets each row redraw its own hint.
     */
    private void refreshOptionHints(){
        View text = selectedOptionsLayout.findViewById(ViewIds.options_text);
        text.setVisibility(View.GONE);
        for(ProductOptionGroup option:optionRows){
            option.refreshView();
        }
    }

    /**
     * Checks that every option has a selected value. If one is missing, opens the options
     * panel and highlights that option's hint.
     * @return true if all options are selected
     */
    final boolean validateOptionsSelected(){
        for(ProductOptionGroup option:optionRows){
            if(option.getSelectedValue()==null){
                toggleOPtionsPanel(null);
                TextView hint = option.getChooser().getOptionHintView();
                Animation shake = AnimationUtils.loadAnimation(this, AnimationResources.shake);
                hint.startAnimation(shake);
                hint.setTextColor(Color.RED);
                return false;
            }
        }
        return true;
    }

    /**
     * Slides between the details and the options page and flips isOptionsPanelOpen. Opening
     * scrolls by the right view's measured width, e.g. 300 px, and closing scrolls back to 0.
     */
    public void toggleOPtionsPanel(View sender){
        int offset = isOptionsPanelOpen?0:rightView.getMeasuredWidth();
        topScrollView.smoothScrollTo(offset, 0);

        isOptionsPanelOpen = !isOptionsPanelOpen;

        // While the panel is open, the cover blocks touches on the details and is the way to close
        // the panel. The arrow turns and the pager's current child is kept in step.
        if(isOptionsPanelOpen){
            mainViewCover.setVisibility(View.VISIBLE);
            rotateArrow(180);
            topScrollView.setCurrentDisplayedChild(1);
        } else {
            mainViewCover.setVisibility(View.GONE);
            rotateArrow(0);
            topScrollView.setCurrentDisplayedChild(0);
        }

    }
}

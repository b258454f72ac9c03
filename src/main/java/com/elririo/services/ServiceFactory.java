/*
 * Central singleton that builds every request object and holds the four thread pools those
 * requests run on. Request classes with package-private constructors, such as BadgeDeleteService
 * and EventDetailService, can be created from outside the package only through these methods. Each
 * create method returns a new instance on every call, so request state such as ids or tokens is
 * never shared between callers. Several methods choose between native and legacy shop
 * implementations by reading AppStateManager's native shop flag at call time, and others preset a
 * flag or action before handing the object back. The executors are static, created when the class
 * loads, and reached by BaseHttpService through the package-private getters.
 */
package com.elririo.services;

import com.elririo.services.shop.AddressLookupService;
import com.elririo.services.shop.AddressSelectService;
import com.elririo.services.shop.CartCheckoutRequest;
import com.elririo.services.shop.CatalogService;
import com.elririo.services.shop.CategoryProductsService;
import com.elririo.services.shop.CategoryRequest;
import com.elririo.services.shop.CategoryRequestNative;
import com.elririo.services.shop.CheckoutService;
import com.elririo.services.shop.CheckoutServiceLegacy;
import com.elririo.services.shop.CheckoutServiceNative;
import com.elririo.services.shop.NativeCategoryProductsRequest;
import com.elririo.services.shop.NativeProductSearchRequest;
import com.elririo.services.shop.ProductService;
import com.elririo.services.shop.ProductServiceLegacy;
import com.elririo.services.shop.ProductServiceNative;
import com.elririo.services.shop.RelatedProductsService;
import com.elririo.services.shop.RelatedProductsServiceLegacy;
import com.elririo.services.shop.RelatedProductsServiceNative;
import com.elririo.services.shop.SearchProductsService;
import com.elririo.utils.settings.AppStateManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceFactory {

	/**
	 * Created eagerly when the class loads, and the private constructor prevents any other
	 * instance.
	 */
	private static ServiceFactory instance = new ServiceFactory();

	/**
	 * Two threads serve normal requests, so at most two run at once and the rest wait in the
	 * queue; cancel() also dispatches aborts from the main thread here.
	 */
	private static ExecutorService requestExecutor = Executors.newFixedThreadPool(2);
	/**
	 * Five threads for background work, separate from the request pool.
	 */
	private static ExecutorService backgroundExecutor = Executors.newFixedThreadPool(5);
	/**
	 * One thread, so tasks submitted here run one at a time in submission order.
	 */
	private static ExecutorService serialExecutor = Executors.newFixedThreadPool(1);
	/**
	 * One thread for priority requests, so they never wait behind the normal pool's queue.
	 */
	private static ExecutorService priorityExecutor = Executors.newFixedThreadPool(1);

	private ServiceFactory() {

	}

	/**
	 * Always returns the same instance, with no lazy creation, so no locking is involved.
	 */
	public static ServiceFactory getInstance() {
		return instance;
	}

	public AccountCreateRequest createAccountCreateRequest() {
		return new AccountCreateRequest();
	}

	public ActivityUploadRequest createActivityUploadRequest() {
		return new ActivityUploadRequest();
	}

	public AlbumPhotosRequest createAlbumPhotosRequest() {
		return new AlbumPhotosRequest();
	}

	public AppInfoRequest createAppInfoRequest() {
		return new AppInfoRequest();
	}

	/**
	 * BadgeDeleteService has a package-private constructor, so callers outside the package get one
	 * through this method.
	 */
	public BadgeDeleteService createBadgeDeleteService() {
		return new BadgeDeleteService();
	}

	public FacebookTokenRequest createFacebookTokenRequest() {
		return new FacebookTokenRequest();
	}

	public BadgeRequest2 createBadgeRequest2() {
		return new BadgeRequest2();
	}

	public BadgeRequest createBadgeRequest() {
		return new BadgeRequest();
	}

	public PageAlbumsService createPageAlbumsService() {
		return new PageAlbumsService();
	}

	public AccountSettingService createAccountSettingService() {
		return new AccountSettingService();
	}
	
	public CartCheckoutRequest createCartCheckoutRequest() {
		return new CartCheckoutRequest();
	}
	
	public AddressSelectService createAddressSelectService() {
		return new AddressSelectService();
	}
	
	public AddressLookupService createAddressLookupService() {
		return new AddressLookupService();
	}
	
	public CatalogService createCatalogService() {
		return new CatalogService();
	}

	public CatalogRequest createCatalogRequest() {
		return new CatalogRequest();
	}

	public CategoriesRequest createCategoriesRequest() {
		return new CategoriesRequest();
	}

	public CheckoutService createCheckoutService() {
		// The flag is read on every call, so changing it affects only requests created afterwards.
		return AppStateManager.getInstance().isUseAdhocNativeShopAPI() ? new CheckoutServiceNative() : new CheckoutServiceLegacy();
	}

	public CategoryRequest createCategoryRequest() {
		return AppStateManager.getInstance().isUseAdhocNativeShopAPI() ? new CategoryRequestNative() : new CheckoutServiceLegacy();
	}

	public CategoryProductsService createCategoryProductsRequest() {
		// The same flag chooses between the native and the standard category products request.
		return AppStateManager.getInstance().isUseAdhocNativeShopAPI() ? new NativeCategoryProductsRequest() : new CategoryProductsService();
	}

	public RelatedProductsService createProductSearchRequest() {
		// Returns NativeProductSearchRequest when the native flag is set and SearchProductsService
		// otherwise, both typed as RelatedProductsService.
		return AppStateManager.getInstance().isUseAdhocNativeShopAPI() ? new NativeProductSearchRequest() : new SearchProductsService();
	}

	public ProductService createProductService() {
		return AppStateManager.getInstance().isUseAdhocNativeShopAPI() ? new ProductServiceNative() : new ProductServiceLegacy();
	}

	public RelatedProductsService createRelatedProductsService() {
		// Native or legacy related products service, chosen by the same flag.
		return AppStateManager.getInstance().isUseAdhocNativeShopAPI() ? new RelatedProductsServiceNative() : new RelatedProductsServiceLegacy();
	}

	public ImageRequest createImageRequest() {
		return new ImageRequest();
	}

	public CategorySaveService createCategorySaveService() {
		CategorySaveService service = new CategorySaveService();
		// The creating flag is set to true before the service is returned.
		service.setCreating(true);
		return service;
	}

	public CacheCleanupTask createCacheCleanupTask() {
		return new CacheCleanupTask();
	}

	public DeviceTokenService createDeviceTokenService() {
		return new DeviceTokenService();
	}

	public ClientInfoRequest createClientInfoRequest() {
		return new ClientInfoRequest();
	}

	public DeviceUnregisterRequest createDeviceUnregisterRequest() {
		return new DeviceUnregisterRequest();
	}

	public ShopDetailRequest createShopDetailRequest() {
		return new ShopDetailRequest();
	}

	/**
	 * Returns an EventDetailService with neither an event nor an id set; the caller sets one of
	 * them before starting the request.
	 */
	public EventDetailService createEventDetailService() {
		return new EventDetailService();
	}

	public FeedbackRequest createFeedbackRequest() {
		return new FeedbackRequest();
	}

	public GeofenceCheckinRequest createGeofenceCheckinRequest() {
		return new GeofenceCheckinRequest();
	}

	public GeofencesRequest createGeofencesRequest() {
		return new GeofencesRequest();
	}

	public GetReceipt createGetReceipt() {
		return new GetReceipt();
	}

	public GiftCardCreateRequest createGiftCardCreateRequest() {
		return new GiftCardCreateRequest();
	}

	public HtmlTemplateRequest createHtmlTemplate() {
		return new HtmlTemplateRequest();
	}

	public ReclaimWalletItem createReclaimWalletItem() {
		return new ReclaimWalletItem();
	}

	public LikeRequest createLikeRequest() {
		return new LikeRequest();
	}

	public LinkAccountRequest createLinkAccountRequest() {
		return new LinkAccountRequest();
	}

	public ListReceipts createListReceipts() {
		return new ListReceipts();
	}

	public LoginRequest createLoginRequest() {
		return new LoginRequest();
	}

	public MembershipRequest createMembershipRequest() {
		return new MembershipRequest();
	}

	public MessageActionRequest createMessageActionRequest() {
		return new MessageActionRequest();
	}

	public MessageDetailService createMessageDetailService() {
		return new MessageDetailService();
	}

	public MessageListService createMessageListService() {
		return new MessageListService();
	}

	public NewsInteractionService createNewsInteractionService() {
		return new NewsInteractionService();
	}

	public NewsService createNewsService() {
		return new NewsService();
	}

	public OfferService createOfferService() {
		return new OfferService();
	}

	public OffersListService createOffersListService() {
		return new OffersListService();
	}

	public OrderCancelRequest createOrderCancelRequest() {
		return new OrderCancelRequest();
	}

	public PageEventsService createPageEventsService() {
		return new PageEventsService();
	}

	/**
	 * BadgeDeleteService uses this to reload a page after one of its badges is deleted.
	 */
	public PageService createPageService() {
		return new PageService();
	}

	public PageVideosService createPageVideosService() {
		return new PageVideosService();
	}

	public PaySuccessRequest createPaySuccessRequest() {
		return new PaySuccessRequest();
	}

	public PincodeService createPincodeService() {
		return new PincodeService();
	}

	public ProfilePictureUploadTask createProfilePictureUploadTask() {
		return new ProfilePictureUploadTask();
	}

	public ProfileRequest createProfileRequest() {
		return new ProfileRequest();
	}

	public ProfileUpdateRequest createProfileUpdateRequest() {
		return new ProfileUpdateRequest();
	}

	public PurchaseRequest createPurchaseRequest() {
		return new PurchaseRequest();
	}

	public PurchaseTransactionService createPurchaseTransactionService() {
		return new PurchaseTransactionService();
	}

	public ResendConfirmation createResendConfirmation() {
		return new ResendConfirmation();
	}

	public ResetPassword createResetPassword() {
		return new ResetPassword();
	}

	public SearchSimple createSearchSimple() {
		return new SearchSimple();
	}

	public SearchStores createSearchStores() {
		return new SearchStores();
	}

	public ServerUrlRequest createServerUrlRequest() {
		return new ServerUrlRequest();
	}

	public ShopMarkService createShopUnmarkService() {
		ShopMarkService service = new ShopMarkService();
		// Same class as createShopMarkService; only the marked flag differs, and here it is false.
		service.setMarked(false);
		return service;
	}

	public ShopMarkService createShopMarkService() {
		ShopMarkService service = new ShopMarkService();
		service.setMarked(true);
		return service;
	}

	public SocialActivity2 createSocialActivity2() {
		return new SocialActivity2();
	}

	/**
	 * The new service has a leaf cap of 6 and no store id until setStoreId is called.
	 */
	public StoreCategoryService createStoreCategoryService() {
		return new StoreCategoryService();
	}

	public StoreItemService createStoreItemService() {
		return new StoreItemService();
	}

	public SyncCategories createSyncCategories() {
		return new SyncCategories();
	}

	public TicketAcceptRequest createTicketAcceptRequest() {
		return new TicketAcceptRequest();
	}

	/**
	 * BadgeDeleteService uses this to refresh the badge list after a delete.
	 */
	public UserBadgesRequest createUserBadgesRequest() {
		return new UserBadgesRequest();
	}

	public UserProfileFetchTask createUserProfileFetchTask() {
		return new UserProfileFetchTask();
	}

	public UserStoresRequest createUserStoresRequest() {
		return new UserStoresRequest();
	}

	public VideoSourceRequest createVideoSourceRequest() {
		return new VideoSourceRequest();
	}

	public WalletItemArchiveRequest createWalletItemArchiveRequest() {
		return new WalletItemArchiveRequest();
	}

	public WalletItemRequest createWalletItemRequest() {
		return new WalletItemRequest();
	}

	public WalletRequest createWalletRequest() {
		return new WalletRequest();
	}

	public WalletTransferRequest createWalletTransferRequest() {
		return new WalletTransferRequest();
	}

	public PolicyAcknowledgeRequest createPolicyAcknowledgeRequest() {
		return new PolicyAcknowledgeRequest();
	}

	public ShippingAddressService createAddAddressService() {
		// The four address methods differ only in the action passed to the ShippingAddressService
		// constructor.
		return new ShippingAddressService(ShippingAddressService.Action.AddAddress);
	}

	public ShippingAddressService createUpdateAddressService() {
		return new ShippingAddressService(ShippingAddressService.Action.UpdateAddress);
	}

	public ShippingAddressService createDeleteAddressService() {
		return new ShippingAddressService(ShippingAddressService.Action.DeleteAddress);
	}

	public ShippingAddressService createGetAllAddressService() {
		return new ShippingAddressService(ShippingAddressService.Action.GetAllAddress);
	}

	public PaymentMethodService createCreatePaymentMethodService() {
		// The same pattern applies to payment methods, with the actions Create, Update, Delete and
		// List.
		return new PaymentMethodService(PaymentMethodService.Action.Create);
	}

	public PaymentMethodService createUpdatePaymentMethodService() {
		return new PaymentMethodService(PaymentMethodService.Action.Update);
	}

	public PaymentMethodService createDeletePaymentMethodService() {
		return new PaymentMethodService(PaymentMethodService.Action.Delete);
	}

	public PaymentMethodService createListPaymentMethodService() {
		return new PaymentMethodService(PaymentMethodService.Action.List);
	}

	/**
	 * Package-private executor getters, so only classes in this package submit to the shared
	 * pools.
	 */
	ExecutorService getRequestExecutor() {
		return requestExecutor;
	}

	ExecutorService getBackgroundExecutor() {
		return backgroundExecutor;
	}

	ExecutorService getSerialExecutor() {
		return serialExecutor;
	}
	
	/**
	 * BaseHttpService.getExecutor returns this pool for requests flagged through
	 * setRetryEnabled(true).
	 */
	ExecutorService getPriorityExecutor() {
		return priorityExecutor;
	}

	/**
	 * Returns the same type as createClientInfoRequest: a fresh ClientInfoRequest.
	 */
	public ClientInfoRequest createDeviceInfoRequest ()  { return new ClientInfoRequest(); }

	public SocialLoyaltyRewardsService createSocialLoyaltyRewardsService() {
		return new SocialLoyaltyRewardsService();
	}
}

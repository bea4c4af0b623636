/*
 * Theme detail screen: a header with a preview, the theme name, a share button and a state-driven
 * action button, placed above a two-column grid of suggested themes fetched online. onCreate runs
 * initializeData, which sets up the image loader, the Volley queue, the error panel, the header
 * and the list, then sends the theme request. MainHandler later hides the loading views and either
 * fills the adapter or shows the no-network panel. onResume rebuilds the action button state every
 * time, and NetworkUtils.firstResume limits install-state events to the first resume after
 * creation. Each new instance replaces the static mQueue and mContext.
 */
package theme.typany.com.themepkg;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.List;

import dollar.cash.money.usa.currency.pound.u8000000848.R;
import theme.typany.com.themepkg.Utils.AppConstants;
import theme.typany.com.themepkg.Utils.EventTracker;
import theme.typany.com.themepkg.Utils.NetworkUtils;
import theme.typany.com.themepkg.Utils.ThemeErrorListener;
import theme.typany.com.themepkg.Utils.ThemeRequest;
import theme.typany.com.themepkg.Utils.ThemeState;
import theme.typany.com.themepkg.Utils.ThemeSuccessListener;
import theme.typany.com.themepkg.Utils.ThemeUrlBuilder;
import theme.typany.com.themepkg.ads.AdMobManager;
import theme.typany.com.themepkg.ads.AdsManager;
import theme.typany.com.themepkg.ads.NativeAdsManager;
import theme.typany.com.themepkg.ads.nativeads.NativeAdInfo;
import theme.typany.com.themepkg.ads.viewbuilder.ViewBuilder;
import theme.typany.com.themepkg.ads.viewbuilder.NativeViewBuilder;
import theme.typany.com.themepkg.ads.viewbuilder.AdMobViewBuilder;
import theme.typany.com.themepkg.adapter.ThemeAdapter;
import theme.typany.com.themepkg.model.ThemeInfo;
import theme.typany.com.themepkg.state.ButtonHolder;
import theme.typany.com.themepkg.state.ResetListener;
import theme.typany.com.themepkg.state.ApplyState;
import theme.typany.com.themepkg.state.DownloadState;
import theme.typany.com.themepkg.state.UpdateState;
import theme.typany.com.themepkg.state.InstallState;
import theme.typany.com.themepkg.state.ImeDownloadState;
import theme.typany.com.themepkg.UI.RecyclerHeader;
import theme.typany.com.themepkg.UI.UrlClickableSpan;
import theme.typany.com.themepkg.UI.UrlMovementMethod;

public class MainActivity extends Activity implements ResetListener {

	/**
	 * Set true once the banner manager is created in loadAdMobBannerAds.
	 */
	boolean isAdsShow = false;

	LinearLayout adView;
	/**
	 * Copy of the last theme list received by MainHandler; the adapter is given this same list
	 * object.
	 */
	List<ThemeInfo> mList ;

	private Button mMainButton;
	private ButtonHolder mActionButton;
	private Button mTryAgain;
	private ImageButton mShareButton;
	private View mDownloadProgressView ;
	private LinearLayout mHeaderView;

	private RecyclerHeader recyclerHeader ;
	private ThemeAdapter suggestSkinAdapter;
	private RecyclerView mRecyclerView;

	private int totalDy = 0;

	RelativeLayout mNoNetworkLayout ;
	RelativeLayout mLoading ;
	AVLoadingIndicatorView mLoadingView ;

	/**
	 * Shared Volley queue created in initializeData; requestOnlineTheme adds to it, so the queue
	 * must exist before any request is sent.
	 */
	public static RequestQueue mQueue;
	
	//if true, send pingback to server at once
	public static final boolean mImmediatlySendPingBack = true;
	
	//flag: in front or not
	private static boolean isInFront = true;

	/**
	 * Handler created on the main thread that receives the theme request result;
	 * requestOnlineTheme passes it on only through a WeakReference.
	 */
	private Handler mHandlerOnline = new MainHandler(this);

	AdMobManager mAdMobMgr;

	@Override
	protected void onPause() {
		// Events are flushed on every pause, as well as at the end of onCreate.
		EventTracker.getInstance().flush();
		isInFront = false;
		super.onPause();
	}

	/**
	 * Fills the header's ads container from the native ad loaded earlier. The container is hidden
	 * when there is no ad info. Otherwise a builder chosen by adType renders the view and the
	 * current ad is bound to it, and any failure during building hides the container.
	 */
	private void insertAdsView() {
		RelativeLayout container = (RelativeLayout)this.mHeaderView.findViewById(R.id.ads_container);
		if (NativeAdsManager.getInstance()!= null) {
			NativeAdInfo info = NativeAdsManager.getInstance().adInfo;

			if (info == null) {
				container.setVisibility(View.GONE);
				return;
			}
			container.setVisibility(View.VISIBLE);

			try {
				ViewBuilder builder = null;
				// ADMOB gets its own builder, while MOB_VISTA and FACEBOOK share the generic
				// native builder. Any other type leaves builder null, so build throws and the
				// catch hides the container.
				switch (info.adType) {
					case "ADMOB":
						builder = new AdMobViewBuilder(mContext, container);
						break;
					case "MOB_VISTA":
					case "FACEBOOK":
						builder = new NativeViewBuilder(mContext, container);
						break;
					default:
						break;
				}
				View nativeView = builder.build(info);
				// A view can have only one parent, so a reused ad view is detached before it is
				// added here.
				if (nativeView.getParent() != null) {
					((ViewGroup)nativeView.getParent()).removeView(nativeView);
				}
				container.removeAllViews();
				container.addView(nativeView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				//show the native ads
				NativeAdsManager nativeAdsManager = NativeAdsManager.getInstance();
				if (nativeAdsManager.currentAd != null) {
					nativeAdsManager.currentAd.bindView(nativeView);
				}
			} catch (Exception exception) {
				container.setVisibility(View.GONE);
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Looks up the no-network and loading views that MainHandler later toggles and wires the retry
	 * button. It starts with either the no-network panel or the loading animation, depending on
	 * connectivity at this moment.
	 */
	private void initErrorPanel() {
		mNoNetworkLayout = (RelativeLayout)this.findViewById(R.id.nonetpanel);
		mLoading = (RelativeLayout)this.findViewById(R.id.loading);
		mLoadingView = (AVLoadingIndicatorView) this.findViewById(R.id.avi);
		mTryAgain = (Button)this.findViewById(R.id.tryagian);
		mTryAgain.setOnClickListener(new RetryClickListener(this));
		boolean networkOK = NetworkUtils.isNetworkAvailable(this);
		if (!networkOK) {
			mNoNetworkLayout.setVisibility(View.VISIBLE);
		} else {
			this.showLoadingAnim();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_main);

		mContext = this;

		// Set before the first onResume so initializeStateButton tracks install events; onResume
		// clears it after that call.
		NetworkUtils.firstResume = true;

		// Checks storage before setup. On Android M and later a permission request may follow, and
		// its answer arrives later in onRequestPermissionsResult.
		checkAppPermission();

		initializeData();

		// Tracked once per creation, and only when neither the market app nor the IME is present.
		if (!NetworkUtils.isMarketInstalled(this) &&
				!NetworkUtils.isImeInstalled(mContext)) {
			EventTracker.getInstance().track(AppConstants.EVENT_NO_MARKET_NO_IME);
		}

		EventTracker.getInstance().flush();
	}

	@Override
	protected void onResume() {
		// Runs before firstResume is cleared, so only the resume that follows onCreate tracks
		// install events.
		initializeStateButton();
		NetworkUtils.firstResume = false;
		isInFront = true;
		super.onResume();
	}

	/**
	 * Called by MainHandler on the main thread. The adapter takes the list object itself, not a
	 * copy, and gets a weak reference to this activity so that it does not keep the activity
	 * alive.
	 */
	final void notifyToShowData(List<ThemeInfo> list) {

		ThemeAdapter adapter = (ThemeAdapter)this.mRecyclerView.getAdapter();
		Log.i("ThemeApk", "set value to adapter.");
		adapter.themes = list;
		adapter.contextRef = new WeakReference<>(this);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.i("ThemeAPK", "enter requst permission result");

		// Only the first result is checked, which matches the single permission requested in
		// checkAppPermission.
		if (grantResults != null && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
			Log.i("ThemeAPK","get " );
			NetworkUtils.copyEnabled = true;
			// When the bridge directory cannot be prepared, the activity finishes and restarts the
			// app's launch activity with CLEAR_TOP.
			if (!NetworkUtils.prepareBridgeDir()) {
				finish();
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		} else {
			Log.i("ThemeAPK", "permission denied.");
			// A denial only turns copying off; the screen stays open.
			NetworkUtils.copyEnabled = false;
		}
	}

	/**
	 * Resets the header to its idle look, then picks the action button state. If the IME is
	 * installed and a theme intent resolves, the button gets ApplyState and the native ad is
	 * shown. If the IME is installed but no intent resolves, the button gets DownloadState when
	 * there is no market app, else UpdateState. If the IME is absent, it gets InstallState when a
	 * local input APK exists, else DownloadState when there is no market app, else
	 * ImeDownloadState.
	 */
	final void initializeStateButton() {

		// Re-enables the sharing that ShareTheme disabled, so the button works again after
		// returning from the chooser.
		mShareButton.setEnabled(true);
		mDownloadProgressView.setVisibility(View.GONE);
		mMainButton.setVisibility(View.VISIBLE);

		if (NetworkUtils.isImeInstalled(mContext)) {

			if (isIntentAvailable()) {
				if (NetworkUtils.firstResume) {
					EventTracker.getInstance().track(AppConstants.EVENT_IME_INSTALLED);
				}
				mActionButton.attach(new ApplyState());
				// The native ad is inserted only in the apply state.
				insertAdsView();
			} else {
				if (NetworkUtils.firstResume) {
					EventTracker.getInstance().track(AppConstants.EVENT_IME_INSTALLED);
				}
				if (!NetworkUtils.isMarketInstalled(this)) {
					mActionButton.attach(new DownloadState());
				} else {
					mActionButton.attach(new UpdateState());
				}
			}
		} else {
			if (NetworkUtils.firstResume) {
				EventTracker.getInstance().track(AppConstants.EVENT_IME_NOT_INSTALLED);
			}

			if (NetworkUtils.hasInputApk()) {
				mActionButton.attach(new InstallState());
			} else if (!NetworkUtils.isMarketInstalled(this)) {
				mActionButton.attach(new DownloadState());
			} else {
				mActionButton.attach(new ImeDownloadState());
			}
		}
	}

	/**
	 * Disables the share button until the next onResume, so repeated taps open only one chooser.
	 * The shared text is the share string followed by a store link, built from the package
	 * resolved for themeId, with a tapk_share referrer.
	 */
	final void ShareTheme(String name) {
		mShareButton.setEnabled(false);

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, getText(R.string.share) +
		 "https://play.google.com/store/apps/details?id=" +
		 NetworkUtils.resolvePackageName(this, NetworkUtils.themeId) +
		 "&referrer=tapk_share");
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		EventTracker.getInstance().track(AppConstants.EVENT_SHARE);
		startActivity(Intent.createChooser(sendIntent, "share theme"));
	}

	/**
	 * Builds one line of text from two spans: a gray statement, followed by the agreement text in
	 * blue that can be clicked to open privacy_url.
	 */
	final void initUserAgreement() {
		SpannableStringBuilder message = new SpannableStringBuilder();
		String statement = getString(R.string.wizard_read_user_agreement);
		SpannableString sp = new SpannableString(statement);
		sp.setSpan(new ForegroundColorSpan(Color.rgb(136, 136, 136)), 0,
				statement.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		message.append(sp);
		String agreement = getString(R.string.wizard_user_agreement);
		sp = new SpannableString(agreement);
		sp.setSpan(new UrlClickableSpan(this.getResources().getString(R.string.privacy_url)),
				0, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.rgb(52, 157, 255)),
				0, agreement.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL),
				0, agreement.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		message.append(sp);
		TextView tipView = (TextView) this
				.findViewById(R.id.wizard_user_agreement);
		// A transparent highlight stops a tap on the link from painting a background, and the
		// movement method lets taps reach the clickable span.
		tipView.setHighlightColor(Color.TRANSPARENT);
		tipView.setText(message);
		tipView.setMovementMethod(new UrlMovementMethod());
	}

	/**
	 * True when at least one activity resolves the theme intent with MATCH_DEFAULT_ONLY; an empty
	 * result means no installed activity can receive it.
	 */
	private boolean isIntentAvailable() {
		PackageManager packageManager = this.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				NetworkUtils.buildThemeIntent(),
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Must run before any image loading, which is why initializeData calls it first. LIFO ordering
	 * serves the most recently requested images first, and only one size of each image is held in
	 * memory.
	 */
	private void InitImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				// disk cache size: 10 MB
				.diskCacheSize(10485760)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
        // Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The URL is SUGGEST_THEME_URL, then ?uid= and themeId, then & and the builder's query. For
	 * example, with themeId 42 and builder output a=1, it ends in ?uid=42&a=1. ThemeState gets the
	 * handler only through a WeakReference, so a pending request does not keep the handler alive.
	 * Caching lets Volley reuse a stored response.
	 */
	final void requestOnlineTheme() {
		ThemeState instance = new ThemeState();
		instance.handlerRef =
				new WeakReference<Handler>(mHandlerOnline);

		ThemeUrlBuilder builder = new ThemeUrlBuilder(this);
		String url = AppConstants.SUGGEST_THEME_URL + "?uid="
				+ NetworkUtils.themeId + "&" + builder.build();
		Log.i("ThemeApk", "start request skin: " + url);
		ThemeRequest mThemeRequest = new ThemeRequest(
				instance, url,
				new ThemeSuccessListener(instance),
				new ThemeErrorListener(instance));
		mThemeRequest.setShouldCache(true);
		mQueue.add(mThemeRequest);
	}

	/**
	 * Keeps the banner container hidden and hands a new AdMobManager the success and error
	 * listeners for this activity.
	 */
	final void loadAdMobBannerAds() {
		this.adView = (LinearLayout) findViewById(R.id.adView);
		this.adView.setVisibility(View.GONE);
		mAdMobMgr = new AdMobManager(mContext);
		this.isAdsShow = true;
		mAdMobMgr.successListener = new AdMobListener(this);
		mAdMobMgr.errorListener = new AdMobErrorListener(this);
	}

	/**
	 * Without mounted storage, copying is turned off and a toast is shown. On Android M and later,
	 * a missing storage permission triggers a request with code 0, and its answer arrives in
	 * onRequestPermissionsResult.
	 */
	private void checkAppPermission(){
		if (!NetworkUtils.isSdcardMounted()) {
			NetworkUtils.copyEnabled = false;
			Toast.makeText(this,getText(R.string.externalStorageUnreachable),
					Toast.LENGTH_SHORT).show();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
					PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
			}
		}
	}

	/**
	 * Sets up a two-column grid whose span sizes come from GridSpanLookup, and hands the header
	 * view to the adapter before the adapter is attached. The theme request is sent only when the
	 * network is up; otherwise the no-network panel shown by initErrorPanel stays.
	 */
	private void loadOnLineThemeList() {
		this.mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		layoutManager.setSpanSizeLookup(new GridSpanLookup(this));
		this.mRecyclerView.setLayoutManager(layoutManager);
		this.suggestSkinAdapter = new ThemeAdapter();
		this.suggestSkinAdapter.headerView = this.mHeaderView;
		this.suggestSkinAdapter.notifyDataSetChanged();
		this.mRecyclerView.setAdapter(this.suggestSkinAdapter);
		this.mRecyclerView.setHasFixedSize(true);
		this.mRecyclerView.setNestedScrollingEnabled(false);

		boolean isNetworkOk = NetworkUtils.isNetworkAvailable(this);
		if (isNetworkOk) {
			requestOnlineTheme();
		}
	}

	/**
	 * Order matters. The image loader and mQueue come before any request. initErrorPanel sets the
	 * loading views that MainHandler hides. mHeaderView must exist before ButtonHolder and the
	 * adapter use it.
	 */
	private void initializeData() {
		InitImageLoader();

		mQueue = Volley.newRequestQueue(this);

		EventTracker.init(mContext.getApplicationContext());

		NetworkUtils.loadThemeConfig(this);

		NetworkUtils.initDownloadDir();

		this.initErrorPanel();

		// Inflated without a parent; the adapter receives it as headerView in loadOnLineThemeList.
		this.mHeaderView = (LinearLayout)LayoutInflater.from(this).
				inflate(R.layout.suggest_skin_header, null);

		ImageView previewView = (ImageView)mHeaderView.findViewById(R.id.preview);
		previewView.setImageBitmap(NetworkUtils.loadPreviewBitmap(this));

		this.mMainButton = (Button)mHeaderView.findViewById(R.id.active);

		this.mDownloadProgressView = mHeaderView.findViewById(R.id.progresspanel);

		mActionButton = new ButtonHolder(
				mContext,
				this.mMainButton,
				(TextView)mHeaderView.findViewById(R.id.themeintro),
				mDownloadProgressView,
				this);

		this.mShareButton = (ImageButton)mHeaderView.findViewById(R.id.share);

		this.mShareButton.setOnClickListener(new ShareClickListener(this));

		//set theme name in advance
		TextView themeNameView = (TextView)mHeaderView.findViewById(R.id.themename);
		themeNameView.setText(NetworkUtils.themeName);

		this.loadOnLineThemeList();

		// Posting through the share button makes PreviewPostRunnable run on the UI thread after
		// the current setup has finished.
		this.mShareButton.post(new PreviewPostRunnable(this));
	}

	@Override
	protected void onDestroy() {
		Log.i("ThemeAPK", "in on destory.");
		// Clears the static context only if a newer instance has not already replaced it.
		if (mContext == this) {
			mContext = null;
		}

		if (mHandlerOnline != null) {
			// Drops queued result messages so that none of them touch this activity's views after
			// destroy.
			mHandlerOnline.removeCallbacksAndMessages(null);
			mHandlerOnline = null;
		}

		if(mActionButton != null) {
			mActionButton.destroy();
		}

		// Detaches the interstitial listener and releases the native ad. Failures are only logged,
		// so super.onDestroy still runs.
		try {
			AdsManager.getInstance().adListener = null;
			NativeAdsManager nativeAdsManager = NativeAdsManager.getInstance();
			if (nativeAdsManager.currentAd != null) {
				nativeAdsManager.currentAd.release();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public void reset(String state) {
		// Posting through the main button runs ResetRunnable on the UI thread, whatever thread
		// calls reset.
		this.mMainButton.post(new ResetRunnable(this, state));
	}

	/**
	 * Static, set in onCreate and cleared in onDestroy of the activity that set it last.
	 */
	public static Context mContext ;

	/**
	 * Shows both the loading container and the indicator; MainHandler hides them when a result
	 * arrives.
	 */
	final void showLoadingAnim() {
		mLoading.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.show();
	}
}

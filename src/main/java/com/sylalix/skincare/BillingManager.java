/*
 * Connects an upgrade screen to Google Play Billing: it links a BillingClient, loads subscription
 * and one-time product details into the screen's prices, launches a purchase flow for the chosen
 * plan, and decides whether the user counts as upgraded. Verification first gathers purchase
 * tokens, from the stored "Token" preference, from currently owned purchases, or from the whole
 * purchase history. A background task then asks the Android Publisher API about each token under
 * each of the four product ids. The outcome goes into default SharedPreferences under "Upgrade",
 * "Token" and "Need Verify", and the shared progress dialog decides whether the user is told the
 * result. One constructor only verifies; the other also binds the plan, retrieve and buy views,
 * and its UI callbacks cast the activity to UpgradeActivity.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.ProductPurchase;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;
import com.google.auth.http.HttpCredentialsAdapter;
import com.google.auth.oauth2.GoogleCredentials;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BillingManager {
    private static final String TAG = "BillingManager";
    private Activity mActivity;
    private BillingClient billingClient;
    /**
     * Display prices filled in by QueryProductDetail's callbacks; they stay empty strings until
     * Play answers, and each group is passed to the activity together when its query finishes.
     */
    private String lifetime_price = "";
    private String lifetime_price_loyal = "";
    private String three_month_price_intro = "";
    private String three_month_price_original = "";
    private String one_month_price_original = "";
    private String one_month_price_intro = "";
    private ConstraintLayout layout_three_month ;
    private LinearLayout action;
    private HelperFunctions helperFunctions;
    private ConstraintLayout layout_one_month;
    private ConstraintLayout layout_lifetime;
    /**
     * Selected plan: 3 is the three-month subscription, 1 the one-month subscription and 0 the
     * lifetime purchase; the buy button's listener dispatches on exactly these values. The UI
     * constructor overwrites the default at once through performClick.
     */
    private int plan_selection = 3;
    /**
     * These product details are null until QueryProductDetail's callbacks store them, and the
     * launch methods silently do nothing while the one they need is still null.
     */
    private SkuDetails skuDetails_three_month;
    private SkuDetails skuDetails_mon;
    private SkuDetails skuDetails_lifetime;
    private SkuDetails skuDetails_loyal_lifetime;
    /**
     * These ids serve both the Play Billing detail queries and the Publisher API lookups in
     * VerifyPurchaseTask, so they must match the products configured in the Play Console.
     */
    private String productId_three_mon = "skindairy_pro_3mon";
    private String productId_mon = "skindairy_pro_1mon";
    private String productId_lifetime = "skindiary_pro_lifetime";
    private String productId_loyal_lifetime = "skindiary_pro_lifetime_loyal";
    private TextView retrieve;
    /**
     * Dialog shared between the retrieve button, handlePurchase and the verification callbacks.
     * Results are only shown to the user while it is showing, so a verification run with no
     * visible dialog updates preferences silently.
     */
    ProgressDialog progress;
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;


    /**
     * Creates a billing manager with no views. It only connects, listens for purchase updates and
     * verifies the stored or owned purchases once the connection is ready.
     */
    public BillingManager (Activity activity){
        mActivity = activity;
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        };

        // Play calls this after a purchase flow ends or when purchases change elsewhere. On OK
        // with a non-null list each purchase goes through handlePurchase; cancel and errors are
        // only logged.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                Log.e(TAG,"onPurchasesUpdated ");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                        Log.e(TAG,"onPurchasesUpdated, handlePurchase");
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.e(TAG,"onPurchasesUpdated, USER_CANCELED");
                } else {
                    Log.e(TAG,"onPurchasesUpdated, error");
                }
            }
        };

        // Pending purchases must be enabled before build; otherwise the builder refuses to create
        // the client. Those purchases then arrive with state PENDING, which handlePurchase logs
        // and leaves alone.
        billingClient = BillingClient
                .newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();


        // The connection is asynchronous, so verification can only start in this callback. Calling
        // billing methods before it reports OK would fail.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.

                    VerifyLocalPurchase();
                    Log.i(TAG, "onBillingSetupFinished() response: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Passing this same listener reconnects at once. Each successful reconnection
                // reruns setup, so verification runs again after every drop.
                billingClient.startConnection(this);
                Log.i(TAG,"onBillingServiceDisconnected() ");
            }
        });

    }



    /**
     * Creates a billing manager bound to the upgrade screen. It wires plan selection, the retrieve
     * button and the buy button, then connects. Once connected it loads product details and
     * verifies existing purchases.
     */
    public BillingManager (Activity activity,
                           LinearLayout action,
                           ConstraintLayout layout_three_month,
                           ConstraintLayout layout_one_month,
                           ConstraintLayout layout_lifetime,
                           TextView retrieve

    ) {

        mActivity = activity;
        this.layout_three_month = layout_three_month;
        this.action = action;
        this.layout_one_month = layout_one_month;
        this.layout_lifetime = layout_lifetime;
        this.retrieve = retrieve;
        helperFunctions = new HelperFunctions(mActivity);

        // The three plan listeners follow the same pattern: record the plan code in plan_selection
        // and give only the tapped layout the highlighted background, so exactly one bubble looks
        // selected.
        this.layout_three_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plan_selection = 3;
                layout_one_month.setBackgroundResource(R.drawable.hollow_bubble);
                layout_lifetime.setBackgroundResource(R.drawable.hollow_bubble);
                layout_three_month.setBackgroundResource(R.drawable.hollow_bubble_onclick);
            }
        });

        this.layout_one_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plan_selection = 1;
                layout_three_month.setBackgroundResource(R.drawable.hollow_bubble);
                layout_lifetime.setBackgroundResource(R.drawable.hollow_bubble);
                layout_one_month.setBackgroundResource(R.drawable.hollow_bubble_onclick);
            }
        });

        this.layout_lifetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plan_selection = 0;
                layout_three_month.setBackgroundResource(R.drawable.hollow_bubble);
                layout_lifetime.setBackgroundResource(R.drawable.hollow_bubble_onclick);
                layout_one_month.setBackgroundResource(R.drawable.hollow_bubble);
            }
        });

        // Picks the starting plan by firing a click, so the highlight and plan_selection stay in
        // step: lifetime when the loyal discount applies, otherwise one month. The field's initial
        // 3 is never left in place.
        if (helperFunctions.loyalDiscount(mActivity)){
            layout_lifetime.performClick();
        }else{
            layout_one_month.performClick();
        }

        this.retrieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //retrieve purchase from Google
                progress = new ProgressDialog(mActivity);
                progress.setTitle(mActivity.getString(R.string.retrieving));
                progress.setMessage(mActivity.getString(R.string.please_wait));
                progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                progress.show();
                final Handler handler = new Handler(Looper.getMainLooper());

                // Timeout guard: after 20000 ms, if the dialog is still showing, it is closed with
                // a timeout toast. When verification finishes first it has already dismissed the
                // dialog, so this runnable does nothing.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (progress.isShowing()){
                        progress.dismiss();
                        String msg = mActivity.getString(R.string.timeout);
                        ((UpgradeActivity) mActivity).showToastForBilling(msg);
                        }
                    }
                }, 20000);

                // Retrieve goes straight to the full purchase history, not to the stored token, so
                // it can restore purchases made on another device or install.
                VerifyRemotePurchase();

            }
        });


        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        };

        // Same handling as the headless constructor's listener, but without logging cancellations
        // or errors.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            }
        };


        // The client is built after the view listeners are set. The buy listener only reads
        // billingClient when tapped, and by then the field is assigned.
        billingClient = BillingClient
                .newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();


        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product details are requested before verification so that the buy button has
                // details to launch with. Both calls are asynchronous and their callbacks can
                // finish in either order.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.

                    QueryProductDetail();
                    Log.i(TAG, "onBillingSetupFinished() response: " + billingResult.getResponseCode());

                    VerifyLocalPurchase();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingClient.startConnection(this);
                Log.i(TAG,"onBillingServiceDisconnected() ");
            }
        });


        // Only one branch can match because plan_selection holds one value at a time. Any value
        // other than 3, 1 or 0 would do nothing.
        this.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (plan_selection == 3 ){
                    launchBillingForSUBS();
                }
                if (plan_selection == 1){
                    launchBillingForSUBS_mon();
                }
                if (plan_selection == 0){
                    launchBillingForINAPP();
                }

            }
        });
    }


    /**
     * Checks tokens with the Android Publisher API on a background thread, because every execute()
     * call is a blocking network request. Each token is tried as the loyal lifetime product, the
     * lifetime product, and the three-month and one-month subscriptions. The first token that
     * verifies under any of them ends the loop. Afterwards "Upgrade" is written, and if the dialog
     * is showing the screen is refreshed and a result toast is shown.
     */
    private void VerifyPurchaseTask(List<String> purchaseTokens) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //Background work here
                if (isInternetAvailable()) {
                    try {
                        boolean verify_key = false;

                        // Example: with tokens [a, b], if a fails every lookup and b verifies as
                        // the one-month subscription, b is stored as "Token" and the loop stops;
                        // later tokens are never queried.
                        for (String p_token : purchaseTokens) {

                            HttpTransport httpTransport = new NetHttpTransport();
                            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();


                            final String applicationName = getApplicationName(mActivity);
                            final String packageName = mActivity.getApplicationContext().getPackageName();

                            // Credentials are read from the bundled asset and limited to the
                            // androidpublisher scope, the only scope the purchase lookups need. A
                            // missing or unreadable asset throws into the outer catch, and nothing
                            // is written.
                            GoogleCredentials credential = GoogleCredentials.fromStream(mActivity.getAssets().open("key.json"))
                            .createScoped(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));

                            HttpRequestInitializer requestInitializer = new HttpCredentialsAdapter(credential);
                            AndroidPublisher ap = new AndroidPublisher.Builder(httpTransport, jsonFactory, requestInitializer)
                                    .setApplicationName(applicationName).build();

                            boolean verify_loyal_lifetime = false;
                            // Asking for a product with a token that belongs to a different
                            // product makes execute() throw. The inner catch turns that into "not
                            // this product", so the lookups below still run.
                            AndroidPublisher.Purchases.Products.Get get_loyal_lifetime =  ap.purchases().products().get(packageName ,productId_loyal_lifetime,  p_token);
                            try {
                                ProductPurchase purchase = get_loyal_lifetime.execute();
                                // In the Publisher API a purchaseState of 0 means purchased and a
                                // consumptionState of 0 means not yet consumed. Only that pair
                                // counts as an owned lifetime purchase.
                                if (purchase.getPurchaseState().equals(0) && purchase.getConsumptionState().equals(0)) {
                                    verify_loyal_lifetime = true;
                                }
                                else {verify_loyal_lifetime = false;}

                                // A purchaseState of 1 is a canceled purchase; its token is sent
                                // to the billing client to be consumed.
                                if(purchase.getPurchaseState().equals(1)){
                                    handleConsumablePurchasesAsync(p_token);
                                }

                                // The verified token is saved so that the next VerifyLocalPurchase
                                // checks this one token instead of searching the history.
                                if (verify_loyal_lifetime){
                                    Log.e("Verified inapp", verify_loyal_lifetime + " " + p_token );
                                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
                                    SharedPreferences.Editor ed = pref.edit();
                                    ed.putString("Token", p_token);
                                    ed.apply();
                                }
                            } catch (Exception e) {
                                Log.e("from VerifyPurchaseTask lifetime loyal", e.toString());
                            }

                            boolean verify_lifetime = false;
                            AndroidPublisher.Purchases.Products.Get get_lifetime =  ap.purchases().products().get(packageName ,productId_lifetime,  p_token);
                            try {
                                ProductPurchase purchase = get_lifetime.execute();
                                if (purchase.getPurchaseState().equals(0) && purchase.getConsumptionState().equals(0)) {
                                    verify_lifetime = true;
                                }
                                else {verify_lifetime = false;}

                                if(purchase.getPurchaseState().equals(1)){
                                    handleConsumablePurchasesAsync(p_token);
                                }

                                if (verify_lifetime){
                                    Log.e("Verified inapp", verify_lifetime + " " + p_token );
                                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
                                    SharedPreferences.Editor ed = pref.edit();
                                    ed.putString("Token", p_token);
                                    ed.apply();
                                }
                            } catch (Exception e) {
                                Log.e("from VerifyPurchaseTask lifetime", e.toString());
                            }

                            boolean verify_three_month = false;

                            // A subscription counts as active while its expiry time is still in
                            // the future. Example: an expiry of now plus 86400000 ms verifies,
                            // while an expiry one millisecond ago does not.
                            AndroidPublisher.Purchases.Subscriptions.Get requestThree =  ap.purchases().subscriptions().get(packageName ,
                                    productId_three_mon,  p_token);
                            try {
                                SubscriptionPurchase google_verify = requestThree.execute();
                                if(google_verify!=null){
                                    if(System.currentTimeMillis()<google_verify.getExpiryTimeMillis()) {
                                        verify_three_month=true;
                                        Log.e("Verified 3 months", p_token );
                                    }else{
                                        verify_three_month=false;
                                    }
                                }else{
                                    verify_three_month=false;
                                }

                                if (verify_three_month){
                                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
                                    SharedPreferences.Editor ed = pref.edit();
                                    ed.putString("Token", p_token);
                                    ed.apply();
                                }
                            } catch (Exception e) {
                                Log.e("from VerifyPurchaseTask 3 month", e.toString());
                            }



                            boolean verify_one_month = false;
                            AndroidPublisher.Purchases.Subscriptions.Get requestOneMonth =  ap.purchases().subscriptions().get(packageName ,
                                    productId_mon,  p_token);
                            try {
                                SubscriptionPurchase google_verify = requestOneMonth.execute();
                                if(google_verify!=null){
                                    if(System.currentTimeMillis()<google_verify.getExpiryTimeMillis()) {
                                        verify_one_month=true;
                                        Log.e("Verified subs 1 month", p_token );
                                    }else{
                                        verify_one_month=false;
                                    }
                                }else{
                                    verify_one_month=false;
                                }

                                if (verify_one_month){
                                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
                                    SharedPreferences.Editor ed = pref.edit();
                                    ed.putString("Token", p_token);
                                    ed.apply();
                                }
                            } catch (Exception e) {
                                Log.e("from VerifyPurchaseTask 1 month", e.toString());
                            }

                            // The four results are combined with OR, so any single valid product
                            // upgrades the user.
                            if (verify_three_month || verify_one_month || verify_lifetime || verify_loyal_lifetime) {
                                verify_key = true;
                            } else {verify_key = false;}

                            if (verify_key) {
                                break;
                            }

                        }


                        // "Need Verify" is set to true only after a successful verification. The
                        // no-token path in VerifyRemotePurchase is the only place in this class
                        // that sets it to false.
                        if (verify_key){
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
                            SharedPreferences.Editor ed = pref.edit();
                            ed.putString("Upgrade", "true");
                            ed.putBoolean("Need Verify", true);
                            ed.apply();
                            updateWidget();
                        }

                        // On failure the stored token is cleared as well. The next
                        // VerifyLocalPurchase then falls back to owned purchases and history
                        // instead of rechecking a token that has already failed.
                        if (!verify_key){
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
                            SharedPreferences.Editor ed = pref.edit();
                            ed.putString("Upgrade", "false");
                            ed.putString("Token", "");
                            ed.apply();
                            updateWidget();
                        }

                        // The screen is refreshed and a toast shown only when a dialog from
                        // retrieve or handlePurchase is still up. Background verification at
                        // startup changes preferences without any message.
                        if (progress != null) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                                ((UpgradeActivity) mActivity).refreshViews();
                                if (verify_key) {
                                    String msg = mActivity.getString(R.string.purchase_verified);
                                    ((UpgradeActivity) mActivity).showToastForBilling(msg);
                                }else {
                                    String msg = mActivity.getString(R.string.can_not_find);
                                    ((UpgradeActivity) mActivity).showToastForBilling(msg);
                                }
                            }
                        }

                    } catch (Exception e){
                        // Any failure outside the per-product catches, such as a credential error,
                        // ends the task with no preference change. A showing dialog is then left
                        // for the 20-second timeout to close.
                        Log.e("TAG", e.toString());
                    }

                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //UI Thread work here if needed

                    }
                });
            }
        });

    }



    /**
     * Asks Play for details of all four ids twice, once as subscriptions and once as in-app
     * products. Each query returns only the ids of its own type, so the two callbacks fill
     * separate fields and each reports its prices to the activity.
     */
    public void QueryProductDetail() {
        //init product list
        List<String> skuList = new ArrayList<>();
        skuList.add(productId_three_mon);
        skuList.add(productId_mon);
        skuList.add(productId_lifetime);
        skuList.add(productId_loyal_lifetime);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // build() captures the subscription request here, before the same builder is switched to
        // INAPP below, so the two requests stay distinct.
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
            new SkuDetailsResponseListener() {
                public void onSkuDetailsResponse(BillingResult responseCode,
                List<SkuDetails> skuDetailsList) {
                    if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                    skuDetailsList != null) {
                        Log.e("SIZE: ", String.valueOf(skuDetailsList.size()));
                        // Detail results can arrive in any order, so each entry is matched by its
                        // product id rather than by its position.
                        for (int i = 0;i < skuDetailsList.size();i++){
                            Log.e("i: ", String.valueOf(i));
                            String sku = skuDetailsList.get(i).getSku();
                            String price = skuDetailsList.get(i).getPrice();
                            Log.e("skuDetails: ", sku);
                            if (productId_mon.equals(sku)) {
                                one_month_price_original = price;
                                one_month_price_intro =skuDetailsList.get(i).getIntroductoryPrice();
                                skuDetails_mon = skuDetailsList.get(i);
                            }
                            if (productId_three_mon.equals(sku)) {
                                three_month_price_intro = skuDetailsList.get(i).getIntroductoryPrice();
                                three_month_price_original = price;
                                skuDetails_three_month = skuDetailsList.get(i);
                            }
                        }
                        ((UpgradeActivity) mActivity).updatePrice(one_month_price_intro, one_month_price_original, three_month_price_intro, three_month_price_original);
                    }
                }
        });


        // Reuses the builder and list; only the product type changes for the one-time purchases.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult responseCode,
                List<SkuDetails> skuDetailsList) {
                    if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                    skuDetailsList != null) {

                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();
                            if (productId_lifetime.equals(sku)) {
                                lifetime_price = price;
                                skuDetails_lifetime = skuDetails;
                            }
                            // Both lifetime prices go to the activity, but launchBillingForINAPP
                            // only ever buys the loyal lifetime product.
                            if (productId_loyal_lifetime.equals(sku)) {
                                lifetime_price_loyal = price;
                                skuDetails_loyal_lifetime = skuDetails;
                            }

                        }
                        ((UpgradeActivity) mActivity).updateLifetimePrice(lifetime_price,lifetime_price_loyal);
                    }
                }
        });
    }


    /**
     * Handles one purchase reported by Play. A purchased, unacknowledged one is acknowledged, its
     * token stored, a verifying dialog shown and local verification started. Already acknowledged
     * purchases and pending ones only produce log lines.
     */
    public void handlePurchase(Purchase purchase) {
        Log.e(TAG,"handling purchase..." + purchase.getPurchaseToken());

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Log.e(TAG,"purchase is valid, wait for acknowledged..." + purchase.getPurchaseToken());

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The acknowledgement is asynchronous and its listener ignores the result, so the
                // code goes on to store and verify the token without waiting.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                Log.e(TAG,"purchase is acknowledged..." + purchase.getPurchaseToken());
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor ed = pref.edit();
                ed.putString("Token", purchase.getPurchaseToken());
                ed.apply();

                progress = new ProgressDialog(mActivity);
                progress.setTitle(mActivity.getString(R.string.verifying));
                progress.setMessage(mActivity.getString(R.string.please_wait));
                progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                // Showing a dialog on a finishing activity would throw, so in that case the dialog
                // is created but not shown. Verification then finishes silently, and the timeout
                // finds nothing showing.
                if (!mActivity.isFinishing())
                {
                    progress.show();
                }

                final Handler handler = new Handler(Looper.getMainLooper());
                // Same 20-second guard as the retrieve button: it only fires if verification has
                // not dismissed the dialog first.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (progress.isShowing()){
                            progress.dismiss();
                            String msg = mActivity.getString(R.string.timeout);
                            ((UpgradeActivity) mActivity).showToastForBilling(msg);}
                    }
                }, 20000);

                // The token was just stored, so VerifyLocalPurchase takes its single-token branch
                // and verifies this purchase directly.
                VerifyLocalPurchase();
            }

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.e(TAG,"purchase is pending..." + purchase.getPurchaseToken());
        }
    }


    /**
     * Gives the app's label for the Publisher API client: a labelRes of 0 means the label is a
     * literal string in the manifest, otherwise the string resource is resolved for the current
     * locale.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }


    /**
     * Starts the three-month subscription purchase. It does nothing until product details have
     * loaded, and shows a toast instead when the device's Play store does not support
     * subscriptions.
     */
    public void launchBillingForSUBS() {
        if (skuDetails_three_month != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails_three_month)
                    .build();

            if (areSubscriptionsSupported()) {
                billingClient.launchBillingFlow(mActivity, billingFlowParams);
            } else {
                String msg = mActivity.getString(R.string.payment_not_support);
                ((UpgradeActivity) mActivity).showToastForBilling(msg);
            }

        }
    }

    /**
     * The lifetime plan always launches the loyal lifetime product, so the result arrives through
     * the purchase listener like any other purchase.
     */
    public void launchBillingForINAPP() {
        //Only show discounted price
        if  (skuDetails_loyal_lifetime != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails_loyal_lifetime)
                    .build();

                billingClient.launchBillingFlow(mActivity, billingFlowParams);

        }

    }

    /**
     * Same flow as launchBillingForSUBS, for the one-month subscription details.
     */
    public void launchBillingForSUBS_mon() {
        if (skuDetails_mon != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails_mon)
                    .build();

            if (areSubscriptionsSupported()) {
                billingClient.launchBillingFlow(mActivity, billingFlowParams);
            } else {
                String msg = mActivity.getString(R.string.payment_not_support);
                ((UpgradeActivity) mActivity).showToastForBilling(msg);
            }

        }
    }


    /**
     * Maps the feature check to a boolean: only an OK response code counts as support, and any
     * other code is logged as a warning before returning false.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }


    /**
     * Collects tokens of the purchases Play reports as currently owned, subscriptions and in-app
     * alike, into one shared list. It verifies them if any were found and otherwise falls back to
     * the full purchase history.
     */
    public void VerifyHistoryPurchase(){
        List<String> purchaseTokens = new ArrayList<>();
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (list!= null) {
                            for (Purchase purchase:list) {
                                Log.e("TAG", purchase.getPurchaseToken());
                                purchaseTokens.add(purchase.getPurchaseToken());
                            }
                        }
                    }
                });

        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (list!= null) {
                            for (Purchase purchase:list) {
                                Log.e("TAG", purchase.getPurchaseToken());
                                purchaseTokens.add(purchase.getPurchaseToken());
                            }
                        }
                    }
                });


        // The list is checked as soon as both queries have been issued.
        if (purchaseTokens.size()!=0) {
            VerifyPurchaseTask(purchaseTokens);
        } else {
            Log.e("TAG","Verifying using VerifyRemotePurchase");
            VerifyRemotePurchase();
        }
    }

    /**
     * Entry point for verification: a stored token is checked on its own, otherwise owned
     * purchases and then history are searched. Checking the stored token first avoids a broader
     * search when a known purchase exists.
     */
    public void VerifyLocalPurchase(){

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String p_token = pref.getString("Token", "");

        // The empty string is the default for a missing key and also the value written after a
        // failed verification, so both cases take the search path.
        if (!p_token.equals("")){
            List<String> token = new ArrayList<>();
            token.add(p_token);
            Log.e("TAG","Verifying using token");
            VerifyPurchaseTask(token);
        }
        else {
            Log.e("TAG","Verifying using VerifyHistoryPurchase");
            VerifyHistoryPurchase();
        }



    }

    /**
     * Verifies everything in the purchase history. The in-app history query is issued inside the
     * subscription callback, so the shared token list holds both kinds before it is checked. If
     * the subscription query fails, nothing further runs and any dialog is left for its timeout.
     */
    public void VerifyRemotePurchase(){
        List<String> purchaseTokens = new ArrayList<>();

        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {

                        if(billingResult.getResponseCode() ==BillingClient.BillingResponseCode.OK && list != null) {
                            for (PurchaseHistoryRecord purchase : list) {
                            purchaseTokens.add(purchase.getPurchaseToken());
                            Log.e("TOKEN",purchase.getPurchaseToken());
                        }
                        ///INAPP
                            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                                new PurchaseHistoryResponseListener() {
                                    @Override
                                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                                && list != null) {
                                            for (PurchaseHistoryRecord purchase : list) {
                                                purchaseTokens.add(purchase.getPurchaseToken());
                                                Log.e("TOKEN", purchase.getPurchaseToken());
                                            }

                                            // With no tokens at all there is nothing to verify:
                                            // "Need Verify" is set to false and, if a dialog is
                                            // up, the user is told no purchase was found.
                                            // "Upgrade" is left unchanged on this path.
                                            if (purchaseTokens.size()==0){
                                                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
                                                SharedPreferences.Editor ed = pref.edit();
                                                ed.putBoolean("Need Verify", false);
                                                Log.e("Verify Remote Purchase...","NO NEED TO VERIFY");
                                                if (progress != null) {
                                                    if (progress.isShowing()) {
                                                        progress.dismiss();
                                                        String msg = mActivity.getString(R.string.can_not_find);
                                                        ((UpgradeActivity) mActivity).showToastForBilling(msg);
                                                    }
                                                }
                                                ed.apply();
                                            }else{
                                                VerifyPurchaseTask(purchaseTokens);
                                            }

                                        }
                                    }
                            });
                        }
                    }
        });

    }



    /**
     * Treats the network as available if a TCP connection to port 80 on the named host opens
     * within 3000 ms. Any IOException, including a failed name lookup, gives false. It blocks, so
     * it is only called from VerifyPurchaseTask's background thread.
     */
    public boolean isInternetAvailable() {
        try {
            Socket sock = new Socket();
            SocketAddress sockaddr = new InetSocketAddress (InetAddress.getByName("www.google.com"),80);
            sock.connect(sockaddr, 3000); //3 second timeout
            sock.close();
            Log.e("isInternetAvailable", "TRUE");
            return true;
        } catch(IOException e) {
            Log.e("isInternetAvailable", "false");
            return false;
        }
    }



    /**
     * Asks the billing client to consume the given token asynchronously. VerifyPurchaseTask calls
     * it for tokens the Publisher API reports as canceled, and the result is only logged.
     */
    private void handleConsumablePurchasesAsync(String token) {
        //Consumes the purchase with the given token
        Log.d(TAG, "handleConsumablePurchasesAsync");
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Consumed the old purchase that hasn't already been acknowledged");
            }else {
                Log.d(TAG,
                        "Error consume the old purchase that hasn't already been acknowledged -> %s" +
                                String.valueOf(billingResult.getResponseCode()));
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }


    public void updateWidget(){
        return;
    }

}

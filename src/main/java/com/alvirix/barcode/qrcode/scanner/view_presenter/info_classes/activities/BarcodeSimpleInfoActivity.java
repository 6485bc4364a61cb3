/*
 * Shows one stored code with its image, text content and date, and offers share, print, copy,
 * save, zoom, web search and several shopping searches. onCreate loads the stored entity and
 * converts it to simple data, then inflates the layout. findViews binds the views before
 * setupContent fills them and wires their click handlers, so that order must hold. Each click
 * handler logs an analytics event built from codeTypeKey and the clicked view's resource name
 * before acting. For some barcode formats setupContent also looks up a product title, from
 * preferences or over HTTP, and posts it to the main thread, where it swaps the plain shopping row
 * for one that searches by that title.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.barcode.util.DateUtils;
import app.barcode.util.Logger;
import app.barcode.util.AppUtils;
import app.barcode.util.AppSettings;
import app.barcode.util.GenericPrefs;
import app.barcode.util.ToastUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeSimpleData;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import app.barcode.BarcodeUtils;
import app.barcode.BarcodeGenerator;
import app.config.AnalyticsManager;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BarcodeSimpleInfoActivity is used to display data for general QR code and barcode types.
 */

public class BarcodeSimpleInfoActivity extends BarcodeInfoBaseActivity {

    /**
     * Bound in findViews and filled from barcodeData.content in setupContent.
     */
    public TextView contentText;       // text view to show text content
    /**
     * Shows barcodeBitmap, or a bitmap regenerated from the raw data, or an error drawable when
     * neither can be produced.
     */
    public ImageView previewImage;     // image view to load qr code image
    /**
     * Shows the creation time or the modification time, depending on the entity's sourceCreated
     * flag.
     */
    public TextView createDateText;    // text view to show date created

    /**
     * Simple form of barcodeEntity3 built in onCreate; when it is null, codeTypeKey stays empty
     * and setupContent leaves the views unfilled.
     */
    public BarcodeSimpleData barcodeData;  // general data
    /**
     * Entity returned by getBarcodeEntity() in onCreate; its rawData and barcodeFormat drive image
     * regeneration and the product-title lookup.
     */
    public BarcodeEntity barcodeEntity3; // database entry

    /**
     * Starts true, but setupContent ends by collapsing the options, so after a full setup it is
     * false until the user expands them.
     */
    public boolean moreOptionsExpanded = true;

    // key used in analytics event names: "<qrCodeType>-<barcodeFormat>"
    public String codeTypeKey = "";

    /**
     * Runs the base banner update but always reports false, whatever the base call did.
     */
    @Override
    public boolean updateBanner() {
        super.updateBanner();

        return false;
    }

    @Override
    public void onBackPressed() {

        // The event is logged before the base call, so it is recorded even though the base call
        // closes the screen.
        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // codeTypeKey is computed here, before any view exists, so every click handler can use it
        // in its event name.
        barcodeEntity3 = getBarcodeEntity();
        barcodeData = BarcodeUtils.toSimpleData(barcodeEntity3);
        if (barcodeData != null) {
            // For example, qrCodeType "A" and barcodeFormat 6 give the key "A-6".
            codeTypeKey = barcodeData.qrCodeType + "-" +barcodeData.barcodeFormat;
        }

        setContentView(R.layout.atvt_barcode_simple_info_activity);

        // findViews must run before setupContent, which dereferences the bound views without null
        // checks.
        findViews();
        setupContent();
        onLayoutReady();

        // The first ad load happens here; onResume only reloads on later returns to the screen.
        loadNativeAd();
    }

    /**
     * Counts onResume calls so that ads are reloaded only on alternate returns.
     */
    public int resumeCount = 0;

    @Override
    public void onResume() {
        super.onResume();
        // With onCreate already loading an ad, the first onResume (count 0) skips it. Later calls
        // reload on counts 2, 4, 6…, which are the 3rd, 5th and 7th onResume.
        if(resumeCount>0 && resumeCount%2==0) {
            loadNativeAd();
        }

        resumeCount++;
    }

    public final void findViews() {

        contentText = findViewById(R.id.txtv_text_content);
        createDateText = findViewById(R.id.txtv_create_date_time);
        previewImage = findViewById(R.id.imgv_preview);

        // The advert container is also reassigned in onLayoutReady.
        bannerContainer = findViewById(R.id.llyt_adverts_container);

        // Called last so the base class initializes its views after this layout's own views are
        // bound.
        initViews(); //for base class to initialize views
    }

    public final void setupContent() {
        // Without both the entity and its simple data there is nothing to show, so the views keep
        // their layout defaults and no handlers are attached.
        if (barcodeEntity3 == null || barcodeData == null) {
            return;
        }

        // barcodeBitmap comes from the base class. When it is null, getWidth throws and the catch
        // block regenerates the image from the entity's raw data and format.
        try {
            int width = barcodeBitmap.getWidth();
            String w = width+"";
            previewImage.setImageBitmap(barcodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            BarcodeGenerator qrGen = BarcodeGenerator.getInstance();
            qrGen.setContent(barcodeEntity3.rawData);
            Bitmap qrBitmap = qrGen.createBarcodeBitmap(barcodeEntity3.barcodeFormat);
            // Stored even when null, so the zoom check further down and getShareBitmap see the
            // outcome of the regeneration.
            barcodeBitmap = qrBitmap;
            if (qrBitmap != null) {
                previewImage.setImageBitmap(qrBitmap);
            } else {
                // Generation failed, so the user is told the data cannot form an image and the
                // preview falls back to an error drawable.
                ToastUtils.makeToast(this, R.string.txtid_invalid_data_to_generate_image, Toast.LENGTH_SHORT).show();
                previewImage.setImageResource(R.drawable.svg_qr_code_prop_error);
            }
        }

        // A sourceCreated of 0 shows timeCreated; any other value shows timeModified.
        createDateText.setText(getBarcodeEntity().sourceCreated == 0 ? DateUtils.formatDateTime(this, barcodeEntity3.timeCreated) : DateUtils.formatDateTime(this, barcodeEntity3.timeModified));

        // insert content
        contentText.setText(barcodeData.content);

        // click feedback
        AppUtils.setTouchFeedback(findViewById(R.id.llyt_clickable_share));
        // Each action row gets touch feedback and a click handler that logs the event before
        // running the action.
        findViewById(R.id.llyt_clickable_share).setOnClickListener(this::shareBarcode);

        AppUtils.setTouchFeedback(findViewById(R.id.llyt_clickable_print));
        findViewById(R.id.llyt_clickable_print).setOnClickListener(this::printBarcode);

        AppUtils.setTouchFeedback(findViewById(R.id.llyt_clickable_copy_content));
        findViewById(R.id.llyt_clickable_copy_content).setOnClickListener(this::copyContent);

        AppUtils.setTouchFeedback(findViewById(R.id.llyt_clickable_save));
        findViewById(R.id.llyt_clickable_save).setOnClickListener(this::saveImage);

        AppUtils.setTouchFeedback(findViewById(R.id.llyt_clickable_web_search));
        findViewById(R.id.llyt_clickable_web_search).setOnClickListener(this::searchWeb);

        // This search row has no touch feedback but performs the same web search as searchWeb.
        findViewById(R.id.llyt_search).setOnClickListener(this::searchFromContent);

        // When the preference is false (its default is true), the clickable web-search row is
        // hidden and the alternative search view is shown.
        if (GenericPrefs.getBooleanPref("ENABLE_NEW_NATIVE_RESULT_ADS", true) == false) {
            findViewById(R.id.llyt_clickable_web_search).setVisibility(View.GONE);
            findViewById(R.id.misc_search_web).setVisibility(View.VISIBLE);
        }


        // search amazon
        LinearLayout searchAmazonLinearLayout = findViewById(R.id.llyt_misc_search_amazon);
        // The barcode-content shopping row is shown by default; showSearchByNameAmazon hides it
        // again once a product title is known.
        searchAmazonLinearLayout.setVisibility(View.VISIBLE);

        TextView searchAmazonItemText = searchAmazonLinearLayout.findViewById(R.id.txtv_ecommerce_item_name);
        searchAmazonItemText.setText(R.string.txtid_amazon);
        ImageView searchAmazonItemImage = searchAmazonLinearLayout.findViewById(R.id.imgv_ecommerce_item);

        ImageView amazon_item_logo = searchAmazonLinearLayout.findViewById(R.id.imgv_ecommerce_item_amazon);
        amazon_item_logo.setVisibility(View.VISIBLE);

        // Uses the same click counter key as searchAmazon and searchAmazonByName, so all three
        // share one tally.
        searchAmazonLinearLayout.setOnClickListener(this::searchAmazonWithCount);


        // Search amazon by product name
        LinearLayout searchAmazonLinearLayout2 = findViewById(R.id.llyt_misc_search_by_name_amazon);
        // The by-name row stays hidden until a product title is available.
        searchAmazonLinearLayout2.setVisibility(View.GONE);

        TextView searchAmazonItemText2 = searchAmazonLinearLayout2.findViewById(R.id.txtv_ecommerce_item_name);
        searchAmazonItemText2.setText(R.string.txtid_amazon);
        ImageView searchAmazonItemImage2 = searchAmazonLinearLayout2.findViewById(R.id.imgv_ecommerce_item);
        ImageView amazon_item_background2 = searchAmazonLinearLayout2.findViewById(R.id.imgv_ecommerce_item_background);
        // INVISIBLE rather than GONE keeps the background's space in the row's layout.
        amazon_item_background2.setVisibility(View.INVISIBLE);

        ImageView amazon_item_logo2 = searchAmazonLinearLayout2.findViewById(R.id.imgv_ecommerce_item_amazon);
        amazon_item_logo2.setVisibility(View.VISIBLE);

        TypedValue typedValue2 = new TypedValue();
        // Resolves the theme's text colour attribute so the row's label follows the active theme;
        // typedValue2.data holds the resolved colour.
        BarcodeSimpleInfoActivity.this.getTheme().resolveAttribute(R.attr.themeTextColor, typedValue2, true);
        searchAmazonItemText2.setTextColor(typedValue2.data);
        // Any title found is posted to the main looper, so it is shown only after this method
        // returns. That lets the title listener replace the listener set on the next line rather
        // than being overwritten by it.
        fetchTitleIfNeeded(barcodeEntity3);
        // Until a title arrives, this row searches by the raw barcode content.
        searchAmazonLinearLayout2.setOnClickListener(this::searchAmazonByName);


        // search google book
        LinearLayout searchBookLinearLayout = findViewById(R.id.llyt_misc_search_google_book);
        TextView searchBookItemText = searchBookLinearLayout.findViewById(R.id.txtv_ecommerce_item_name);

        searchBookItemText.setText(R.string.txtid_google_book);
        // Each shopping row below passes its own site code to AppUtils.openShoppingSearch. Only
        // the eBay and Amazon handlers also bump a persisted click counter.
        searchBookLinearLayout.setOnClickListener(this::searchGoogleBook);

        // search ebay
        LinearLayout searchEbayLinearLayout = findViewById(R.id.llyt_misc_search_ebay);
        TextView searchEbayItemText = searchEbayLinearLayout.findViewById(R.id.txtv_ecommerce_item_name);

        searchEbayItemText.setText(R.string.txtid_ebay);
        searchEbayLinearLayout.setOnClickListener(this::searchEbay);

        // search walmart
        LinearLayout searchWalmartLinearLayout = findViewById(R.id.llyt_misc_search_walmart);
        TextView searchWalmartItemText = searchWalmartLinearLayout.findViewById(R.id.txtv_ecommerce_item_name);

        searchWalmartItemText.setText(R.string.txtid_walmart);
        searchWalmartLinearLayout.setOnClickListener(this::searchWalmart);

        // search bestBuy
        LinearLayout searchBestBuyLinearLayout = findViewById(R.id.llyt_misc_search_bestbuy);
        TextView searchBestBuyItemText = searchBestBuyLinearLayout.findViewById(R.id.txtv_ecommerce_item_name);

        searchBestBuyItemText.setText(R.string.txtid_bestbuy);
        searchBestBuyLinearLayout.setOnClickListener(this::searchBestBuy);

        // search target
        LinearLayout searchTargetLinearLayout = findViewById(R.id.llyt_misc_search_target);
        TextView searchTargetItemText = searchTargetLinearLayout.findViewById(R.id.txtv_ecommerce_item_name);

        searchTargetItemText.setText(R.string.txtid_target);
        searchTargetLinearLayout.setOnClickListener(this::searchTarget);

        // Id 0 keeps the layout's own label. Ids 2 to 9 each pick a named engine, and any other
        // non-zero id falls to the default label.
        int searchEngineId = AppSettings.getSearchEngineId(this);

        String tempEngineName = "";

        String stringWebSearch = getString(R.string.new_txtid_web_search);
        // For example, id 3 builds the web-search string followed by the engine name in
        // parentheses.
        if (searchEngineId != 0) {
            tempEngineName = stringWebSearch + " (";
            switch (searchEngineId) {
                case 2:
                    tempEngineName += getString(R.string.txtid_bing);
                    break;
                case 3:
                    tempEngineName += getString(R.string.txtid_baidu);
                    break;
                case 4:
                    tempEngineName += getString(R.string.txtid_yahoo);
                    break;

                case 5:
                    tempEngineName += getString(R.string.txtid_yandex);
                    break;
                case 6:
                    tempEngineName += getString(R.string.txtid_duckduckgo);
                    break;
                case 7:
                    tempEngineName += getString(R.string.txtid_ecosia);
                    break;
                case 8:
                    tempEngineName += getString(R.string.txtid_ask);
                    break;
                case 9:
                    tempEngineName += getString(R.string.txtid_naver);
                    break;

                default:
                    tempEngineName += getString(R.string.txtid_google);
                    break;
            }
            tempEngineName += ")";

        } else {
            tempEngineName = stringWebSearch;
        }

        // The label view is only updated for a non-zero id, so the plain tempEngineName built for
        // id 0 is not used.
        if (searchEngineId != 0) {
            TextView webSearchText = findViewById(R.id.txtv_search_engine_type);
            webSearchText.setText(tempEngineName);
        }


        // Zoom is wired only when a bitmap exists. Otherwise the zoom hint is made INVISIBLE,
        // which keeps its space in the layout.
        if (barcodeBitmap != null) {
            findViewById(R.id.llyt_qrcode_preview).setOnClickListener(this::zoomPreview);
        } else {
            findViewById(R.id.llyt_clickable_click_zoom).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.llyt_clickable_more_search_options).setOnClickListener(this::toggleMoreSearchOptions);
        // Collapsing here sets moreOptionsExpanded to false, so the first toggle expands the
        // options.
        collapseSearchOptions();
    }

    private void toggleMoreSearchOptions(View v) {
        // Returns without logging or acting when AppUtils.isClickAllowed() refuses the click.
        if(!AppUtils.isClickAllowed()) return;

        // Event name example: key "A-6" and a click on llyt_clickable_more_search_options give
        // "BarcodeSimpleInfoActivity_A-6_llyt_clickable_more_search_options".
        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        if (moreOptionsExpanded) {
            collapseSearchOptions();
        } else {
            expandSearchOptions();
        }
    }

    /**
     * Expand and collapse both set the flag first and both underline the label, so toggling never
     * removes the underline.
     */
    public void expandSearchOptions() {
        moreOptionsExpanded = true;
        TextView textView = findViewById(R.id.txtv_clickable_more_search_options);
        textView.setText(R.string.txtid_less);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        View qr_more = findViewById(R.id.llyt_misc_search_ecommerce);
        qr_more.setVisibility(View.VISIBLE);
    }

    public void collapseSearchOptions() {
        moreOptionsExpanded = false;
        TextView textView = findViewById(R.id.txtv_clickable_more_search_options);
        textView.setText(R.string.txtid_more);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        View qr_more = findViewById(R.id.llyt_misc_search_ecommerce);
        qr_more.setVisibility(View.GONE);
    }

    // zoom preview
    private void zoomPreview(View v) {
        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        if (barcodeBitmap != null) {
            // Passes the base class's barcodeEntity field rather than barcodeEntity3.
            AppUtils.showZoomDialog(this, barcodeBitmap, barcodeEntity);
        }
    }

    // search from Web
    private void searchWeb(View v) {
        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        // Searches the decoded text content, not the raw data.
        AppUtils.searchWeb(this, barcodeData.content);
    }

    // search from Content
    private void searchFromContent(View v) {
        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        AppUtils.searchWeb(this, barcodeData.content);
    }

    // copy qr code content to clipboard
    private void copyContent(View v) {

        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        copyToClipboard();
    }

    // save qr code image to gallery
    private void saveImage(View v) {

        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        // Below Android Q, saving needs write access to external storage. Without it, both storage
        // permissions are requested and the result comes back with request code 334. From Q onward
        // the image is saved directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions2(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 334);
        } else {
            saveImage();
        }
    }

    // share qr code
    private void shareBarcode(View v) {

        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        // Builds the image to share from the base class and hands it to the platform share flow.
        Bitmap shareBitmap = getShareBitmap();
        AppUtils.shareBitmap(this, shareBitmap);
    }

    // print qr code
    private void printBarcode(View v) {
        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        printBitmap();
    }

    // go to amazon
    private void searchAmazon(String prodeuctName, View v) {
        // Called from the title row's lambda with the looked-up title instead of the barcode
        // content.
        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        // Reads the stored count, increments it, logs the new total and writes it back, so a first
        // click logs 1.
        int amazonClickTimes = GenericPrefs.getIntPref("AMAZON_CLICK_TIMES", 0) ;
        amazonClickTimes++;
        AnalyticsManager.getInstance().logAffiliateClick("AMAZON_AF_CLICKED", amazonClickTimes);
        GenericPrefs.putIntPref("AMAZON_CLICK_TIMES", amazonClickTimes);

        String contentEncoded = prodeuctName;
        try {
            // Encodes the title as UTF-8 URL text, for example spaces become "+". If encoding
            // throws, the unencoded title is used.
            contentEncoded = URLEncoder.encode(prodeuctName,"utf-8");
        }
        catch (Exception e) {}

        // Code 1 is the same site code used by searchAmazonWithCount and searchAmazonByName.
        AppUtils.openShoppingSearch(this, contentEncoded, 1);
    }



    // go to google books
    private void searchGoogleBook(View v) {
        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        AppUtils.openShoppingSearch(this, barcodeData.content, 5);
    }

    // go to ebay
    private void searchEbay(View v) {
        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        // Keeps its own persisted counter, separate from the Amazon one, using the same read,
        // increment, log and write steps.
        int ebayClickTimes = GenericPrefs.getIntPref("EBAY_CLICK_TIMES", 0) ;
        ebayClickTimes++;
        AnalyticsManager.getInstance().logAffiliateClick("EBAY_AF_CLICKED", ebayClickTimes);
        GenericPrefs.putIntPref("EBAY_CLICK_TIMES", ebayClickTimes);

        AppUtils.openShoppingSearch(this, barcodeData.content, 0);
    }

    // go to amazon
    private void searchAmazonWithCount(View v) {
        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        int amazonClickTimes = GenericPrefs.getIntPref("AMAZON_CLICK_TIMES", 0) ;
        amazonClickTimes++;
        AnalyticsManager.getInstance().logAffiliateClick("AMAZON_AF_CLICKED", amazonClickTimes);
        GenericPrefs.putIntPref("AMAZON_CLICK_TIMES", amazonClickTimes);

        AppUtils.openShoppingSearch(this, barcodeData.content, 1);
    }

    // search amazon by product name
    private void searchAmazonByName(View v) {
        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        // Runs only while the by-name row still has the listener set in setupContent; once a title
        // is shown, the row's listener calls searchAmazon with that title.
        int amazonClickTimes = GenericPrefs.getIntPref("AMAZON_CLICK_TIMES", 0) ;
        amazonClickTimes++;
        AnalyticsManager.getInstance().logAffiliateClick("AMAZON_AF_CLICKED", amazonClickTimes);
        GenericPrefs.putIntPref("AMAZON_CLICK_TIMES", amazonClickTimes);

        AppUtils.openShoppingSearch(this, barcodeData.content, 1);
    }

    private void searchTarget(View v) {
        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        AppUtils.openShoppingSearch(this, barcodeData.content, 4);
    }

    private void searchBestBuy(View v) {
        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        AppUtils.openShoppingSearch(this, barcodeData.content, 2);
    }

    private void searchWalmart(View v) {
        if(!AppUtils.isClickAllowed()) return;

        AnalyticsManager.getInstance().logButtonClick("BarcodeSimpleInfoActivity_" + codeTypeKey + "_" + getResources().getResourceEntryName(v.getId()));

        AppUtils.openShoppingSearch(this, barcodeData.content, 3);
    }

    @Override
    public void onLayoutReady() {
        // The container is assigned before the base call, so the base implementation runs with
        // this layout's advert container already set.
        bannerContainer = findViewById(R.id.llyt_adverts_container);
        super.onLayoutReady();
    }

    // product lookups only for these barcode formats; cached titles are reused for 3 days
    public final void fetchTitleIfNeeded(BarcodeEntity entity) {
        // The format list is checked case by case; every other format skips both the cache and the
        // network lookup.
        if(entity.barcodeFormat==6 ||
                entity.barcodeFormat==7 ||
                entity.barcodeFormat==14 ||
                entity.barcodeFormat==15 ||
                entity.barcodeFormat==16) {

            // The cache is keyed by the decoded content, the same key fetchProductTitle saves
            // under.
            String value = GenericPrefs.getProductValue(barcodeData.content);

            long updatedTimeMillis = 0L;
            if(value!=null && !value.isEmpty()) {
                // The cached value holds the title and the save time in milliseconds, joined by
                // GenericPrefs.separator.
                String[] temp = value.split(GenericPrefs.separator);
                String title = temp[0];
                if(!title.isEmpty()) {
                    // A cached title is shown at once, even when it is old enough to be fetched
                    // again.
                    postSearchByName(title);
                }


                if(temp[1]!=null) {
                    updatedTimeMillis = Long.parseLong(temp[1]);
                }

                // Three days is 259,200,000 ms. A title saved 2 days ago returns here, while one
                // saved 4 days ago is shown and then fetched again, and a successful fetch posts
                // it a second time.
                if(System.currentTimeMillis()-updatedTimeMillis<1000L*60*60*24*3) { //3 days
                    return;
                }
            }

            //get product title from barcode
            fetchProductTitle(entity);


        }
    }

    public final void postSearchByName(String title) {
        // A null or empty title leaves the rows as they are.
        if(title==null || title.isEmpty()) return;
        BarcodeSimpleInfoActivity activity = this;
        // OkHttp runs its callbacks off the main thread, and views may only be changed on the main
        // thread, so the update is always posted there. Posting also defers it when called during
        // setupContent.
        new Handler(Looper.getMainLooper()).post(() -> activity.showSearchByNameAmazon(title));
    }

    private void showSearchByNameAmazon(String title) {
        // search amazon

        LinearLayout searchAmazonLinearLayout = findViewById(R.id.llyt_misc_search_amazon);
        // Swaps the plain content row for the by-name row, so only one Amazon entry is visible.
        searchAmazonLinearLayout.setVisibility(View.GONE);

        // Search amazon by product name
        LinearLayout searchAmazonLinearLayout2 = findViewById(R.id.llyt_misc_search_by_name_amazon);
        searchAmazonLinearLayout2.setVisibility(View.VISIBLE);

        TextView hintText2 = searchAmazonLinearLayout2.findViewById(R.id.txtv_ecommerce_item_hint);
        hintText2.setText(R.string.txtid_search_on_amazon);
        hintText2.setVisibility(View.VISIBLE);

        hintText2.setPaintFlags(hintText2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        TextView searchAmazonItemText2 = searchAmazonLinearLayout2.findViewById(R.id.txtv_ecommerce_item_name);

        searchAmazonItemText2.setText(title);
        // Turns off all-caps so the product title keeps its own capitalization.
        searchAmazonItemText2.setAllCaps(false);

        // Replaces the content-based listener with one that searches by the fetched title.
        searchAmazonLinearLayout2.setOnClickListener((view)->searchAmazon(title, view));
    }

    // fetch product title
    public final void fetchProductTitle(BarcodeEntity barcodeEntity) {
        // A new client is built for each lookup.
        OkHttpClient client = new OkHttpClient();

        String rawData = barcodeEntity.rawData;

        // API endpoint
        String apiUrl = "https://api.upcitemdb.com/prod/trial/lookup?upc=" + rawData;

        // Create request
        Request request = new Request.Builder()
                .url(apiUrl)
                .build();

        // Send request
        okhttp3.Call call = client.newCall(request);
        // The Firebase Performance wrapper enqueues the call asynchronously and records its
        // network timing. The callbacks run on a background thread.
        FirebasePerfOkHttpClient.enqueue(call, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Failures are only logged: the row keeps showing the content search, and no retry
                // happens.
                Logger.log(" onFailure");
            }

            @Override
            public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                // Responses that are not successful are ignored, so nothing is cached or shown.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();


                    String key = barcodeEntity.rawData;

                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        JSONArray itemsArray = jsonObject.getJSONArray("items");
                        // Only the first item's title is used; an empty items array leaves the
                        // cache and the rows unchanged.
                        if (itemsArray.length() > 0) {
                            JSONObject firstItem = itemsArray.getJSONObject(0);
                            String title = firstItem.getString("title");

                            // Cache the fetched title
                            GenericPrefs.saveProductEntry(barcodeData.content, title);

                            postSearchByName(title);


                        }
                    } catch (JSONException e) {
                        // A missing "items" array or "title" field ends up here, and nothing is
                        // cached or shown.
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}

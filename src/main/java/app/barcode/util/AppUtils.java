/*
 * Static helpers behind the barcode screens: touch feedback and a shared click debounce, resource
 * lookups, and intents that open links, run web or store searches, and share images or the app.
 * The zoom dialog ties several of them together. It shows the barcode bitmap and routes its print,
 * share and save buttons through printBitmap, shareBitmapImage and saveBitmap. Each of those first
 * passes isClickAllowed, so they all share the single static lastClickTime. The file ends with
 * text checks for e-mail addresses, phone numbers and balanced brackets.
 */
package app.barcode.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.github.chrisbanes.photoview.PhotoView;

import app.barcode.BarcodeGenerator;
import androidx.core.content.ContextCompat;
import androidx.print.PrintHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Last time in epoch milliseconds that isIntervalElapsed let a call through. It is shared by
     * every caller in the process, so one accepted tap anywhere blocks taps everywhere for the
     * interval. It starts at 0, so the first check always passes.
     */
    public static long lastClickTime = 0;

    /**
     * Dims the view to half alpha while pressed and restores it on cancel or release. It returns
     * false so the event is not consumed and the view's own touch handling still runs. Clickable
     * views therefore click by themselves. For non-clickable views this method fires performClick
     * itself, but only when the finger lifts inside the view's bounds.
     */
    public static boolean applyTouchAlpha(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                view.setAlpha(0.5F);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                view.setAlpha(1F);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!view.isClickable() && event.getX() >= 0 && event.getX() < view.getWidth() && event.getY() >= 0 && event.getY() < view.getHeight()) {
                    view.performClick();
                }
                view.setAlpha(1F);
                break;
            }
        }
        return false;
    }

    /**
     * Debounce: returns true and records the time only when more than ms milliseconds have passed
     * since the last accepted call. Example with ms 300 and lastClickTime 1000: a call at 1250
     * gives 250, which is not above 300, so it returns false. A call at 1301 returns true and
     * moves lastClickTime forward.
     */
    public static boolean isIntervalElapsed(int ms) {
        if ((System.currentTimeMillis() - lastClickTime) > ms) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks the name up among this package's drawables. getIdentifier returns 0 for an unknown
     * name, so callers must treat both 0 and the -1 from the catch as "not found".
     */
    public static int getDrawableId(Context context, String resourceName) {
        try {
            return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same lookup as getDrawableId but for style resources, with the same 0 or -1 results when
     * nothing is found.
     */
    public static int getStyleId(Context context, String resourceName) {
        try {
            return context.getResources().getIdentifier(resourceName, "style", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Writes the bitmap as PNG into cache/images/image.png and then offers it through a share
     * chooser. A null bitmap returns at once, and a null context falls back to the application
     * context.
     */
    public static void shareBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        try {

            final File cachePath = new File(context.getCacheDir(), "images");
            cachePath.mkdirs(); // don't forget to make the directory
            // The fixed file name means every share replaces the previous image.
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            // A write failure is only logged; the code below still builds the URI for whatever
            // file is at that path.
            stream.close();
        } catch (IOException e) // Catch the exception
        {
            e.printStackTrace();
        }


        final File imagePath = new File(context.getCacheDir(), "images");
        final File newFile = new File(imagePath, "image.png");
        // The authority string must match the FileProvider declared in the manifest, and the
        // provider's paths must cover cache/images, or getUriForFile throws.
        final Uri imageUri = FileProvider.getUriForFile(context, "com.alvirix.barcode.qrcode.scanner.provider", newFile);
        if (imageUri != null) {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // NEW_TASK is needed because the context may be the application context rather than an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Grants the receiving app read access to the content URI, which it could not open
            // otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(imageUri, context.getContentResolver().getType(imageUri));
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void shareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "QR code reader");
        share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.alvirix.barcode.qrcode.scanner");
        context.startActivity(Intent.createChooser(share, context.getString(R.string.label_share_app)));
    }

    public static void openUrl(Context context, String url) {
        String goTo;
        if ((url.toUpperCase().startsWith("HTTP://"))) {
            goTo = "http://" + url.substring(7);
        } else if ((url.toUpperCase().startsWith("HTTPS://"))) {
            goTo = "https://" + url.substring(8);
        } else {
            goTo = "https://" + url;
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(goTo));
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.makeToastFromText(context, context.getString(R.string.txtid_browser_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Trims the input before matching the platform web-URL pattern, so blank input returns false.
     * A null argument throws NullPointerException at trim().
     */
    public static boolean isWebUrl(String strUrl) {
        if (strUrl.trim().isEmpty()) {
            return false;
        } else return Patterns.WEB_URL.matcher(strUrl.trim()).matches();
    }

    public static void setTouchFeedback(View view) {
        if (view != null) {
            // Attaches applyTouchAlpha as the touch listener, replacing any listener set earlier
            // on this view.
            view.setOnTouchListener((v, event) -> AppUtils.applyTouchAlpha(v, event));
        }
    }

    /**
     * All dialog buttons call this, so taps closer than 300 ms apart, on any of them, are dropped.
     */
    public static boolean isClickAllowed() {
        return AppUtils.isIntervalElapsed(300);
    }

    /**
     * Builds a search URL from the saved engine id and opens it. The query is appended unchanged.
     * Null or empty input only shows a toast.
     */
    public static void searchWeb(Context context, String search) {
        if (search == null || search.isEmpty()) {
            ToastUtils.makeToastFromText(context, context.getString(R.string.txtid_invalid_search_key), Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder stringBuilder;
        // Ids 1 to 9 select a fixed URL prefix. Any other id, 0 included, goes to the default
        // branch.
        switch (AppSettings.getSearchEngineId(context)) {
            case 1:
                stringBuilder = new StringBuilder("https://www.google.com.vn/search?q=").append(search);
                break;
            case 2:
                stringBuilder = new StringBuilder("https://www.bing.com/search?q=").append(search);
                break;
            case 3:
                stringBuilder = new StringBuilder("https://m.baidu.com/s?ie=utf-8&tn=baidu&wd=").append(search);
                break;
            case 4:
                stringBuilder = new StringBuilder("https://search.yahoo.com/search?p=").append(search);
                break;
            case 5:
                stringBuilder = new StringBuilder("https://yandex.com/search/?text=").append(search);
                break;
            case 6:
                stringBuilder = new StringBuilder("https://duckduckgo.com/?q=").append(search);
                break;
            case 7:
                stringBuilder = new StringBuilder("https://www.ecosia.org/search?method=index&q=").append(search);
                break;
            case 8:
                stringBuilder = new StringBuilder("https://www.ask.com/web?q=").append(search);
                break;
            case 9:
                stringBuilder = new StringBuilder("https://search.naver.com/search.naver?query=").append(search);
                break;
            default:
                // Default branch: hands the query to whichever app handles the system web-search
                // action. If no app resolves it, or the attempt throws, the case-1 URL is used
                // instead.
                try {
                    final Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    intent.putExtra(SearchManager.QUERY, search);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                        return;
                    } else {
                        stringBuilder = new StringBuilder("https://www.google.com.vn/search?q=").append(search);
                    }
                } catch (Exception ex) {
                    stringBuilder = new StringBuilder("https://www.google.com.vn/search?q=").append(search);
                }
        }
        try {
            final Uri searchUri = Uri.parse(stringBuilder.toString().trim());
            context.startActivity(new Intent(Intent.ACTION_VIEW, searchUri));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.makeToastFromText(context, context.getString(R.string.txtid_browser_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a store search for the content. Store ids 0 and 2 to 5 have their own prefixes. Id 1
     * and every unknown id use the default prefix, which also appends a tag parameter. Empty or
     * null content only shows a toast.
     */
    public static void openShoppingSearch(Context context, String content, int storeId) {
        if (content == null || content.isEmpty()) {
            ToastUtils.makeToastFromText(context, context.getString(R.string.txtid_invalid_search_key), Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder stringBuilder;
        switch (storeId) {
            case 0:
                stringBuilder = new StringBuilder("https://www.ebay.com/sch/i.html?_sacat=0&_nkw=").append(content);
                break;
            case 2:
                stringBuilder = new StringBuilder("https://www.bestbuy.com/site/searchpage.jsp?st=").append(content);
                break;
            case 3:
                stringBuilder = new StringBuilder("https://www.walmart.com/search?q=").append(content);
                break;
            case 4:
                stringBuilder = new StringBuilder("https://www.target.com/s?searchTerm=").append(content);
                break;
            case 5:
                stringBuilder = new StringBuilder("https://www.google.com/search?tbm=bks&q=").append(content);
                break;
            default:
                stringBuilder = new StringBuilder("https://www.amazon.com/s?k=").append(content).append("&tag=YOUR_AFFILIATE_TAG");
        }

        try {
            final Uri uri = Uri.parse(stringBuilder.toString().trim());
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.makeToastFromText(context, context.getString(R.string.txtid_browser_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the current epoch milliseconds, an underscore, then 20 characters drawn from A–Z and
     * 0–9. With a 13-digit timestamp the result is 34 characters long.
     */
    public static String generateUniqueId() {
        final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(System.currentTimeMillis()));
        stringBuilder.append("_");
        int charCount = 20;
        while (charCount > 0) {
            // A new Random is created for each character.
            stringBuilder.append(CHARACTERS.charAt(new Random().nextInt(CHARACTERS.length())));
            charCount--;
        }
        return stringBuilder.toString();
    }

    /**
     * Builds a string of size characters from the same 36-character alphabet. A size of zero or
     * less returns an empty string.
     */
    public static String randomString(int size) {
        final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder stringBuilder = new StringBuilder();
        int charCount = size;
        while (charCount > 0) {
            stringBuilder.append(CHARACTERS.charAt(new Random().nextInt(CHARACTERS.length())));
            charCount--;
        }
        return stringBuilder.toString();
    }
    /*
     * util : print Bitmap
     * */

    public static void printBitmap(Activity activity, Bitmap bitmapSrc, TextView textViewSrc, View view) {
        // Skips printing when the activity is finishing or destroyed, or when the debounce rejects
        // the tap.
        if (activity.isFinishing() || activity.isDestroyed() || !isClickAllowed()) {
            return;
        }
        final PrintHelper printHelper = new PrintHelper(activity);
        printHelper.setScaleMode(1);
        // Prints the bitmap merged with the text of textViewSrc, so the caption shown in the
        // dialog appears on the printout.
        printHelper.printBitmap("Print Bitmap", BitmapUtils.combineBitmapWithText(bitmapSrc, textViewSrc));
    }

    /*
     * util : launch an intent to share Bitmap
     * */
    public static void shareBitmapImage(Activity activity, Bitmap bitmapSrc, TextView textViewSrc, View view) {
        // Debounced like the other dialog actions; the merged image then goes through shareBitmap.
        if (!isClickAllowed()) {
            return;
        }
        AppUtils.shareBitmap(activity, BitmapUtils.combineBitmapWithText(bitmapSrc, textViewSrc));
    }

    /*
     * util : save Bitmap to the pictures folder
     * */
    public static void saveBitmap(Activity activity, BarcodeEntity barcodeEntity, Bitmap bitmapSrc, TextView textViewSrc, View view) {
        // Taps inside the debounce window do nothing.
        if (!isClickAllowed()) {
            return;
        }
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final String fAppFolder;
        // Below Android Q, writing to shared storage needs the storage permission. Without it,
        // this call only requests the permission and saves nothing, so the user has to tap save
        // again after granting it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,}, 12049);
            }
        } else {
            final String timeStamp = DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd_HHmmss");
            final String fName;
            // The file name is a prefix plus a "yyyyMMdd_HHmmss" timestamp. A null entity gives
            // "UNKNOWN". Format 11 uses the entity's qrCodeType, and every other format uses the
            // name returned by BarcodeGenerator.toBarcodeFormat.
            if (barcodeEntity == null) {
                fName = "UNKNOWN_" + timeStamp;
            } else if (barcodeEntity.barcodeFormat == 11) {
                fName = barcodeEntity.qrCodeType + "_" + timeStamp;
            } else {
                fName = BarcodeGenerator.toBarcodeFormat(barcodeEntity.barcodeFormat) + "_" + timeStamp;
            }
            // This path is only used for the toast text. The subfolder is inserted only when
            // ImageFileUtils.appFolder is not empty.
            if (ImageFileUtils.appFolder.isEmpty()) {
                fAppFolder = Environment.DIRECTORY_PICTURES + "/" + fName;
            } else {
                fAppFolder = Environment.DIRECTORY_PICTURES + "/" + ImageFileUtils.appFolder + "/" + fName;
            }
            // If a picture with this name already exists, the user is told where it is and nothing
            // is written.
            if (ImageFileUtils.isPictureSaved(fName)) {
                ToastUtils.makeToastFromText(activity, activity.getString(R.string.label_exists) + ": " + fAppFolder, Toast.LENGTH_LONG).show();
            } else {
                try {
                    ImageFileUtils.saveBitmapAndScan(activity, BitmapUtils.combineBitmapWithText(bitmapSrc, textViewSrc), fName);
                    ToastUtils.makeToastFromText(activity, activity.getString(R.string.label_save_qr_success) + " " + fAppFolder, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void dismissDialog(final Dialog dialog, final View view) {
        dialog.dismiss();
    }

    public static void onOptionClick(final View view) {
        // Intentionally empty: clicks on the options bar are consumed here
    }

    /**
     * Shows the bitmap full screen in a zoomable PhotoView with print, share and save buttons. A
     * null or recycled bitmap returns without showing anything. barcodeEntity must not be null,
     * because its notes are read directly.
     */
    public static void showZoomDialog(Activity activity, Bitmap bitmap, BarcodeEntity barcodeEntity) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_zoom_barcode);
        final LinearLayout linearLayoutNotes = dialog.findViewById(R.id.llyt_notes);
        final TextView textViewNotes = dialog.findViewById(R.id.txtv_notes);
        final TextView textViewProperty = dialog.findViewById(R.id.txtv_notes_prop);
        final String strNotes = barcodeEntity.stringNotes;
        if (strNotes != null && !strNotes.isEmpty()) {
            linearLayoutNotes.setVisibility(View.VISIBLE);
            textViewNotes.setText(barcodeEntity.stringNotes);
            // The notes are copied into textViewProperty because that view is the caption source
            // handed to the print, share and save actions. When there are no notes, its text stays
            // whatever the layout defines.
            textViewProperty.setText(barcodeEntity.stringNotes);
        } else {
            linearLayoutNotes.setVisibility(View.GONE);
        }
        final PhotoView photoView = dialog.findViewById(R.id.photov_zoomable_imageview);
        /*
         * setup close event
         */
        dialog.findViewById(R.id.view_clickable_click_outside).setOnClickListener(v -> AppUtils.dismissDialog(dialog, v));
        /*
         * setup options
         */
        dialog.findViewById(R.id.llyt_image_option).setOnClickListener(v -> AppUtils.onOptionClick(v));
        /*
         * setup print button
         */
        final View imageViewPrint = dialog.findViewById(R.id.imgv_print_bitmap);
        imageViewPrint.setOnClickListener((v) -> printBitmap(activity, bitmap, textViewProperty, v));
        /*
         * setup share button
         */
        final View imageViewShare = dialog.findViewById(R.id.imgv_share_bitmap);
        imageViewShare.setOnClickListener((v) -> shareBitmapImage(activity, bitmap, textViewProperty, v));
        /*
         * setup save image button
         */
        final View imageViewSave = dialog.findViewById(R.id.imgv_save_bitmap);
        imageViewSave.setOnClickListener((v) -> saveBitmap(activity, barcodeEntity, bitmap, textViewProperty, v));
        /*
         * setup PhotoView
         */
        photoView.setImageBitmap(bitmap);
        /*
         * display Dialog
         */
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Reports true when the install time and last update time differ, meaning the package has been
     * updated at least once. A fresh install, or a failed package lookup, gives false.
     */
    public static boolean isUpdatedApp(Context context) {
        boolean updated = false;
        try {
            updated = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime != context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return updated;
    }

    public static boolean isGpsEnabled(Context context) {
        // Checks only the GPS provider; network location being on does not make this return true.
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Does nothing when the activity is null or destroyed, or the field is null. SHOW_IMPLICIT
     * asks for the keyboard without forcing it open.
     */
    public static void showKeyboard(Activity activity, EditText editText) {
        if (activity != null && !activity.isDestroyed() && editText != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hiding needs a window token, so it uses the focused view. With nothing focused, the call
     * does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && !activity.isDestroyed()) {
            final View v = activity.getCurrentFocus();
            if (v == null) {
                return;
            }
            final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static boolean isEmail(String strEmail) {
        Pattern pattern1 = Pattern.compile("[a-zA-Z0-9._-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2}[A-Za-z]*$+");
        Pattern pattern2 = Pattern.compile("[a-zA-Z0-9._-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2}[A-Za-z]*$+\\.+[a-z]+");
        Matcher matcher1 = pattern1.matcher(strEmail);
        Matcher matcher2 = pattern2.matcher(strEmail);
        return (matcher1.matches() || matcher2.matches());
    }

    public static boolean isPhoneNumber(String input) {
        final String bracketsRegex = "[^()]";
        // Keeps only the round brackets. Example: "(555) 123-4567" becomes "()", while ")555("
        // becomes ")(", which fails the balance check.
        final String strBrackets = input.replaceAll(bracketsRegex, "");
        final boolean isHasBrackets = AppUtils.isBalancedBrackets(strBrackets);
        if (isHasBrackets) {
            // Once the brackets are known to be balanced, the brackets, spaces and hyphens are
            // removed, so "(555) 123-4567" is checked as "5551234567" against the platform phone
            // pattern.
            final String strInput = input.replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
            return Patterns.PHONE.matcher(strInput).matches();
        } else {
            return false;
        }
    }

    /**
     * Stack check over the three bracket kinds. An opener is pushed; a closer must match the top
     * of the stack, which is then popped. Any other character finds no mapping, compares unequal
     * and returns false. An empty string returns true. Example: "(]" pushes '(' and then finds ']'
     * mapped to '[', so it returns false.
     */
    public static boolean isBalancedBrackets(String brackets) {
        final Map<Character, Character> braces = new HashMap<Character, Character>();
        braces.put(')', '(');
        braces.put(']', '[');
        braces.put('}', '{');
        final Set<Character> openBraces = new HashSet<>(braces.values());
        final Stack<Character> stack = new Stack<Character>();
        final char[] bracketsToCharArray = brackets.toCharArray();
        for (int i = 0; i < bracketsToCharArray.length; i++) {
            char b = bracketsToCharArray[i];
            if (openBraces.contains(b)) {
                stack.push(b);
            } else if (stack.isEmpty() || braces.get(b) != stack.peek()) {
                return false;
            } else {
                stack.pop();
            }
        }
        return stack.isEmpty();
    }

}

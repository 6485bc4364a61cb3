/*
 * Builds the logo grid: the numbered qr_logo_ drawables first, then an add button, then, when the
 * logo DAO returns any saved logos, a delete button followed by one button per saved logo, decoded
 * from its stored bytes. All these buttons share one run of rows of four, so each new row is
 * opened from the running position of the next button. Saved-logo buttons are kept in customItems,
 * apart from tableItems.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.barcode.util.BitmapUtils;
import app.barcode.util.AppSettings;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.LogoEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public class QrCodeDesignLogoTable extends QrCodeDesignBaseTable {

    public ConstraintLayout addButton;
    public ConstraintLayout deleteButton;
    /**
     * Stays null when no saved logos exist, so getTableCustomItems then returns null.
     */
    public ArrayList<ConstraintLayout> customItems;
    /**
     * Assigned only after super returns, so it is still null while setUp runs; setUp uses its
     * parameter instead.
     */
    public Context context;

    public QrCodeDesignLogoTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setUp(Context context) {
        this.resourcePrefix = "qr_logo_";
        super.inflateItems(context);
        ((TextView)(findViewById(R.id.txtv_header))).setText(R.string.new_txtid_logo);
        bindToggleClick();

        for (int i = 0; i < tableItems.size(); i++) {
            ConstraintLayout tableItem = tableItems.get(i);
            // Logos 0 to 10 are free; from index 11 on, the pro tag shows only without the
            // purchase.
            if(i<11){
                tableItem.findViewById(R.id.imgv_design_protags).setVisibility(INVISIBLE);
            }else {
                if(AppSettings.isProPurchased(getContext())) {
                    tableItem.findViewById(R.id.imgv_design_protags).setVisibility(INVISIBLE);
                }else{
                    tableItem.findViewById(R.id.imgv_design_protags).setVisibility(VISIBLE);
                }
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // The add button sits at position tableItems.size(); a multiple of 4 there means the last
        // row is already full.
        if(tableItems.size()%4 == 0) {
            TableLayout tableLayout = findViewById(R.id.tablelyt_bttn);
            currentRow = new TableRow(context);
            tableLayout.addView(currentRow);
        }
        addButton = (ConstraintLayout) inflater.inflate(R.layout.item_qrcode_design_bttn, null, true);
        ImageView imageView = addButton.findViewById(R.id.imgv_qrcode_design);
        imageView.setImageResource(R.drawable.svg_ic_add_black);
        currentRow.addView(addButton);
        // The add button's pro tag is hidden only after the purchase; otherwise it keeps the
        // visibility its layout gives it.
        if(AppSettings.isProPurchased(getContext())) {
            addButton.findViewById(R.id.imgv_design_protags).setVisibility(INVISIBLE);
        }

        List<LogoEntity> logoEntityList = RoomDatabase.getLogoDAO().getAllLogo();

        if(logoEntityList.size()>0){
            // The delete button sits at position tableItems.size()+1.
            if((tableItems.size()+1)%4 == 0) {
                TableLayout tableLayout = findViewById(R.id.tablelyt_bttn);
                currentRow = new TableRow(context);
                tableLayout.addView(currentRow);
            }
            deleteButton = (ConstraintLayout) inflater.inflate(R.layout.item_qrcode_design_del_bttn, null, true);
            currentRow.addView(deleteButton);

            customItems = new ArrayList<>();

            for(int i=0; i<logoEntityList.size(); ++i){
                // Saved logo i sits at position tableItems.size()+2+i; with 11 built-in logos, the
                // add button is at 11, the delete button at 12 opens a new row, and saved logo 3
                // at position 16 opens the next row.
                if((tableItems.size()+i+2)%4 == 0) {
                    TableLayout tableLayout = findViewById(R.id.tablelyt_bttn);
                    currentRow = new TableRow(context);
                    tableLayout.addView(currentRow);
                }
                ConstraintLayout buttonItem = (ConstraintLayout) inflater.inflate(R.layout.item_qrcode_design_bttn, null, true);
                customItems.add(buttonItem);
                // Saved-logo buttons have their pro tag hidden.
                buttonItem.findViewById(R.id.imgv_design_protags).setVisibility(INVISIBLE);
                ImageView logoImage = buttonItem.findViewById(R.id.imgv_qrcode_design);
                Bitmap logo = BitmapUtils.decodeBytes(logoEntityList.get(i).imageBytesArray);
                logoImage.setImageBitmap(logo);
                logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                currentRow.addView(buttonItem);
            }
        }
    }

    public QrCodeDesignLogoTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ArrayList<ConstraintLayout> getTableCustomItems(){
        return customItems;
    }
}

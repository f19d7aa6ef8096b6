/*
 * Supplies rows for buying coin packs, each showing a pack icon, a description and a price taken
 * from one SkuDetails entry. The list is handed in through the constructor or setSkuDetailList and
 * kept by reference, not copied. getView inflates or reuses a row and sizes the icon, text and
 * price from the StaticVariables screen dimensions. It then fills the text from the entry at that
 * position and lets setCoinImage pick the icon by SKU.
 */
package com.ralveno.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.billing.SkuDetails;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;

import java.util.ArrayList;
import java.util.List;

public class CoinsListPaidAdapter extends BaseAdapter
{
    Context mContext;
    /**
     * May be replaced by null through the constructor or the setter; getCount then reports zero
     * rows.
     */
    List<SkuDetails> skuDetailList = new ArrayList<>();
    private static final String TAG = "CoinPurchaseAdapter";

    public CoinsListPaidAdapter()
    {

    }

    public CoinsListPaidAdapter(Context context, List<SkuDetails> skuDetailList)
    {
        mContext = context;
        this.skuDetailList = skuDetailList;
    }

    @Override
    public int getCount() {
        return skuDetailList!=null?skuDetailList.size():0;
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed as items; the SkuDetails entry for a position is read from
        // getSkuDetailList.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RecordHolder holder = null;
        // Views without a holder tag are inflated fresh, so the layout parameters below are
        // applied once per new row, not on reuse.
        if (convertView != null && convertView.getTag()!=null)
        {
            holder = (RecordHolder) convertView.getTag();
        }
        else
        {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.coins_list_entity_paid, parent, false);
            holder = new RecordHolder();

            // The icon's side is a sixth of screen width: at 1080 pixels that gives a 180 square
            // with margins of 18 and vertical padding of 27.
            int buttonHeight  = StaticVariables.screenWidth/6;
            int padding = StaticVariables.screenWidth/60;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonHeight,buttonHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(padding,padding,padding,padding);

            //******************image
            holder.coinIcon = (ImageView) convertView.findViewById(R.id.coin_image);
            holder.coinIcon.setPadding(0,StaticVariables.screenWidth/40,0,StaticVariables.screenWidth/40);
            holder.coinIcon.setLayoutParams(params);
            //**************************

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(3*buttonHeight,buttonHeight);
            // The description is three icon sides wide, 540 at 1080 pixels, and sits between the
            // icon and the price view.
            params1.addRule(RelativeLayout.RIGHT_OF,R.id.coin_image);
            params1.addRule(RelativeLayout.LEFT_OF,R.id.button_coin_price);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params1.setMargins(5,5,5,5);

            //**************** details
            holder.details = (TextView) convertView.findViewById(R.id.coin_number_details);
            holder.details.setLayoutParams(params1);
            //************************

            //********************************** price
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(2*buttonHeight,StaticVariables.screenHeight/20);
            // The price box is two icon sides wide and a twentieth of screen height tall, for
            // example 360 by 96 on a 1080 by 1920 screen; it is pinned right and centred
            // vertically.
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params2.setMargins(5,5,5,5);
            params2.addRule(RelativeLayout.CENTER_VERTICAL);


            holder.price = (TextView) convertView.findViewById(R.id.button_coin_price);
            holder.price.setLayoutParams(params2);

            //***********************************

            convertView.setTag(holder);
        }
        //************ assign values
        holder.details.setText(skuDetailList.get(position).getDescription());
        // Description, price and icon are rebound on each call so that a reused row shows the
        // entry at this position.
        holder.price.setText(skuDetailList.get(position).getPrice());
        setCoinImage(skuDetailList.get(position).getSku(),holder);


        return convertView;
    }

    static public class RecordHolder
    {
        ImageView coinIcon;
        TextView details;
        TextView price;
    }
    private void setCoinImage(String SKU, RecordHolder holder)
    {
        // The SKU is compared case-insensitively against four fixed ids, so 100_COINS also
        // matches; any other SKU leaves the icon view untouched.
        if(SKU.equalsIgnoreCase("100_coins"))
            holder.coinIcon.setImageResource(R.drawable.coins_100);
        if(SKU.equalsIgnoreCase("200_coins"))
            holder.coinIcon.setImageResource(R.drawable.coins_200);
        if(SKU.equalsIgnoreCase("600_coins"))
            holder.coinIcon.setImageResource(R.drawable.coins_600);
        if(SKU.equalsIgnoreCase("1300_coins"))
            holder.coinIcon.setImageResource(R.drawable.coins_1300);
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public List<SkuDetails> getSkuDetailList() {
        return skuDetailList;
    }

    public void setSkuDetailList(List<SkuDetails> skuDetailList) {
        this.skuDetailList = skuDetailList;
    }
}

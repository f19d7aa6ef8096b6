/*
 * Supplies list rows that offer free coins for following the app on social networks, each row an
 * icon and a line of text. The constructor reads two flags from the "Shared_pref_online"
 * preferences and probes the package manager. It adds an offer string only when its flag is still
 * false and the matching app is installed, so zero, one or two rows exist. getView inflates or
 * reuses a row and sizes it from StaticVariables.screenWidth, and setIconImage picks the icon by
 * searching the offer text, so each string's wording also acts as its icon key.
 */
package com.ralveno.shop.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;

import java.util.ArrayList;
import java.util.List;

public class CoinsListFreeAdapter extends BaseAdapter
{
    Context mContext;
    /**
     * Offer texts in display order; a list passed to setItemDetailList must keep the word Facebook
     * or Instagram in each text for an icon to be set.
     */
    private List<String> itemDetailList = new ArrayList<>();
    private static final String TAG = "CoinListFreeAdapter";

    public CoinsListFreeAdapter()
    {

    }

    public CoinsListFreeAdapter(Context context)
    {
        mContext = context;
        SharedPreferences onlineSharedPreferences = mContext.getSharedPreferences("Shared_pref_online",Context.MODE_PRIVATE);
        // Both checks must pass: if likedOnFacebook is stored as true, or the package
        // com.facebook.katana is absent, the Facebook offer is left out.
        if(onlineSharedPreferences.getBoolean("likedOnFacebook",false)==false && appInstalledOrNot("com.facebook.katana")==true)
            itemDetailList.add("Like us on Facebook and get 50 coins");
        if(onlineSharedPreferences.getBoolean("followedOnInstagram",false) ==false && appInstalledOrNot("com.instagram.android")==true)
            itemDetailList.add("Follow us on Instagram and get 50 coins");

    }

    @Override
    public int getCount()
    {
        // Null-safe because setItemDetailList accepts any list, including null, which then shows
        // zero rows.
        return  itemDetailList!=null?itemDetailList.size():0;
    }

    @Override
    public Object getItem(int i)
    {
        // Rows are not exposed as items; callers that need the offer text read getItemDetailList
        // at the same position.
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RecordHolder holder = null;
        // A recycled view is reused only if it carries a holder tag; anything else is inflated
        // fresh and sized once here.
        if (convertView != null && convertView.getTag()!=null)
        {
            holder = (RecordHolder) convertView.getTag();
        }
        else
        {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.coins_list_entity_free, parent, false);
            holder = new RecordHolder();

            // The square icon's side is a fifth of screen width, its margins a sixtieth and its
            // vertical padding a fortieth: at 1080 pixels that is 216, 18 and 27.
            int buttonHeight  = StaticVariables.screenWidth/5;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonHeight,buttonHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            int padding = StaticVariables.screenWidth/60;
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(padding,padding,padding,padding);

            //******************image
            holder.coinIcon = (ImageView) convertView.findViewById(R.id.free_coins_thumb);
            holder.coinIcon.setPadding(0,StaticVariables.screenWidth/40,0,StaticVariables.screenWidth/40);
            holder.coinIcon.setLayoutParams(params);
            //**************************

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,buttonHeight);
            // The text fills the space from the icon's right edge to the row's right edge, at icon
            // height.
            params1.addRule(RelativeLayout.RIGHT_OF,R.id.free_coins_thumb);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params1.setMargins(5,5,5,5);

            //**************** details
            holder.details = (TextView) convertView.findViewById(R.id.free_coins_description);
            holder.details.setLayoutParams(params1);
            //************************
            convertView.setTag(holder);
        }
        //************ assign values
        holder.details.setText(itemDetailList.get(position));
        // Text and icon are rebound on every call, because a reused row still shows the previous
        // offer.
        setIconImage(itemDetailList.get(position),holder);


        return convertView;
    }

    static public class RecordHolder
    {
        ImageView coinIcon;
        TextView details;
    }
    private void setIconImage(String description, RecordHolder holder)
    {
        // Matching is a case-sensitive substring search; text containing neither word leaves the
        // image view as it was.
        if(description.contains("Facebook"))
            holder.coinIcon.setImageResource(R.drawable.fb_icon_freecoin);
        if(description.contains("Instagram"))
            holder.coinIcon.setImageResource(R.drawable.instagram_icon);
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public List<String> getItemDetailList() {
        return itemDetailList;
    }

    public void setItemDetailList(List<String> itemDetailList) {
        this.itemDetailList = itemDetailList;
    }

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException; mContext must already be set, so the constructor assigns it before
     * these checks.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }
}

// Stand-in for Mob ShareSDK's one-key share UI (cn.sharesdk.onekeyshare.OnekeyShare), a share
// service: keeps the share content it is given; show() lists the custom entries (logo and label,
// a click runs their listener) plus a system share entry that sends the title, text and URL with
// an ACTION_SEND chooser. Without an activity to show the list in, it opens the chooser directly.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

    private static final String SYSTEM_SHARE_LABEL = "更多";

    private boolean mDisableSSO;
    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mImagePath;
    private String mUrl;
    private final List<CustomerLogo> mCustomerLogos = new ArrayList<>();

    private static class CustomerLogo {
        final Bitmap logo;
        final String label;
        final View.OnClickListener listener;

        CustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
            this.logo = logo;
            this.label = label;
            this.listener = listener;
        }
    }

    /**
     * The flag set here is never read in this stub, so it changes nothing, whereas in ShareSDK it
     * makes authorization skip the platform's own client app and authorize through the web
     * instead.
     */
    public void disableSSOWhenAuthorize() {
        mDisableSSO = true;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    /**
     * The image path is stored but never shared in this stub, unlike ShareSDK's one-key share,
     * which attaches the image at that path to the shared content.
     */
    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        mCustomerLogos.add(new CustomerLogo(logo, label, listener));
    }

    /**
     * This stub offers only the custom entries and a system share chooser, unlike ShareSDK, which
     * shows a panel of the configured social platforms and shares through them.
     */
    public void show(final Context context) {
        if (!(context instanceof Activity) || mCustomerLogos.isEmpty()) {
            shareWithSystem(context);
            return;
        }
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mCustomerLogos.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < mCustomerLogos.size() ? mCustomerLogos.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padding, padding, padding, padding);
                row.setCompoundDrawablePadding(padding);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                if (position < mCustomerLogos.size()) {
                    CustomerLogo item = mCustomerLogos.get(position);
                    row.setText(item.label);
                    row.setCompoundDrawablesWithIntrinsicBounds(item.logo == null ? null
                            : new BitmapDrawable(context.getResources(), item.logo), null, null, null);
                } else {
                    row.setText(SYSTEM_SHARE_LABEL);
                    row.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                return row;
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(mTitle)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < mCustomerLogos.size()) {
                            View clicked = ((AlertDialog) dialog).getListView();
                            View.OnClickListener listener = mCustomerLogos.get(which).listener;
                            if (listener != null) {
                                listener.onClick(clicked);
                            }
                        } else {
                            shareWithSystem(context);
                        }
                    }
                })
                .show();
    }

    private void shareWithSystem(Context context) {
        StringBuilder text = new StringBuilder();
        if (mText != null) {
            text.append(mText);
        }
        String link = mUrl != null ? mUrl : mTitleUrl;
        if (link != null) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (mTitle != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, mTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
